/*
 * Plays one career with key presses and checks the screen state after each step, reading list
 * contents through Main's accessors. The rivals' place of the player is taken twice, before and
 * after raising the rating, and a smaller index means a higher place.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// From the career menu at home, the status screen, the rivals (118/119) ranked by rating and the
// chart (120/121) ranked by score; a rise in rating moves the player up the rivals' list.
public class ChartTest {

   @Test
   public void rivalsAndChartFollowTheirRankings() throws Exception {
      Main m = Game.start();
      Game.newCareer();
      Game.soft(0);
      assertEquals(Platform.CAREER_MENU, Platform.getState());
      Game.action(Game.FIRE);
      assertEquals(Platform.STATUS_PLAIN, Platform.getState());
      Game.action(Game.FIRE);
      assertEquals(Platform.CAREER_MENU, Platform.getState());
      Game.action(Game.DOWN);
      Game.action(Game.FIRE);
      assertEquals(Platform.RIVAL_LIST, Platform.getState());
      int before = rivalsRankOfPlayer(m);
      Game.action(Game.DOWN);
      Game.action(Game.DOWN);
      Game.action(Game.FIRE);
      assertEquals(Platform.RIVAL, Platform.getState());
      // On the detail screen the state int follows the chosen row: two DOWN presses give 2, and UP
      // gives 1.
      assertEquals(2, m.getStateInt());
      Game.action(Game.UP);
      assertEquals(1, m.getStateInt());
      Game.soft(1);
      Game.soft(1);
      assertEquals(Platform.CAREER_MENU, Platform.getState());
      // Six raises add 600 to the rating, and the strict check below needs the player to pass at
      // least one rival.
      for (int i = 0; i < 6; i++) {
         cheat("6996"); // rating +100
      }
      Game.action(Game.DOWN);
      Game.action(Game.FIRE);
      assertTrue(rivalsRankOfPlayer(m) < before);
      Game.soft(1);
      Game.action(Game.DOWN);
      Game.action(Game.DOWN);
      Game.action(Game.FIRE);
      assertEquals(Platform.CHART_LIST, Platform.getState());
      assertEquals(6, m.getStateLong());
      for (int r = 1; r < 6; r++) {
         // Adjacent ranks compare through rankIndex, so scores must not rise down the chart; equal
         // scores pass.
         assertTrue(m.entryScore[m.rankIndex(r - 1)] >= m.entryScore[m.rankIndex(r)]);
      }
      Game.action(Game.DOWN);
      Game.action(Game.FIRE);
      assertEquals(Platform.CHART_ENTRY, Platform.getState());
      assertEquals(1, m.getStateInt());
      Game.action(Game.DOWN);
      assertEquals(2, m.getStateInt());
      Game.soft(1);
      assertEquals(Platform.CHART_LIST, Platform.getState());
      assertTrue(m.buildRankingText() != null);
   }

   // the rivals' list: seven persons by rating; the player's place in it
   private static int rivalsRankOfPlayer(Main m) {
      assertEquals(7, m.getStateLong());
      int player = -1;
      for (int i = 0; i < 7; i++) {
         if (i > 0) {
            // Each place's rating must be at least the next one's, so the list runs from highest
            // rating to lowest.
            assertTrue(m.enemyX[m.getStatAt(i - 1)] >= m.enemyX[m.getStatAt(i)]);
         }
         // Person 0 is the player.
         if (m.getStatAt(i) == 0) {
            player = i;
         }
      }
      assertTrue(player >= 0);
      return player;
   }

   /**
    * Wraps the digits in '*' and '#', the same keys CheatTest.type presses for a full code.
    */
   private static void cheat(String digits) throws Exception {
      Game.key('*');
      for (int i = 0; i < digits.length(); i++) {
         Game.key(digits.charAt(i));
      }
      Game.key('#');
   }
}
