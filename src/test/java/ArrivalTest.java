import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// An area asks a price for access when the rating is short; the visit takes the money, advances
// the week and raises the rating. A hostile rival can then lie in wait at a place (checkAmbush).
public class ArrivalTest {

   @Test
   public void arriving() throws Exception {
      Main main = Game.start();
      Game.newCareer();
      Game.action(Game.UP);
      Game.action(Game.LEFT);
      // UP then LEFT from the start node lands on node 1, whose FIRE enters area 0.
      assertEquals(1, main.playerX);
      Game.action(Game.FIRE);
      Game.waitFor(Platform.AREA, 5000);
      Game.action(Game.FIRE); // perform: rating 30 is short of area 0's 100
      Game.waitFor(Platform.ACCESS_PRICE, 2000);
      assertEquals(25000, main.money);
      Game.soft(0); // pay 200 + 10 per missing point
      Game.waitFor(Platform.VISIT, 5000);
      // 25000 - 24100 = 900 = 200 + 10 * 70, the 70 points that rating 30 lacks of 100.
      assertEquals(24100, main.money);
      assertEquals(1, main.weeks);
      // The visit raised the player's rating from 30 to 37.
      assertEquals(37, main.enemyX[0]);
      assertTrue(main.visitCompleted);
      Game.action(Game.FIRE);
      Game.waitFor(Platform.SEQUENCE, 2000);
      TurnTest.skipSequence();
      Game.waitFor(Platform.AREA, 2000);
      // every rival's relation to the player down to -1000: 30 % each to lie in wait
      for (int i = 0; i < 7; i++) {
         CheatTest.type("*4138#");
      }
      // Each try leaves, goes back to the map and arrives again, which rolls for an ambush. The
      // cap of eight tries lets a run of misses fail the assertion instead of looping forever.
      for (int i = 0; i < 8 && Platform.getState() != Platform.AMBUSH_LOADER; i++) {
         Game.action(Game.UP); // leave
         Game.action(Game.FIRE);
         Game.waitFor(Platform.MAP, 5000);
         Game.action(Game.FIRE);
         // This has no deadline; it waits until the arrival has turned into the area or an ambush.
         while (Platform.getState() == Platform.MAP || Platform.getState() == Platform.ARRIVAL_LOADER) {
            Thread.sleep(20);
         }
      }
      assertEquals(Platform.AMBUSH_LOADER, Platform.getState());
      assertTrue(main.ambusherIndex >= 1 && main.ambusherIndex <= 6);
   }
}
