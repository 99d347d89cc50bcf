import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The shooting minigame, played by aiming the crosshair (arrows) at where the target will be and
// shooting (FIRE) after 5 s: the notice-3 shoot-out (cheat *3748#, walker) won; the fight with the person
// here (cheat *7466#, boss) paused and won; ambushes (relations below -500 by cheat *4138#) given up from
// the pause screen, lost without a shot (52 at 22 s) and won. Each outcome's rewards are seen in the model,
// each round starts at 0, and no screen fails to paint.
public class ShootingTest {

   /**
    * Reads a private field of the running Main by reflection.
    */
   static Object field(String name) throws Exception {
      java.lang.reflect.Field f = Main.class.getDeclaredField(name);
      f.setAccessible(true);
      return f.get(Game.main);
   }

   static int intField(String name) throws Exception {
      return ((Integer) field(name)).intValue();
   }

   static boolean flag(int i) throws Exception {
      return ((boolean[]) field("personFought"))[i];
   }

   static void keys(int[] codes) throws Exception {
      for (int i = 0; i < codes.length; i++) {
         Game.key(codes[i]);
      }
   }

   // FIRE until the game is at the state
   static void fireTo(int state, long millis) throws Exception {
      long end = System.currentTimeMillis() + millis;
      while (Platform.getState() != state) {
         // Fails, naming the state it is stuck in, once the time runs out.
         assertTrue("stuck in " + Platform.getState(), System.currentTimeMillis() < end);
         Game.action(Game.FIRE);
         Thread.sleep(200);
      }
   }

   /**
    * Sine of an angle in degrees, scaled and rounded to an int, for the sway of the crosshair and
    * the boss target.
    */
   static int sin(int deg, int scale) {
      return (int) Math.round(Math.sin(Math.toRadians(deg)) * scale);
   }

   // where the game will judge the crosshair and the target at time t (Main.getTargetX/Y, getBoss/CharX/Y)
   static int[] crosshair(int t) throws Exception {
      // The aim in thousandths plus a sway, scaled to 172 by 97. For example, at t 5000 x sways by
      // sin(200°)·40 = -14.
      return new int[] { 172 * (intField("aimX") + sin(t / 25, 40)) / 1000,
            97 * (intField("aimY") + sin(t / 6, 70)) / 1000 };
   }

   static int[] target(int t) throws Exception {
      if (Game.main.bossScene) {
         // The boss target swings along a sine from 5 s until 12 s, then stays at the position for
         // 700.
         int x = t < 12000 ? (t - 5000) / 10 : 700;
         return new int[] { -sin(-90 + x, 34) - 34 + 52, 97 - 31 };
      }
      // Before 9.5 s the target hops among three spots every 1.5 s. For example, t 6000 gives x 33
      // + 172/24 = 40 and y 97. After that it stays at 33, 97.
      int x = t < 9500 ? 33 + ((t / 1500 + 1) % 3 - 1) * 172 / 24 : 33;
      int y = t < 9500 ? 97 + (t / 1500 % 3 - 1) * 97 / 8 : 97;
      return new int[] { x + 13, y - 39 };
   }

   static void tap(int gameAction) throws Exception {
      // Presses and releases the key that the screen maps to the action.
      int code = Game.main.screen.getKeyCode(gameAction);
      Game.main.screen.keyPressed(code);
      Game.main.screen.keyReleased(code);
   }

   // Plays a round as a player: after 5 s, steps the crosshair towards where the target will be in the
   // next frame and shoots once the steady crosshair lies on it. Returns the time of the hit.
   static int shoot(int play) throws Exception {
      int last = -1;
      while (Platform.getState() == play && intField("hitTime") == 0) {
         int t = Game.main.timer.now();
         // Acts once per timer tick, because an unchanged time means nothing has moved.
         if (t == last) {
            Thread.sleep(1);
            continue;
         }
         last = t;
         // Aims at where things will be 60 ms ahead. Nothing is done until that point lies past 5
         // s, when shooting opens.
         int next = t + 60;
         if (next <= 5000) {
            continue;
         }
         int[] c = crosshair(next);
         int[] g = target(next);
         int dx = g[0] - c[0];
         int dy = g[1] - c[1];
         // Shoots only within 3 pixels and with aimSpread at 300 or less. Otherwise it corrects y
         // first, then x beyond 7 pixels.
         if (dx * dx + dy * dy <= 9 && intField("aimSpread") <= 300) {
            tap(Game.FIRE);
         } else if (Math.abs(dy) > 2) {
            tap(dy > 0 ? Game.DOWN : Game.UP);
         } else if (Math.abs(dx) > 7) {
            tap(dx > 0 ? Game.RIGHT : Game.LEFT);
         }
      }
      return intField("hitTime");
   }

   // a won round: the hit, then code 53 three seconds later
   static void win(int play, int won) throws Exception {
      // Chunk 14 must be loaded, or the scene has no sprites to paint.
      assertTrue("no scene sprites", ((byte[][]) field("chunks"))[14] != null);
      int hit = shoot(play);
      assertTrue("no hit", hit > 5000);
      Game.waitFor(won, 6000);
      // The won state comes no sooner than 3 s after the hit.
      assertTrue(Game.main.timer.now() - hit >= 3000);
   }

