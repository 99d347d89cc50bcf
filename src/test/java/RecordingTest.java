import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// At a studio the player records a track through the lists 47/49/51, the budget and the name (56);
// finishRound charges the cost, takes four weeks and the budget, and the track enters the chart.
public class RecordingTest {

   @Test
   public void recordingChargesTheCostAndChartsTheTrack() throws Exception {
      Main m = Game.start();
      Game.newCareer();
      // Five cheats give 500, so the budget can run from its least of 250 up to 500, as the BUDGET
      // steps below check.
      for (int i = 0; i < 5; i++) {
         cheat("1212"); // bonusCount +100: recording needs 250
      }
      cheat("6321"); // qualified: the track may enter the chart
      cheat("3663"); // all persons met, all products and licences
      for (int i = 0; i < 5; i++) {
         cheat("6996"); // rating +100
      }
      Game.action(Game.UP); // node 6: studio 0
      Game.action(Game.FIRE);
      Game.waitFor(Platform.STUDIO, 5000);
      Game.action(Game.FIRE); // record
      assertEquals(Platform.SESSION, Platform.getState());
      Game.action(Game.FIRE);
      assertEquals(Platform.TARGETS, Platform.getState());
      Game.action(Game.DOWN);
      Game.action(Game.FIRE); // against person 1
      assertEquals(Platform.PRODUCTS, Platform.getState());
      Game.action(Game.FIRE);
      assertEquals(Platform.LICENSES, Platform.getState());
      Game.action(Game.DOWN);
      Game.action(Game.FIRE);
      assertEquals(Platform.BUDGET, Platform.getState());
      // The budget opens at 300 and moves in steps of 100. LEFT stops at 250, and the top snaps to
      // the whole bonusCount of 500.
      assertEquals(300, m.sessionBudget);
      Game.action(Game.RIGHT);
      assertEquals(400, m.sessionBudget);
      Game.action(Game.LEFT);
      Game.action(Game.LEFT);
      assertEquals(250, m.sessionBudget); // the least
      Game.action(Game.RIGHT);
      Game.action(Game.RIGHT);
      assertEquals(500, m.sessionBudget); // snaps to all of bonusCount
      Game.action(Game.FIRE);
      assertEquals(Platform.TRACK_NAME, Platform.getState());
      assertTrue(m.hasInput()); // suggestTrackName's suggested name
      // Taken before confirming, since confirming charges the cost and adds the weeks at once.
      int money = m.money;
      int weeks = m.weeks;
      int cost = m.recordingCost();
      int relation = m.getRelation(0, 1);
      Game.action(Game.FIRE); // posts 10
      assertEquals(Platform.RECORD_CONFIRM, Platform.getState());
      Game.soft(0);
      assertEquals(Platform.RECORDING, Platform.getState());
      assertEquals(weeks + 4, m.weeks);
      // The whole budget of 500 is spent, so bonusCount falls to zero.
      assertEquals(0, m.bonusCount);
      assertTrue(m.getRelation(0, 1) < relation);
      assertTrue(m.isTrackCharted());
      // Walks the chart in rank order, checking that scores never rise down the list, and sums the
      // scores of player 0's entries. rank ends as the last such entry.
      int rank = -1;
      int charted = 0;
      for (int r = 0; r < m.getChartLength(); r++) {
         int entry = m.rankIndex(r);
         if (r > 0) {
            assertTrue(m.entryScore[m.rankIndex(r - 1)] >= m.entryScore[entry]);
         }
         if (m.entryOwner[entry] == 0) {
            rank = r;
            charted += m.entryScore[entry];
         }
      }
      assertTrue(rank >= 0);
      assertEquals(m.input, m.entryNameAt(rank));
      // The prize is 9% of the player's charted score, rounded down by integer division. For
      // example, a sum of 1234 pays 111.
      assertEquals(money - cost + charted * 9 / 100, m.money); // the cost, then the chart's prize money
      Game.waitFor(Platform.NEWS, 3000);
      Game.action(Game.FIRE);
      // Bounded at 20 FIREs, so a sequence that never ends fails the assert instead of hanging.
      for (int i = 0; i < 20 && Platform.getState() == Platform.SEQUENCE; i++) {
         Game.action(Game.FIRE);
      }
      assertEquals(Platform.STUDIO, Platform.getState()); // the news is shown once
      // the track on the chart, from the career menu at home
      Game.action(Game.DOWN);
      Game.action(Game.DOWN);
      Game.action(Game.FIRE); // leave
      Game.waitFor(Platform.MAP, 5000);
      Game.action(Game.DOWN); // home
      Game.soft(0);
      Game.action(Game.DOWN);
      Game.action(Game.DOWN);
      Game.action(Game.FIRE);
      assertEquals(Platform.CHART_LIST, Platform.getState());
      // The chart list starts at rank 0, so rank DOWN presses select the player's entry.
      for (int r = 0; r < rank; r++) {
         Game.action(Game.DOWN);
      }
      Game.action(Game.FIRE);
      assertEquals(Platform.CHART_ENTRY, Platform.getState());
      assertEquals(0, m.entryOwner[m.rankIndex(m.getStateInt())]);
   }

   private static void cheat(String digits) throws Exception {
      Game.key('*');
      for (int i = 0; i < digits.length(); i++) {
         Game.key(digits.charAt(i));
      }
      Game.key('#');
   }
}
