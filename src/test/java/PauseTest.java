import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// While the MIDlet is paused the game loop stands (a loader's posted code waits), keys other than the
// left soft key do nothing, and a minigame's clock does not run; the left soft key resumes.
public class PauseTest {

   @Test
   public void pauseAndResume() throws Exception {
      Main main = Game.start();
      Game.newCareer();
      // FIRE on the start node enters home through the arrival loader.
      Game.action(Game.FIRE);
      Game.waitFor(Platform.ARRIVAL_LOADER, 1000);
      main.pauseApp();
      // Status 1 means paused; the resume below brings it back to 0.
      assertEquals(1, Platform.getStatus());
      Thread.sleep(2000); // the loader has posted 44 by now
      Game.action(Game.FIRE);
      // While paused, FIRE changes nothing and the loader's posted code waits.
      assertEquals(Platform.ARRIVAL_LOADER, Platform.getState());
      Game.soft(0);
      assertEquals(0, Platform.getStatus());
      Game.waitFor(Platform.HOME, 1000);
      // into the rap battle (cheat 29298 on the map), then pause it
      Game.action(Game.DOWN); // leave
      Game.action(Game.FIRE);
      Game.waitFor(Platform.MAP, 5000);
      CheatTest.type("*7272#");
      Game.waitFor(Platform.CHALLENGE, 5000);
      Game.action(Game.FIRE);
      Game.waitFor(Platform.CHALLENGE_ASK, 2000);
      Game.action(Game.FIRE);
      Game.waitFor(Platform.GREETING, 5000);
      Game.action(Game.FIRE);
      Game.waitFor(Platform.BATTLE_INTRO, 2000);
      Game.action(Game.FIRE);
      Game.waitFor(Platform.BATTLE, 2000);
      main.pauseApp();
      // The clock is read right after pausing. A running clock would gain about 1500 ms over the
      // sleep, so less than 1000 shows it stood.
      int clock = main.timer.now();
      Thread.sleep(1500);
      Game.soft(0);
      assertEquals(Platform.BATTLE, Platform.getState());
      int lost = main.timer.now() - clock;
      assertTrue("the clock ran " + lost + " ms while paused", lost < 1000);
   }
}
