import javax.microedition.lcdui.Graphics;

// Platform: the game's state machine and its services (the original class is lost; this one is written
// from Main's calls). It holds the current state and its clock, the queue of posted codes, the generic
// menu lists, the soft-key commands and their labels, the full-repaint flag and the MIDlet lifecycle calls.
// Every screen is one state of the table in run(): its enter action, per-frame update, paint, keys,
// list, soft keys and the moves its codes take.
final class Platform {

   // the hooks of run()
   static final int ENTER = 0;
   static final int UPDATE = 1;
   static final int PAINT = 2;
   static final int KEY = 3;
   static final int MOVE = 4;
   static final int LIST = 5;
   static final int SOFT = 6;

   // codes Platform posts itself: a list entry chosen (ITEM + its label), a soft key (COMMAND + slot)
   static final int ITEM = 1000;
   static final int COMMAND = 3000;

   // game actions as Canvas gives them
   static final int UP = 1;
   static final int LEFT = 2;
   static final int RIGHT = 5;
   static final int DOWN = 6;
   static final int FIRE = 8;

   private static Main main;
   private static Engine screen;
   private static final long START = System.currentTimeMillis();
   private static final Object lock = new Object();
   private static int[] queue = new int[32];
   private static int queued;
   private static int state = -1;
   private static long stateStart;
   private static long pausedAt = -1;
   private static boolean closed;
   private static boolean repaintRequested = true;
   private static boolean fullRepaint = true;
   private static int listIndex;

   // ---- clocks ----

   static long seed() {
      return currentTime();
   }

   // milliseconds since start: the key clock
   static long currentTime() {
      return System.currentTimeMillis() - START;
   }

   // milliseconds since the current state was entered; it stands still while the game is paused
   static int getTime() {
      return (int) ((pausedAt >= 0 ? pausedAt : currentTime()) - stateStart);
   }

   static int getState() {
      return state;
   }

   static int getStatus() {
      return pausedAt >= 0 ? 1 : 0;
   }

   // ---- codes and moves ----

   static void showDialog(int code) {
      synchronized (lock) {
         if (queued == queue.length) {
            int[] bigger = new int[queued * 2];
            System.arraycopy(queue, 0, bigger, 0, queued);
            queue = bigger;
         }
         queue[queued++] = code;
      }
   }

   // One frame: the queued codes (the first that moves ends the frame's codes), then the state's update.
   static void update() {
      if (closed) {
         return;
      }
      int[] codes;
      int count;
      synchronized (lock) {
         count = queued;
         codes = new int[count];
         System.arraycopy(queue, 0, codes, 0, count);
         queued = 0;
      }
      for (int i = 0; i < count; i++) {
         int to = run(state, MOVE, codes[i]);
         if (to >= 0) {
            go(to);
            break;
         }
         if (codes[i] == 14) {
            main.scrollText();
            repaintRequested = true;
         }
      }
      run(state, UPDATE, 0);
   }

   private static void go(int to) {
      state = to;
      stateStart = currentTime();
      if (pausedAt >= 0) {
         pausedAt = stateStart;
      }
      repaintRequested = true;
      listIndex = 0;
      run(to, ENTER, 0);
      if (to != BOOT) {
         main.getLabeledSprite();
      }
   }

   // ---- keys, lists and soft keys ----

   static boolean handleGameAction(int gameAction) {
      return run(state, KEY, gameAction) != 0;
   }

   static void triggerCommand(int slot) {
      if (run(state, SOFT, slot) >= 0) {
         showDialog(COMMAND + slot);
      }
   }

   static String getInfoText(int slot) {
      int label = run(state, SOFT, slot);
      return label < 0 ? null : main.getString(label);
   }

   static int menuItemCount() {
      return run(state, LIST, -1);
   }

   static int getStateLong() {
      return menuItemCount();
   }

   static String getStateString(int entry) {
      return main.getString(run(state, LIST, entry));
   }

   static int selectedItem() {
      return listIndex;
   }

   static int getStateInt() {
      return listIndex;
   }

