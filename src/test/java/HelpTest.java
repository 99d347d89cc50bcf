import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Each help, about and credits page opens from its menu; a page longer than its box scrolls on FIRE
// with its arrows shown (a line ending at spaces breaks before the next word), and FIRE at its end goes
// back to the menu.
public class HelpTest {

   @Test
   public void pagesOpenScrollAndGoBack() throws Exception {
      Main main = Game.start();
      Game.waitFor(Platform.TITLE, 30000);
      // Two DOWNs from the top of the title menu select help.
      Game.action(Game.DOWN);
      Game.action(Game.DOWN);
      Game.action(Game.FIRE);
      int[] pages = { Platform.HOW_TO_PAGE, Platform.RULES_PAGE, Platform.TIPS_PAGE, Platform.KEYS_PAGE };
      for (int i = 0; i < pages.length; i++) {
         Game.waitFor(Platform.HELP_MENU, 3000);
         // The menu reopens on its first entry, so page i needs i DOWN presses.
         for (int k = 0; k < i; k++) {
            Game.action(Game.DOWN);
         }
         Game.action(Game.FIRE);
         Game.waitFor(pages[i], 5000);
         if (i == 0) {
            // the shipped text is hidden (""): give the page's box 30 lines of filler to scroll
            StringBuffer filler = new StringBuffer();
            for (int line = 0; line < 30; line++) {
               // '|' breaks a line, so this makes 30 short lines, more than the box holds.
               filler.append("x|");
            }
            main.selectTask().setLabel(filler.toString());
            assertTrue(main.selectTask().canScrollDown());
            // While text remains below, FIRE scrolls instead of leaving the page.
            Game.action(Game.FIRE);
            assertEquals(pages[i], Platform.getState());
            assertTrue(main.selectTask().canScrollUp());
            // At most 40 presses, more than 30 lines can need, so a scroll that never ends fails
            // the assertion instead of looping.
            for (int k = 0; k < 40 && main.selectTask().canScrollDown(); k++) {
               Game.action(Game.FIRE);
            }
            assertEquals(pages[i], Platform.getState());
            assertFalse(main.selectTask().canScrollDown());
            // a line that ends at spaces: the next line starts at the word after them
            int w = main.charWidth(0, 'x');
            // The box is three x widths wide. The first line is "xx" plus both spaces, length 4,
            // so the next line starts at "yy".
            assertEquals(4, main.lineLength(0, 3 * w, "xx  yy", 0));
         }
         // FIRE at the end of a page goes back to the menu.
         Game.action(Game.FIRE);
      }
      Game.waitFor(Platform.HELP_MENU, 3000);
      Game.soft(1);
      Game.waitFor(Platform.TITLE, 2000);
      Game.action(Game.DOWN);
      Game.action(Game.DOWN);
      Game.action(Game.DOWN);
      Game.action(Game.FIRE);
      Game.waitFor(Platform.ABOUT_MENU, 2000);
      Game.action(Game.FIRE);
      Game.waitFor(Platform.ABOUT_PAGE, 5000);
      Game.action(Game.FIRE);
      Game.waitFor(Platform.ABOUT_MENU, 2000);
      Game.action(Game.DOWN);
      Game.action(Game.FIRE);
      Game.waitFor(Platform.CREDITS_PAGE, 2000);
      Game.action(Game.FIRE);
      Game.waitFor(Platform.ABOUT_MENU, 2000);
      Game.soft(1);
      Game.waitFor(Platform.TITLE, 2000);
   }
}
