import static org.junit.Assert.assertEquals;

import org.junit.Test;

// The arrow keys move along table 5's neighbours; FIRE on a locked node is refused,
// FIRE on an open one enters through loader 96 to the place's screen.
public class MapTest {

   @Test
   public void mapAndTravel() throws Exception {
      Main main = Game.start();
      Game.newCareer();
      assertEquals(0, main.playerX);
      // Moves follow table 5's neighbours: RIGHT from 0 gives 9, UP from 9 gives 2, and DOWN from
      // 2 gives 9 again.
      Game.action(Game.RIGHT);
      assertEquals(9, main.playerX);
      Game.action(Game.UP);
      assertEquals(2, main.playerX);
      // area 1 is locked: its requirement is shown and the player stays on the map
      Game.action(Game.FIRE);
      Game.waitFor(Platform.PLACE_INFO, 2000);
      Game.action(Game.FIRE);
      Game.waitFor(Platform.MAP, 2000);
      assertEquals(2, main.playerX);
      Game.action(Game.DOWN);
      assertEquals(9, main.playerX);
      Game.action(Game.FIRE);
      // The short wait on the loader proves that entry passes through it.
      Game.waitFor(Platform.ARRIVAL_LOADER, 1000);
      Game.waitFor(Platform.HANG_OUT_MENU, 5000);
   }
}