   // FIRE on the map at the place right of home until someone lies in wait there
   static void toAmbush() throws Exception {
      long end = System.currentTimeMillis() + 60000;
      while (true) {
         assertTrue("no ambush", System.currentTimeMillis() < end);
         Game.action(Game.FIRE);
         // Gives the place time to react before its state is read.
         Thread.sleep(1500);
         if (Platform.getState() == Platform.AMBUSH_TEXT) {
            return;
         }
         Game.action(Game.UP); // the last entry: leave
         Game.action(Game.FIRE);
         Game.waitFor(Platform.MAP, 10000);
      }
   }

   static void toAmbushPlay() throws Exception {
      toAmbush();
      fireTo(Platform.AMBUSH_SCENE, 10000);
      fireTo(Platform.AMBUSH_PLAY, 5000);
      // Every round's timer must start again near 0.
      assertTrue("the round starts at " + Game.main.timer.now(), Game.main.timer.now() < 1000);
   }

   // the timer stands still for a second
   static void assertHeld() throws Exception {
      int before = Game.main.timer.now();
      Thread.sleep(1000);
      assertEquals(before, Game.main.timer.now());
   }

   @Test
   public void shooting() throws Exception {
      // Errors from here on are collected and checked at the end, so no screen may fail to paint.
      RapBattleTest.watchErrors();
      Main main = Game.start();
      Game.newCareer();

      // the notice-3 shoot-out at home (the walker scene), won: rewardWin and grantBonus
      int param = main.locationParam(main.playerX);
      int person = main.areaCompetitors[param];
      int rating = main.enemyX[0];
      int relation = main.getRelation(0, person);
      // Character codes for *3748#, the notice-3 shoot-out cheat.
      keys(new int[] { 42, 51, 55, 52, 56, 35 });
      fireTo(Platform.SHOT_INTRO, 20000);
      fireTo(Platform.SHOT_PLAY, 5000);
      assertTrue(!main.bossScene);
      win(Platform.SHOT_PLAY, Platform.SHOT_WON);
      // This win adds 8 and 25 to the rating and 200 to the relation with the person.
      assertEquals(rating + 8 + 25, main.enemyX[0]);
      assertEquals(relation + 200, main.getRelation(0, person));
      assertTrue(flag(0));
      fireTo(Platform.MAP, 20000);

      // the fight with the person here (the boss scene): the MIDlet's pause and the pause screen hold
      // the timer; won: rewardBig
      rating = main.enemyX[0];
      relation = main.getRelation(0, person);
      // Character codes for *7466#, the fight with the person here.
      keys(new int[] { 42, 55, 52, 54, 54, 35 });
      fireTo(Platform.FIGHT_ASK, 15000);
      fireTo(Platform.FIGHT_PLAY, 15000);
      assertTrue(main.bossScene);
      // The MIDlet's pause, and then the pause screen, must each hold the timer still.
      main.pauseApp();
      assertHeld();
      Game.soft(0);
      Game.soft(0);
      assertEquals(Platform.FIGHT_PAUSE, Platform.getState());
      assertHeld();
      Game.action(Game.FIRE); // go on
      assertEquals(Platform.FIGHT_PLAY, Platform.getState());
      win(Platform.FIGHT_PLAY, Platform.FIGHT_WON);
      assertEquals(rating + 25, main.enemyX[0]);
      // This win costs 600 of relation and takes the person out of the area.
      assertEquals(relation - 600, main.getRelation(0, person));
      assertTrue(flag(person));
      assertEquals(-1, main.areaCompetitors[param]);
      fireTo(Platform.MAP, 20000);

      // ambushes at the hang-out right of home: given up from the pause screen; lost without a shot
      // (code 52 at 22 s); won: rewardSmall. Each round starts at 0.
      for (int i = 0; i < 5; i++) {
         keys(new int[] { 42, 52, 49, 51, 56, 35 });
      }
      Game.action(Game.RIGHT);
      // RIGHT from home reaches place 9, the hang-out.
      assertEquals(9, main.playerX);
      toAmbushPlay();
      assertTrue(!main.bossScene);
      // Lets part of the round pass before pausing.
      Thread.sleep(3000);
      Game.soft(0);
      assertEquals(Platform.AMBUSH_PAUSE, Platform.getState());
      Game.action(Game.DOWN);
      Game.action(Game.FIRE); // give up
      Game.waitFor(Platform.AMBUSH_LOST, 10000);
      fireTo(Platform.MAP, 20000);
      toAmbushPlay();
      Game.waitFor(Platform.AMBUSH_LOST, 30000);
      // A round lost without a shot ends only after 22 s.
      assertTrue(main.timer.now() > 22000);
      fireTo(Platform.MAP, 20000);
      toAmbushPlay();
      // Read while the round is on, before the win applies its rewards.
      int ambusher = main.ambusherIndex;
      rating = main.enemyX[0];
      relation = main.getRelation(0, ambusher);
      win(Platform.AMBUSH_PLAY, Platform.AMBUSH_WON);
      assertEquals(rating + 8, main.enemyX[0]);
      assertEquals(relation + 200, main.getRelation(0, ambusher));
      fireTo(Platform.MAP, 20000);
      RapBattleTest.assertNoErrors();
   }
}
