import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

// Resting at home takes a week and runs the weekly turn; after week 144 the career ends with its
// verdict and goes back to the title.
public class TurnTest {

   // FIRE shows each change of a stat-change sequence at once; the last one ends it
   static void skipSequence() throws Exception {
      // Bounded at 10, so a sequence that never ends leaves the state for the caller's wait to
      // fail on.
      for (int i = 0; i < 10 && Platform.getState() == Platform.SEQUENCE; i++) {
         Game.action(Game.FIRE);
      }
   }

   @Test
   public void weeklyTurnAndEnd() throws Exception {
      Main main = Game.start();
      Game.newCareer();
      Game.action(Game.FIRE);
      Game.waitFor(Platform.HOME, 5000);
      int[] values = main.productValues.clone();
      Game.action(Game.FIRE); // rest a week
      Game.waitFor(Platform.SEQUENCE, 2000);
      assertEquals(1, main.weeks);
      assertFalse(java.util.Arrays.equals(values, main.productValues)); // processTurn moved the products
      skipSequence();
      Game.waitFor(Platform.HOME, 2000);
      main.weeks = 143; // the last week of the third year (144 rests by key would take too long)
      PrintStream err = System.err;
      // Paint failures go to System.err, so capturing it shows whether the verdict screen paints
      // cleanly.
      ByteArrayOutputStream failures = new ByteArrayOutputStream();
      System.setErr(new PrintStream(failures, true));
      try {
         Game.action(Game.FIRE);
         Game.waitFor(Platform.SEQUENCE, 2000);
         skipSequence();
         Game.waitFor(Platform.END, 2000);
         // Gives the end screen time to paint before the stream is put back.
         Thread.sleep(300);
      } finally {
         // Restored in finally, so a failing wait cannot leave System.err captured for later
         // tests.
         System.setErr(err);
      }
      assertEquals("", failures.toString()); // the verdict's screen paints
      assertFalse(main.isCareerOpen());
      Game.action(Game.FIRE);
      Game.waitFor(Platform.FINAL_STATUS, 2000);
      Game.action(Game.DOWN);
      Game.action(Game.FIRE);
      Game.waitFor(Platform.TITLE_LOADER, 1000);
      Game.waitFor(Platform.TITLE, 5000);
   }
}
