import javax.microedition.lcdui.Canvas;
import org.microemu.MIDletBridge;

// Test helper: starts the game in MicroEmulator (headless, in this class loader, record stores in memory)
// and plays it as a player does, through the canvas's keys.
final class Game {

   static Main main;

   static Main start() throws Exception {
      // All tests in this VM share one MIDlet, so later calls reuse the game that is already
      // running.
      if (main != null) {
         return main;
      }
      System.setProperty("java.awt.headless", "true");
      // Headless.main blocks while the emulator runs, so it gets a daemon thread that does not
      // keep the JVM alive.
      Thread host = new Thread() {
         public void run() {
            org.microemu.app.Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory", "Main" });
         }
      };
      host.setDaemon(true);
      host.start();
      // Polls the bridge for up to 30 s until Main has been created.
      long end = System.currentTimeMillis() + 30000;
      while (!(MIDletBridge.getCurrentMIDlet() instanceof Main)) {
         if (System.currentTimeMillis() > end) {
            throw new IllegalStateException("the MIDlet did not start");
         }
         Thread.sleep(50);
      }
      main = (Main) MIDletBridge.getCurrentMIDlet();
      return main;
   }

   // waits until the game is in the state, or fails
   static void waitFor(int state, long millis) throws Exception {
      long end = System.currentTimeMillis() + millis;
      while (Platform.getState() != state) {
         if (System.currentTimeMillis() > end) {
            throw new AssertionError("state " + Platform.getState() + " instead of " + state);
         }
         Thread.sleep(20);
      }
      // The extra 150 ms lets the new state's first frames run before the next key arrives.
      Thread.sleep(150);
   }

   // presses and releases a key, then lets a few frames run
   static void key(int keyCode) throws Exception {
      main.screen.keyPressed(keyCode);
      // The gap keeps press and release in separate frames, so the game loop sees the press.
      Thread.sleep(80);
      main.screen.keyReleased(keyCode);
      Thread.sleep(200);
   }

   static void action(int gameAction) throws Exception {
      key(main.screen.getKeyCode(gameAction));
   }

   // the left (0) or right (1) soft key
   static void soft(int slot) throws Exception {
      key(slot == 0 ? -6 : -7);
   }

   // from the title menu: a new career, on to the map
   static void newCareer() throws Exception {
      waitFor(Platform.TITLE, 30000);
      action(FIRE);
      // The confirmation may or may not appear; the left soft key accepts it.
      if (Platform.getState() == Platform.NEW_CONFIRM) {
         soft(0);
      }
      waitFor(Platform.STORY, 5000);
      action(FIRE);
      waitFor(Platform.NAME, 5000);
      action(FIRE);
      waitFor(Platform.INTRO, 10000);
      action(FIRE);
      waitFor(Platform.MAP, 10000);
   }

   static final int UP = Canvas.UP;
   static final int DOWN = Canvas.DOWN;
   static final int LEFT = Canvas.LEFT;
   static final int RIGHT = Canvas.RIGHT;
   static final int FIRE = Canvas.FIRE;
}
