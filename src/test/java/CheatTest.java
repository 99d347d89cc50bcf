import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// '*', hex digits, '#' apply a cheat; the notices are posted by the map.
public class CheatTest {

   // presses the keys of a code such as "*1236#"
   static void type(String keys) throws Exception {
      // Every key goes through Game.key, so frames run before the next key is pressed.
      for (int i = 0; i < keys.length(); i++) {
         Game.key(keys.charAt(i));
      }
   }

   @Test
   public void cheatCodes() throws Exception {
      Main main = Game.start();
      Game.newCareer();
      type("*1236#"); // 4662
      assertEquals(125000, main.money);
      type("*1212#"); // 4626
      assertEquals(100, main.bonusCount);
      type("*1111#"); // no such code
      assertEquals(125000, main.money);
      assertEquals(100, main.bonusCount);
      assertEquals(Platform.MAP, Platform.getState());
      type("*6321#"); // 25377
      assertTrue(main.isQualified());
      type("*9999#"); // 39321: notice 4
      // The map posts the notice through its loader state first. The 1 s wait catches that loader
      // before the notice itself shows.
      Game.waitFor(Platform.NOTICE4_LOADER, 1000);
      Game.waitFor(Platform.NOTICE4, 5000);
      Game.action(Game.FIRE);
      Game.waitFor(Platform.TRAVEL_MAP, 2000);
      type("*3456#"); // 13398: area 4 and notice 5
      Game.waitFor(Platform.NOTICE5_LOADER, 1000);
      assertTrue(main.isAreaUnlocked(4));
      Game.waitFor(Platform.NOTICE5, 5000);
   }
}