   static void selectItem(int entry) {
      listIndex = entry;
      repaintRequested = true;
   }

   static void setStateInt(int entry) {
      selectItem(entry);
   }

   static void activateItem() {
      showDialog(ITEM + run(state, LIST, listIndex));
   }

   // ---- painting ----

   static boolean isFullRepaint() {
      return fullRepaint;
   }

   static void setFullRepaint(boolean full) {
      repaintRequested = full;
   }

   static void requestRepaint() {
      repaintRequested = true;
   }

   static void refresh() {
      repaintRequested = true;
   }

   static void paint(Graphics g) {
      if (state < 0) {
         return;
      }
      fullRepaint = repaintRequested;
      repaintRequested = false;
      main.setGraphics(g);
      run(state, PAINT, 0);
      main.clearGraphics();
   }

   // ---- lifecycle ----

   static void attach(Main game, Engine canvas) {
      main = game;
      screen = canvas;
      go(BOOT);
   }

   static void resume() {
      if (pausedAt >= 0) {
         stateStart += currentTime() - pausedAt;
         pausedAt = -1;
      }
   }

   static void pause() {
      if (pausedAt < 0) {
         pausedAt = currentTime();
      }
   }

   static void suspend() {
      pause();
   }

   static void release() {
      synchronized (lock) {
         queued = 0;
      }
   }

   static void shutdown() {
      closed = true;
      release();
   }

   // ---- the state table ----

   // states the code fixes keep their numbers (see Main: loadStateImages, getStateText, getStateInt...)
   static final int BOOT = 0;
   static final int TITLE_LOADER = 11;
   static final int TITLE = 12;

   // menu entries: the string index of each entry's label
   static final int NEW_GAME = 140;
   static final int CONTINUE = 141;
   static final int OPTIONS = 142;
   static final int HELP = 143;
   static final int ABOUT = 144;
   static final int QUIT = 145;
   // soft-key labels
   static final int SELECT = 150;
   static final int BACK = 151;

   // post a code from a key handler and report the key as taken
   private static int post(int code) {
      showDialog(code);
      return 1;
   }

   // the entries of a list, by their labels; -1 asks for the count
   private static int entry(int arg, int[] labels) {
      return arg < 0 ? labels.length : labels[arg];
   }

   private static int[] titleEntries() {
      return main.isSettingsSaved() ? new int[] { NEW_GAME, CONTINUE, OPTIONS, HELP, ABOUT, QUIT }
            : new int[] { NEW_GAME, OPTIONS, HELP, ABOUT, QUIT };
   }

   // One call of a state's hook. ENTER, UPDATE, PAINT: return 0. KEY: 1 when the game action was taken.
   // MOVE: the next state for the code in arg, or -1. LIST: the count (arg -1) or entry arg's label; 0 for no list.
   // SOFT: the label of soft key arg, or -1 for none.
   static int run(int s, int hook, int arg) {
      switch (s) {
         case BOOT: // the splash images while the worker runs initGame, which posts 40
            switch (hook) {
               case ENTER: main.startWorker(); break;
               case PAINT: main.paintSplash(); break;
               case MOVE: return arg == 40 ? TITLE_LOADER : -1;
            }
            break;
         case TITLE_LOADER: // loads the title pictures
            switch (hook) {
               case ENTER: main.onLoadingStart(); break;
               case PAINT: main.refreshTitle(); break;
               case MOVE: return arg == 60 ? TITLE : -1;
            }
            break;
         case TITLE: // the title menu
            switch (hook) {
               case ENTER: main.onTitleEnter(); main.playMenuMusic(); break;
               case PAINT: main.paintTitle(); break;
               case LIST: return entry(arg, titleEntries());
               case SOFT: return arg == 0 ? SELECT : -1;
               case MOVE:
                  switch (arg) {
                     case COMMAND: showDialog(ITEM + entry(listIndex, titleEntries())); break;
                  }
                  return -1;
            }
            break;
      }
      return hook == SOFT || hook == MOVE ? -1 : 0;
   }
}
