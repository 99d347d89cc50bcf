import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The rap battle, reached by the cheat *7272# from the map, won by pressing each shown digit in the
// centre of its window and lost by pressing wrong ones; the pause screens 70/71 and the MIDlet's pause hold
// the round's timer. The score counts all five digits of a round, a target is cleared 500 ms after it shows,
// and no screen fails to paint.
public class RapBattleTest {

   // what the host prints on stderr (a screen whose paint fails shows as an exception there)
   static final java.io.ByteArrayOutputStream errors = new java.io.ByteArrayOutputStream();

   static void watchErrors() {
      // The old stream is kept so that output still reaches the console while it is captured.
      final java.io.PrintStream err = System.err;
      System.setErr(new java.io.PrintStream(new java.io.OutputStream() {
         public void write(int b) {
            errors.write(b);
            err.write(b);
         }
      }, true));
   }

   static void assertNoErrors() {
      // Any exception text the host printed, such as a failing paint, fails the test, with the
      // whole output as the message.
      assertTrue(errors.toString(), errors.toString().indexOf("Exception") < 0);
   }

   static int field(String name) throws Exception {
      java.lang.reflect.Field f = Main.class.getDeclaredField(name);
      f.setAccessible(true);
      // Reads a private field of the running MIDlet.
      return f.getInt(Game.main);
   }

   static int[] array(String name) throws Exception {
      java.lang.reflect.Field f = Main.class.getDeclaredField(name);
      f.setAccessible(true);
      return (int[]) f.get(Game.main);
   }

   static void typeCheat(int[] keys) throws Exception {
      for (int i = 0; i < keys.length; i++) {
         Game.key(keys[i]);
      }
   }

   // FIRE until the state is left
   static void fireThrough(int state) throws Exception {
      while (Platform.getState() == state) {
         Game.action(Game.FIRE);
      }
   }

   // from the map to the rounds: the challenge, accept, the greeting, the title
   static void toBattle() throws Exception {
      // The character codes of "*7272#", one key each.
      typeCheat(new int[] { 42, 55, 50, 55, 50, 35 });
      Game.waitFor(Platform.CHALLENGE, 10000);
      fireThrough(Platform.CHALLENGE);
      Game.waitFor(Platform.CHALLENGE_ASK, 5000);
      Game.action(Game.FIRE); // the first entry: fight
      Game.waitFor(Platform.GREETING, 10000);
      fireThrough(Platform.GREETING);
      Game.waitFor(Platform.BATTLE_INTRO, 5000);
      fireThrough(Platform.BATTLE_INTRO);
      Game.waitFor(Platform.BATTLE, 5000);
      java.lang.reflect.Field f = Main.class.getDeclaredField("chunks");
      f.setAccessible(true);
      // The battle's sprites in chunk 16 must be loaded once the rounds begin.
      assertTrue("no battle sprites", ((byte[][]) f.get(Game.main))[16] != null);
   }

   // the timer stands still for a second
   static void assertHeld() throws Exception {
      int before = Game.main.timer.now();
      Thread.sleep(1000);
      assertEquals(before, Game.main.timer.now());
   }

