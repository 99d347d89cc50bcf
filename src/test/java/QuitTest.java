import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

// Quitting with a career changed since it was saved asks first; "no" goes back to the title,
// "yes" ends the MIDlet through destroyApp (settings written to "gamedata", the career not saved).
public class QuitTest {

   @Test
   public void quitAsksWhenTheCareerChangedThenEndsTheGame() throws Exception {
      Main main = Game.start();
      Game.newCareer();
      // a week at home changes the career
      Game.action(Game.FIRE);
      Game.waitFor(Platform.HOME, 5000);
      // FIRE walks through the week's screens, with 20 presses as the bound.
      Game.action(Game.FIRE);
      for (int i = 0; i < 20 && Platform.getState() != Platform.HOME; i++) {
         Game.action(Game.FIRE);
      }
      Game.waitFor(Platform.HOME, 2000);
      assertEquals(1, main.weeks);
      Game.action(Game.DOWN);
      Game.action(Game.FIRE);
      Game.waitFor(Platform.MAP, 5000);
      // The left soft key opens the map's menu, whose quit entry leads to SAVE_ASK.
      Game.soft(0);
      Game.action(Game.UP);
      Game.action(Game.UP);
      Game.action(Game.FIRE);
      Game.waitFor(Platform.SAVE_ASK, 2000);
      // DOWN picks not saving, so the career stays changed and unsaved.
      Game.action(Game.DOWN);
      Game.action(Game.FIRE);
      Game.waitFor(Platform.TITLE, 5000);
      assertTrue(main.hasUnsavedChanges());
      // No settings store exists yet, before the MIDlet has ended.
      assertNull(OptionsTest.record("gamedata"));

      Game.action(Game.UP);
      Game.action(Game.FIRE);
      Game.waitFor(Platform.QUIT_CONFIRM, 2000);
      // The right soft key answers no.
      Game.soft(1);
      Game.waitFor(Platform.TITLE, 2000);
      assertSame(main, MIDletBridge.getCurrentMIDlet());
      Game.action(Game.UP);
      Game.action(Game.FIRE);
      Game.waitFor(Platform.QUIT_CONFIRM, 2000);
      Game.soft(0);
      Game.waitFor(Platform.EXIT, 2000);
      assertNotSame(main, MIDletBridge.getCurrentMIDlet());
      assertNotNull(OptionsTest.record("gamedata"));
      // Answering yes does not save the career.
      assertNull(OptionsTest.record(""));
   }
}
