import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Resting at home adds effects; the sequence shows them one by one, FIRE hurries each, the last FIRE
// posts 60, which clears the effects and goes back; the next sequence starts again from its first entry.
public class SequenceTest {

   @Test
   public void fireHurriesTheSequenceToItsEnd() throws Exception {
      Main m = Game.start();
      Game.newCareer();
      Game.action(Game.FIRE); // home
      Game.waitFor(Platform.HOME, 5000);
      // A second round shows that the next sequence starts again from its first entry and that the
      // count clears to zero.
      for (int round = 0; round < 2; round++) {
         Game.action(Game.FIRE); // rest a week
         assertEquals(Platform.SEQUENCE, Platform.getState());
         int entries = m.getEntryCount();
         assertTrue(entries >= 2);
         long start = System.currentTimeMillis();
         for (int i = 1; i < entries; i++) {
            Game.action(Game.FIRE);
            assertEquals(Platform.SEQUENCE, Platform.getState());
         }
         Game.action(Game.FIRE);
         // The bound allows 500 ms beyond one second per hurried entry. For example, 3 entries
         // must finish in under 2500 ms.
         assertTrue(System.currentTimeMillis() - start < 1000 * (entries - 1) + 500);
         assertEquals(Platform.HOME, Platform.getState());
         assertEquals(0, m.getEntryCount());
      }
   }
}