   // Plays the rounds: in the input phase (6) presses, for each of the 5 slots, its digit (or a wrong one)
   // when the sliding bar shows at the slot's centre (the next frame judges the bar as shown). Returns the sum of the slots' scores.
   static int play(boolean right) throws Exception {
      int sum = 0;
      int slot = 0;
      int lastCombo = -1;
      while (Platform.getState() == Platform.BATTLE) {
         int phase = field("battlePhase");
         int combo = field("barProgress");
         // In these phases each shown target must be cleared within 500 ms of its start. The limit
         // of 800 leaves room for polling, and a start of 0 is skipped.
         if (phase == 1 || phase == 4 || phase == 7 || phase == 10 || phase == 12) {
            // a target shows for 500 ms from its start, then is cleared
            int[] starts = array("targetStart");
            int now = Game.main.timer.now();
            for (int i = 0; i < field("targetCount"); i++) {
               assertTrue("target " + i + " at " + (now - starts[i]) + " ms", starts[i] == 0 || now - starts[i] < 800);
            }
         }
         // On leaving input phase 6 after pressing, the five slot scores are added once, and slot
         // resets for the next round.
         if (phase != 6) {
            if (slot > 0) {
               int[] values = array("slotScores");
               for (int i = 0; i < 5; i++) {
                  sum += values[i];
               }
               slot = 0;
            }
         } else if (slot < 5 && combo != lastCombo) {
            // Slot s begins at bar value (s + 1) * 28, and its centre window is start + 8 to start
            // + 12. Slot 0, for example, is pressed at 36 to 40.
            int start = (slot + 1) * 28;
            if (combo >= start + 8 && combo <= start + 12) {
               int digit = array("slotDigits")[slot];
               // Digit key codes are 48 + digit. A wrong press uses the next digit, so 9 wraps to
               // 0.
               int code = 48 + (right ? digit : (digit + 1) % 10);
               // The key is pressed directly, without Game.key's sleeps, so the bar is still
               // inside the window.
               Game.main.screen.keyPressed(code);
               Game.main.screen.keyReleased(code);
               slot++;
            } else if (combo > start + 12) {
               slot++;
            }
         }
         lastCombo = combo;
         Thread.sleep(2);
      }
      return sum;
   }

   @Test
   public void rapBattle() throws Exception {
      watchErrors();
      Main main = Game.start();
      Game.newCareer();
      int person = main.areaCompetitors[main.locationParam(main.playerX)];
      int rating = main.enemyX[0];
      int money = main.money;
      int bonus = main.bonusCount;
      int relation = main.getRelation(0, person);

      toBattle();
      // the MIDlet is paused in the opening, and resumed by the left soft key
      main.pauseApp();
      // Paused during the opening, the timer must not move.
      assertHeld();
      Game.soft(0);
      // After resuming, the timer has started to run.
      assertTrue(main.timer.now() > 0);
      // pause screen 70 and quit screen 71: the timer stands; go on
      Game.soft(0);
      assertEquals(Platform.BATTLE_PAUSE, Platform.getState());
      assertHeld();
      Game.soft(0);
      assertEquals(Platform.BATTLE, Platform.getState());
      Game.soft(1);
      assertEquals(Platform.BATTLE_QUIT, Platform.getState());
      assertHeld();
      Game.soft(0);
      assertEquals(Platform.BATTLE, Platform.getState());
      // Read before playing; the round count scales the expected scores.
      int rounds = field("battleRounds");
      int sum = play(true);
      Game.waitFor(Platform.BATTLE_WON, 5000);
      assertEquals(sum, field("battleScore"));
      // Five slots per round scoring above 15 * rounds means the slots average more than 3 each.
      assertTrue("score " + sum, sum > 15 * rounds);
      assertEquals(rating + 55, main.enemyX[0]);
      // The prize is 2000 times (location + 1), for example 2000 at location 0.
      assertEquals(money + 2000 * (main.locationParam(main.playerX) + 1), main.money);
      assertEquals(bonus + 200, main.bonusCount);
      // Winning costs 200 in the player's relation with the beaten rival.
      assertEquals(relation - 200, main.getRelation(0, person));
      fireThrough(Platform.BATTLE_WON);
      Game.waitFor(Platform.AWARD_SEQUENCE, 5000);
      fireThrough(Platform.AWARD_SEQUENCE);
      Game.waitFor(Platform.MAP, 10000);

      // again, pressing wrong digits: lost
      rating = main.enemyX[0];
      bonus = main.bonusCount;
      toBattle();
      sum = play(false);
      Game.waitFor(Platform.BATTLE_LOST, 5000);
      // Every wrong press scores -2, so five slots give -10 per round.
      assertEquals(-2 * 5 * rounds, sum);
      assertEquals(sum, field("battleScore"));
      assertEquals(rating - 20, main.enemyX[0]);
      assertEquals(bonus + 100, main.bonusCount);
      fireThrough(Platform.BATTLE_LOST);
      Game.waitFor(Platform.DISS_SEQUENCE, 5000);
      fireThrough(Platform.DISS_SEQUENCE);
      Game.waitFor(Platform.MAP, 10000);
      assertNoErrors();
   }
}
