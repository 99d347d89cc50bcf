import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// "New game" opens the name entry (state 15) with the default name; LEFT and clear delete, RIGHT, * and #
// add a space, a digit types nothing (the keypad letters are hidden); FIRE starts the career.
public class NewCareerTest {

   @Test
   public void nameEntryThenTheCareerStarts() throws Exception {
      Main main = Game.start();
      Game.waitFor(Platform.TITLE, 30000);
      Game.action(Game.FIRE);
      Game.waitFor(Platform.STORY, 2000);
      Game.action(Game.FIRE);
      Game.waitFor(Platform.NAME, 2000);
      assertEquals("", main.input);
      // A digit adds nothing, unlike '*' and '#' below.
      Game.key('7');
      assertEquals("", main.input);
      main.input = "ab"; // stands for two letters typed; the letters of the keypad are hidden
      Game.action(Game.LEFT);
      assertEquals("a", main.input);
      Game.action(Game.RIGHT);
      Game.key('*');
      Game.key('#');
      // The three spaces come from RIGHT, '*' and '#', one each.
      assertEquals("a   ", main.input);
      // -8 is the clear key; like LEFT, it deletes the last character.
      Game.key(-8);
      assertEquals("a  ", main.input);
      Game.action(Game.FIRE);
      Game.waitFor(Platform.INTRO, 10000);
      assertEquals("a  ", main.playerName);
      assertEquals(0, main.weeks);
      assertEquals(25000, main.money);
      assertEquals(0, main.playerX);
      assertEquals(30, main.enemyX[0]);
      for (int i = 1; i < 7; i++) {
         int base = Main.getFrameValue(4, i, 0);
         int spread = Main.getFrameValue(4, i, 1);
         // Each rival's rating starts in [base - spread, base + spread), taken from table 4's row.
         assertTrue(main.enemyX[i] >= base - spread && main.enemyX[i] < base + spread);
      }
      for (int i = 0; i < 6; i++) {
         // Tables 6, 8 and 9 mark starting ownership with a 1 in column 0.
         assertEquals(Main.getFrameValue(6, i, 0) == 1, main.productOwned[i]);
      }
      for (int i = 0; i < 7; i++) {
         assertEquals(Main.getFrameValue(8, i, 0) == 1, main.licenseOwned[i]);
      }
      for (int i = 0; i < 3; i++) {
         assertEquals(Main.getFrameValue(9, i, 0) == 1, main.passOwned[i]);
      }
      Game.action(Game.FIRE);
      Game.waitFor(Platform.MAP, 10000);
   }
}
