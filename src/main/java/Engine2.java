// Engine2: the minigames' pausable millisecond stopwatch, and the static random source behind Main.randomIndex.
import java.util.Random;

public class Engine2 {

   private static final Random random = new Random();

   private static final int RUNNING = 0;
   private static final int PAUSED = 1;
   private static final int STOPPED = 2;

   private int mode = STOPPED;
   // clock time at which the value was 0, while running
   private long base;
   // the value while paused or stopped
   private int held;
   // the value sampled by update(), read by now()
   private int value;

   public Engine2(long seed) {
      // Reseeds the one shared Random: each new Engine2 restarts nextInt()'s sequence from its
      // seed.
      random.setSeed(seed);
      this.base = clock();
   }

   // A random int >= 0.
   static final int nextInt() {
      // >>> 1 clears the sign bit, giving 0..2147483647; -2 becomes 2147483647.
      return random.nextInt() >>> 1;
   }

   private static final long clock() {
      return System.currentTimeMillis();
   }

   private final int live() {
      return this.mode == RUNNING ? (int) (clock() - this.base) : this.held;
   }

   // Samples the clock once per frame, so that every read in the frame agrees.
   final void update() {
      this.value = live();
   }

   // Milliseconds since the last restart, not counting pauses, as sampled by update().
   final int now() {
      return this.value;
   }

   // Freezes the value until resume() or start().
   final void pause() {
      if (this.mode == RUNNING) {
         this.held = live();
         this.value = this.held;
         this.mode = PAUSED;
      }
   }

   // Continues from the frozen value.
   final void resume() {
      if (this.mode != RUNNING) {
         // Moves base back by held so counting continues: held 1500 at clock 10000 gives base
         // 8500, and 1700 at 10200.
         this.base = clock() - this.held;
         this.mode = RUNNING;
      }
   }

   // Back to 0 and running.
   final void restart() {
      this.base = clock();
      this.held = 0;
      this.value = 0;
      this.mode = RUNNING;
   }

   // After pause(): continue; otherwise (running or stopped) back to 0 and running.
   final void start() {
      if (this.mode == PAUSED) {
         resume();
      } else {
         restart();
      }
   }

   // Freezes the value; the next start() begins again at 0.
   final void stop() {
      if (this.mode == RUNNING) {
         this.held = live();
      }
      this.value = this.held;
      this.mode = STOPPED;
   }
}
