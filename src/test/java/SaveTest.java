/*
 * Sets the money and week count of a new career, saves it through the career menu and keeps the
 * stored record and the rating array. It then leaves to the title, exits, restarts, continues from
 * the title and checks the loaded values. A second save through the same helper must give the same
 * bytes. The helper expects the career menu to be open and waits until it is open again.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

// "Save" in the career menu writes the "" store; after quitting and starting again, "continue" on the title
// loads it and the career goes on as saved: saving it again writes the same record, byte for byte.
public class SaveTest {

   @Test
   public void aSavedCareerContinuesAfterARestart() throws Exception {
      Main main = Game.start();
      Game.newCareer();
      // Fixed, unusual values let the loaded career be checked against known numbers.
      main.money = 31234;
      main.weeks = 3;
      Game.soft(0);
      Game.waitFor(Platform.CAREER_MENU, 2000);
      saveFromTheCareerMenu();
      byte[] saved = OptionsTest.record("");
      assertNotNull(saved);
      assertTrue(main.hasSavedCareer());
      assertFalse(main.hasUnsavedChanges());
      // The clone is taken before leaving, so later changes to main.enemyX cannot alter the copy
      // that is compared.
      int[] ratings = main.enemyX.clone();
      Game.action(Game.UP);
      Game.action(Game.UP);
      Game.action(Game.FIRE);
      Game.waitFor(Platform.TITLE, 5000);
      assertEquals(6, Platform.menuItemCount());
      assertEquals(Platform.CONTINUE, Platform.run(Platform.TITLE, Platform.LIST, 1));
      Game.action(Game.UP);
      Game.action(Game.FIRE);
      Game.waitFor(Platform.EXIT, 2000);

      // restart gives a new Main instance, so main is reassigned and the asserts below read what
      // was loaded.
      main = OptionsTest.restart();
      Game.waitFor(Platform.TITLE, 30000);
      assertEquals(6, Platform.menuItemCount());
      Game.action(Game.DOWN);
      Game.action(Game.FIRE);
      Game.waitFor(Platform.LOAD, 2000);
      Game.waitFor(Platform.MAP, 10000);
      assertEquals("", main.playerName);
      assertEquals(3, main.weeks);
      assertEquals(31234, main.money);
      assertTrue(Arrays.equals(ratings, main.enemyX));
      Game.soft(0);
      Game.waitFor(Platform.CAREER_MENU, 2000);
      saveFromTheCareerMenu();
      // Equal bytes show that loading and saving again keep every stored field, not only the three
      // checked above.
      assertArrayEquals(saved, OptionsTest.record(""));
   }

   private static void saveFromTheCareerMenu() throws Exception {
      Game.action(Game.UP);
      Game.action(Game.UP);
      Game.action(Game.UP);
      Game.action(Game.FIRE);
      Game.waitFor(Platform.SAVING, 2000);
      Game.waitFor(Platform.SAVED, 5000);
      Game.action(Game.FIRE);
      Game.waitFor(Platform.CAREER_MENU, 2000);
      Thread.sleep(200);
   }
}
