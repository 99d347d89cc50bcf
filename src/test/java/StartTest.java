import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The game boots through its splash images and the title loader to the title menu, whose list moves.
public class StartTest {

   @Test
   public void bootsToTheTitleMenuAndItsListMoves() throws Exception {
      Game.start();
      Game.waitFor(Platform.BOOT, 5000);
      Game.waitFor(Platform.TITLE, 30000);
      int count = Platform.menuItemCount();
      assertTrue(count > 0);
      assertEquals(0, Platform.selectedItem());
      Game.action(Game.DOWN);
      assertEquals(1, Platform.selectedItem());
      // UP from the first item wraps round to the last.
      Game.action(Game.UP);
      Game.action(Game.UP);
      assertEquals(count - 1, Platform.selectedItem());
   }
}
