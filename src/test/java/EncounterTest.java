import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import org.junit.Test;

// Hanging out at an area: the weighted outcome list (26) ends with "leave"; an outcome's effect
// (9: rating, pay, two lost weeks, code 43), an outcome with sub-choices (16: list 30, updateChoice),
// and leaving. The list's random draw is set in its first slot, the rest is keys.
public class EncounterTest {

   @Test
   public void outcomesApplyTheirEffectsAndLeadOn() throws Exception {
      Main m = Game.start();
      Game.newCareer();
      Game.action(Game.UP);
      Game.action(Game.LEFT); // node 1: area 0
      Game.action(Game.FIRE);
      Game.waitFor(Platform.AREA, 5000);
      Game.action(Game.DOWN);
      Game.action(Game.FIRE); // hang out
      Game.waitFor(Platform.OUTCOMES, 3000);
      // This is the live array behind the list. Writing slot 0 before FIRE chooses the outcome
      // that is taken, in place of the random draw.
      int[] slots = slots(m);
      int count = m.getStateLong();
      assertTrue(count >= 1 && count <= 3);
      // count entries are offered, and the last one is always outcome 22.
      assertEquals(22, slots[count - 1]); // "leave" last
      // outcome 9
      slots[0] = 9;
      int money = m.money;
      int weeks = m.weeks;
      int rating = m.enemyX[0];
      Game.action(Game.FIRE);
      Game.waitFor(Platform.OUTCOME, 3000);
      assertEquals(rating + 8, m.enemyX[0]);
      // Only a drop in money is checked here, not an exact amount.
      assertTrue(m.money < money);
      assertEquals(weeks + 2, m.weeks);
      Game.action(Game.FIRE);
      Game.waitFor(Platform.LOST_WEEKS, 3000);
      Game.action(Game.FIRE);
      // The stat sequence follows the lost-weeks screen before the list returns.
      assertEquals(Platform.SEQUENCE, Platform.getState());
      backToList();
      // outcome 16: two sub-choices, the first draws outcome 16000..16002
      slots[0] = 16;
      Game.action(Game.FIRE);
      Game.waitFor(Platform.OUTCOME, 3000);
      Game.action(Game.FIRE);
      assertEquals(Platform.CHOICES, Platform.getState());
      assertEquals(2, m.getStateLong());
      Game.action(Game.FIRE);
      Game.waitFor(Platform.SUB_OUTCOME, 3000);
      // The first sub-choice writes its drawn outcome back into slot 0.
      assertTrue(slots[0] >= 16000 && slots[0] <= 16002);
      Game.action(Game.FIRE);
      backToList();
      // leave: the last entry
      Game.action(Game.UP);
      Game.action(Game.FIRE);
      assertEquals(Platform.AREA, Platform.getState());
   }

   // through the stat sequence, if any, back to the outcome list
   private static void backToList() throws Exception {
      // Twenty presses bound the walk, and waitFor then fails if the list never comes back.
      for (int i = 0; i < 20 && Platform.getState() != Platform.OUTCOMES; i++) {
         Game.action(Game.FIRE);
      }
      Game.waitFor(Platform.OUTCOMES, 3000);
   }

   private static int[] slots(Main m) throws Exception {
      // offeredOutcomes is private, so reflection reads it. The array returned is the game's own
      // instance, so writes to it reach the game.
      Field f = Main.class.getDeclaredField("offeredOutcomes");
      f.setAccessible(true);
      return (int[]) f.get(m);
   }
}
