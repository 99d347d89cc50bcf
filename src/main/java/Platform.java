/*
 * Runs the game as one static state machine that drives Main through hook calls. Key, list and
 * soft-key handlers and loader threads post integer codes through showDialog into a queue guarded
 * by lock. Once per frame, update drains that queue and asks the current state's MOVE hook where
 * each code leads; the first code that names a state switches to it through go, which resets the
 * state clock and list selection and runs ENTER. paint, handleGameAction and the soft-key calls
 * reach the same run table with the PAINT, KEY and SOFT hooks. attach must run first, because
 * every hook calls into the Main it stores.
 */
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
   /**
    * PAUSE and RESUME are sent only by pause() and resume() in this class, and only when the
    * paused status really changes, so a state sees each of them once per pause.
    */
   static final int PAUSE = 7;
   static final int RESUME = 8;

   // codes Platform posts itself: a list entry chosen (ITEM + its label), a soft key (COMMAND + slot)
   static final int ITEM = 1000;
   /**
    * A soft key in slot 0 posts 3000 and slot 1 posts 3001. List labels run from 320 to 360, so
    * ITEM codes fall between 1320 and 1360 and stay clear of KEYS (2000 and up), DONE (2100) and
    * COMMAND.
    */
   static final int COMMAND = 3000;

   // game actions as Canvas gives them
   static final int UP = 1;
   static final int LEFT = 2;
   static final int RIGHT = 5;
   static final int DOWN = 6;
   /**
    * These match the game-action constants of MIDP's Canvas, so a value from Engine.getGameAction
    * can be passed on as it is. The 0 that Engine returns for a key with no action matches none of
    * them.
    */
   static final int FIRE = 8;

   /**
    * Set by attach. Every hook in run calls into it, so no entry point that reaches run may be
    * used before attach.
    */
   private static Main main;
   /**
    * Fixed when the class is loaded. currentTime, seed and every state clock count from this
    * moment.
    */
   private static final long START = System.currentTimeMillis();
   /**
    * Guards only queue and queued. Codes can be posted from loader threads while the frame thread
    * drains them.
    */
   private static final Object lock = new Object();
   /**
    * Grows by doubling when full and never shrinks. Codes are dropped only by update's break,
    * clearQueue or shutdown.
    */
   private static int[] queue = new int[32];
   private static int queued;
   /**
    * Stays -1 until attach runs go(BOOT). paint draws nothing while the value is negative.
    */
   private static int state = -1;
   private static long stateStart;
   /**
    * Holds -1 while the game runs; while paused, holds the currentTime at which the pause began or
    * the current state was entered.
    */
   private static long pausedAt = -1;
   private static boolean closed;
   /**
    * Starts true, so the first frame painted after attach is a full repaint.
    */
   private static boolean repaintRequested = true;
   /**
    * A copy of repaintRequested taken at the start of paint. It stays fixed while PAINT runs, so
    * the whole frame sees one answer.
    */
   private static boolean fullRepaint = true;
   /**
    * The selected row of the current list. go resets it to 0, so each list opens on its first
    * entry unless its ENTER hook selects another.
    */
   private static int listIndex;

   // ---- clocks ----

   static long seed() {
      // Milliseconds since class load, the same value as currentTime.
      return currentTime();
   }

   // milliseconds since start: the key clock
   static long currentTime() {
      return System.currentTimeMillis() - START;
   }

   // milliseconds since the current state was entered; it stands still while the game is paused
   static int getTime() {
      // While paused, pausedAt stands in for now. For example, a state entered at 5000 and paused
      // at 7000 still reads 2000 at 9000. A resume at 9000 moves stateStart to 7000, so the clock
      // reads 2500 at 9500.
      return (int) ((pausedAt >= 0 ? pausedAt : currentTime()) - stateStart);
   }

   static int getState() {
      // -1 before attach, otherwise one of the state constants below.
      return state;
   }

   static int getStatus() {
      // 1 while paused, 0 while running.
      return pausedAt >= 0 ? 1 : 0;
   }

   // ---- codes and moves ----

   static void showDialog(int code) {
      synchronized (lock) {
         // When the array is full it is doubled before the append, for example from 32 to 64
         // entries with the first 32 codes copied over, so posting never fails for lack of room.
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
      // After shutdown no queued code is handled and no UPDATE hook runs.
      if (closed) {
         return;
      }
      int[] codes;
      int count;
      // The batch is copied and the queue emptied under the lock. Codes posted while this frame
      // dispatches, such as the ITEM code from activateItem inside a MOVE hook, wait for the next
      // frame.
      synchronized (lock) {
         count = queued;
         codes = new int[count];
         System.arraycopy(queue, 0, codes, 0, count);
         queued = 0;
      }
      try {
         for (int i = 0; i < count; i++) {
            // The MOVE hook of the state current at that moment decides each code; -1 means the
            // code leaves the state unchanged.
            int to = run(state, MOVE, codes[i]);
            if (to >= 0) {
               go(to);
               // The rest of the batch was already taken off the queue, so those codes are dropped
               // and never reach the new state.
               break;
            }
            // Checked only after the state's MOVE declined the code; no MOVE in the table returns
            // a state for code 14, so each 14 calls scrollText.
            if (codes[i] == 14) {
               main.scrollText();
            }
         }
         // Runs after any move, so a newly entered state gets its first UPDATE in the same frame
         // as its ENTER.
         run(state, UPDATE, 0);
      } catch (RuntimeException e) {
         // a callback that fails drops the rest of its frame; the game goes on
      }
   }

   /**
    * state is assigned before ENTER runs, because loader, askMenu, placeMenu and shootingPause
    * read the static state inside their hooks.
    */
   private static void go(int to) {
      state = to;
      stateStart = currentTime();
      // A move made while paused keeps the pause and sets its start to the entry time, so getTime
      // reads 0 until resume. resume then makes stateStart the resume time.
      if (pausedAt >= 0) {
         pausedAt = stateStart;
      }
      // A new screen always starts with a full repaint.
      repaintRequested = true;
      listIndex = 0;
      run(to, ENTER, 0);
      if (to != BOOT) {
         // Called after ENTER, so it sees what the new state's ENTER already did.
         main.getLabeledSprite();
      }
   }

   // ---- keys, lists and soft keys ----

   static boolean handleGameAction(int gameAction) {
      // A nonzero KEY result means the state took the game action.
      try {
         return run(state, KEY, gameAction) != 0;
      } catch (RuntimeException e) {
         // A hook that throws still reports the key as taken.
         return true;
      }
   }

   static void triggerCommand(int slot) {
      // Posts only when the state labels that slot; -1 for no key and DESCRIPTION (-2) are both
      // negative, so a description key posts nothing.
      if (run(state, SOFT, slot) >= 0) {
         showDialog(COMMAND + slot);
      }
   }

   static String softKeyText(int slot) {
      int label = run(state, SOFT, slot);
      // Tested before the negative check below, since -2 would otherwise give no text. Only
      // PRODUCTS and LICENSES return DESCRIPTION, and both index their descriptions by Main's
      // current row.
      if (label == DESCRIPTION) {
         return state == PRODUCTS ? main.productDescription(main.getStateInt()) : main.licenseDescription(main.getStateInt());
      }
      // A negative label hides the key: the method returns null.
      return label < 0 ? null : main.getString(label);
   }

   static int menuItemCount() {
      // States without a list fall through to a 0 result for LIST, so their count is 0.
      return run(state, LIST, -1);
   }

   static int getStateLong() {
      return menuItemCount();
   }

   static String getStateString(int entry) {
      // Turns the label of the entry into its text through Main's string table.
      return main.getString(run(state, LIST, entry));
   }

   static int selectedItem() {
      return listIndex;
   }

   static int getStateInt() {
      return listIndex;
   }

   /**
    * Moving the selection asks for a full repaint of the next frame.
    */
   static void selectItem(int entry) {
      listIndex = entry;
      repaintRequested = true;
   }

   static void setStateInt(int entry) {
      selectItem(entry);
   }

   static void activateItem() {
      // Posts ITEM plus the selected row's label, not its index, so a MOVE hook matches the entry
      // even when the list's length changes. For example, on TITLE with a saved career, row 1 is
      // CONTINUE (321), which posts 1321 and leads to LOAD on the next frame.
      showDialog(ITEM + run(state, LIST, listIndex));
   }

   // ---- painting ----

   static boolean isFullRepaint() {
      return fullRepaint;
   }

   static void setFullRepaint(boolean full) {
      // Changes only the request flag that the next paint latches.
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
      // The request is latched and cleared before PAINT runs, so a repaint asked for while
      // painting applies to the next frame.
      fullRepaint = repaintRequested;
      repaintRequested = false;
      // Main gets the buffer's Graphics only for the span of this PAINT hook.
      main.setGraphics(g);
      run(state, PAINT, 0);
      main.clearGraphics();
   }

   // ---- lifecycle ----

   static void attach(Main game, Engine canvas) {
      // main must be set before go(BOOT), since BOOT's ENTER hook calls startWorker on it.
      main = game;
      closed = false; // the MIDlet may be started again in the same VM
      go(BOOT);
   }

   static void resume() {
      // Does nothing unless paused, so RESUME never reaches a state twice in a row.
      if (pausedAt >= 0) {
         // Moves the state's start later by the length of the pause, so getTime continues from its
         // frozen value.
         stateStart += currentTime() - pausedAt;
         pausedAt = -1;
         run(state, RESUME, 0);
      }
   }

   static void pause() {
      // A closed game is never paused, so a hide after shutdown sends no PAUSE hook.
      if (pausedAt < 0 && !closed) {
         pausedAt = currentTime();
         run(state, PAUSE, 0);
      }
   }

   static void suspend() {
      pause();
   }

   static void clearQueue() {
      synchronized (lock) {
         queued = 0;
      }
   }

   static void shutdown() {
      // Setting closed first stops update from handling codes; clearing the queue then drops codes
      // that were already posted.
      closed = true;
      clearQueue();
   }

   // ---- the state table ----

   // Where a stat sequence returns (hub), and where the encounter list leaves to (leave).
   private static int hub;
   /**
    * Set only by placeMenu's ENTER. OUTCOMES returns here on code 41, the place whose menu opened
    * the encounter.
    */
   private static int leave;

   // Labels of list entries and soft keys: string indices (the strings are hidden).
   static final int NEW_GAME = 320;
   static final int CONTINUE = 321;
   static final int OPTIONS = 322;
   static final int HELP = 323;
   static final int ABOUT = 324;
   static final int QUIT = 325;
   static final int MUSIC_ON = 326;
   static final int MUSIC_OFF = 327;
   static final int DELETE = 328;
   static final int HOW_TO = 329;
   static final int RULES = 330;
   static final int TIPS = 331;
   static final int CONTROLS = 332;
   static final int VERSION = 333;
   static final int CREDITS = 334;
   static final int REST = 335;
   static final int LEAVE = 336;
   static final int STATUS = 337;
   static final int RIVALS = 338;
   static final int CHART = 339;
   static final int SAVE = 340;
   static final int TO_TITLE = 341;
   static final int HANG_OUT = 342;
   static final int PERFORM = 343;
   static final int SHOP = 344;
   static final int RECORD = 345;
   static final int PAY = 346;
   static final int FIGHT = 347;
   static final int RUN = 348;
   static final int GO_ON = 349;
   static final int GIVE_UP = 350;
   static final int DONT_SAVE = 351;
   static final int SELECT = 352;
   static final int BACK = 353;
   static final int YES = 354;
   static final int NO = 355;
   static final int OK = 356;
   static final int MORE = 357;
   static final int PAUSE_KEY = 358;
   static final int MENU = 359;
   static final int AGAIN = 360;
   // a soft key that shows the selected row's description
   static final int DESCRIPTION = -2;

   // Platform's own codes: a key taken by a state (KEYS + game action), a state's wait is over (DONE)
   static final int KEYS = 2000;
   static final int DONE = 2100;

   // the states (the numbers Main tests keep the meaning Main gives them)
   static final int BOOT = 0;
   static final int STORY = 4;
   static final int ABOUT_MENU = 2;
   static final int ABOUT_PAGE = 3;
   static final int CREDITS_PAGE = 5;
   static final int QUIT_CONFIRM = 6;
   static final int EXIT = 7;
   static final int END = 8;
   static final int BANKRUPT = 9;
   static final int FINAL_STATUS = 10;
   static final int TITLE_LOADER = 11;
   static final int TITLE = 12;
   static final int NEW_CONFIRM = 13;
   static final int NEW_OVER = 14;
   static final int NAME = 15;
   static final int NEW_FIRST = 16;
   static final int LOAD = 17;
   static final int DELETE_CONFIRM = 18;
   static final int OPTIONS_MENU = 19;
   static final int MAP = 20;
   static final int HELP_MENU = 21;
   static final int TRAVEL_MAP = 22;
   static final int AMBUSH_TEXT = 23;
   static final int CAREER_MENU = 24;
   static final int AMBUSH_SCENE = 25;
   static final int OUTCOMES = 26;
   static final int OUTCOME_LOADER = 27;
   static final int OUTCOME = 28;
   static final int SUB_OUTCOME = 29;
   static final int CHOICES = 30;
   static final int OUTCOMES_AGAIN = 31;
   static final int HANG_OUT_WAIT = 32;
   static final int VISIT = 33;
   static final int SAVE_ASK = 34;
   static final int INTRO = 35;
   static final int INTRO_LOADER = 36;
   static final int SAVING = 37;
   static final int DEMO = 38;
   static final int CHALLENGE_ASK = 39;
   static final int VENUE_LOADER = 40;
   static final int SHOT_NOTICE_LOADER = 41;
   static final int HOME = 42;
   static final int HANG_OUT_MENU = 43;
   static final int DELETED = 44;
   static final int AREA = 45;
   static final int STUDIO = 46;
   static final int TARGETS = 47;
   static final int SHOT_NOTICE = 48;
   static final int PRODUCTS = 49;
   static final int BUDGET = 50;
   static final int LICENSES = 51;
   static final int STATUS_PICTURE = 52;
   static final int NO_TARGET = 53;
   static final int THROWN_OUT = 54;
   static final int NO_PRODUCT = 55;
   static final int TRACK_NAME = 56;
   static final int CHALLENGE = 57;
   static final int FIGHT_ASK = 58;
   static final int NO_LICENSE = 59;
   static final int NEWS = 60;
   static final int NOT_QUALIFIED = 61;
   static final int MAP_LOADER = 62;
   static final int RECORDING = 63;
   static final int SEQUENCE = 64;
   static final int PASS_PRICE = 65;
   static final int BATTLE_LOADER = 66;
   static final int SHOP_REFUSED = 67;
   static final int AWARD_SEQUENCE = 68;
   static final int DISS_SEQUENCE = 69;
   static final int BATTLE_PAUSE = 70;
   static final int BATTLE_QUIT = 71;
   static final int CHALLENGER_LOADER = 72;
   static final int BATTLE_INTRO = 73;
   static final int GREETING = 74;
   static final int BATTLE = 75;
   static final int FIGHTER_LOADER = 76;
   static final int FIGHT_TEXT = 77;
   static final int BATTLE_WON = 78;
   static final int BATTLE_LOST = 79;
   static final int LOST_WEEKS_LOADER = 80;
   static final int LOST_WEEKS = 81;
   static final int FIGHT_INTRO = 82;
   static final int FIGHT_PLAY = 83;
   static final int AMBUSH_LOADER = 84;
   static final int AMBUSH_PACK_LOADER = 85;
   static final int AMBUSH_LOST_LOADER = 86;
   static final int FIGHT_WON = 87;
   static final int AMBUSH_WON_LOADER = 88;
   static final int FIGHT_LOST = 89;
   static final int NOTICE4_LOADER = 90;
   static final int AMBUSH_PLAY = 91;
   static final int AMBUSH_WON = 92;
   static final int NOTICE5_LOADER = 93;
   static final int SHOT_WON = 94;
   static final int AMBUSH_LOST = 95;
   static final int ARRIVAL_LOADER = 96;
   static final int SUB_OUTCOME_LOADER = 97;
   static final int PLACE_INFO = 98;
   static final int PLACE_WAIT = 99;
   static final int PATH_LOADER = 100;
   static final int PATH = 101;
   static final int SHOT_LOST = 102;
   static final int HOW_TO_LOADER = 103;
   static final int FIGHT_PAUSE = 104;
   static final int RULES_LOADER = 105;
   static final int ACCESS_PRICE = 106;
   static final int TIPS_LOADER = 107;
   static final int NOTICE4 = 108;
   static final int KEYS_LOADER = 109;
   static final int NOTICE5 = 110;
   static final int AMBUSH_PAUSE = 111;
   static final int STATUS_PLAIN = 112;
   static final int NO_BUDGET = 113;
   static final int HOW_TO_PAGE = 114;
   static final int VERSION_LOADER = 115;
   static final int RULES_PAGE = 116;
   static final int TIPS_PAGE = 117;
   static final int RIVAL_LIST = 118;
   static final int RIVAL = 119;
   static final int CHART_LIST = 120;
   static final int CHART_ENTRY = 121;
   static final int UPGRADES = 122;
   static final int UPGRADE = 123;
   static final int KEYS_PAGE = 124;
   static final int SHOT_LOADER = 125;
   static final int SHOT_INTRO = 126;
   static final int SHOT_PLAY = 127;
   /**
    * Numbered 1 although it is listed near the end; each state number must still be unique, since
    * run's switch uses them as case constants.
    */
   static final int FIGHT_LOADER = 1;
   static final int SAVED = 128;
   static final int TRAVEL_MENU = 129;
   static final int SESSION = 130;
   static final int RECORD_CONFIRM = 131;
   static final int AMBUSH_ASK = 132;
   static final int SHOT_ASK = 133;

   // post a code from a key handler and report the key as taken
   private static int post(int code) {
      // Returns 1 so a KEY hook can post a code and report the key as taken in one step.
      showDialog(code);
      return 1;
   }

   // FIRE posts the code
   private static int fire(int action, int code) {
      return action == FIRE ? post(code) : 0;
   }

   // UP and DOWN move a list whose entries Main holds
   private static int browse(int action) {
      // LEFT, RIGHT and the other actions are left to the caller, which reports them as not taken.
      if (action == UP || action == DOWN) {
         main.moveSelection();
         return 1;
      }
      return 0;
   }

   // the entries of a list, by their labels; -1 asks for the count
   private static int entry(int arg, int[] labels) {
      // With a saved career the title list has 6 entries; arg -1 returns 6, and arg 2 returns
      // OPTIONS.
      return arg < 0 ? labels.length : labels[arg];
   }

   // a wait: moves on once the state has lasted the given milliseconds
   private static void after(int millis) {
      // The check runs on every UPDATE until the time passes; the DONE posted then is handled in
      // the next frame's update, which moves the state.
      if (getTime() >= millis) {
         showDialog(DONE);
      }
   }

   // where the game goes after a stat sequence: the end, the month's news or back
   private static int afterTurn() {
      // Bankruptcy is tested before the end of time, and both before the month's news. A player
      // who is both bankrupt and out of time reaches BANKRUPT, and the hub is reached only when
      // none of the three holds.
      if (main.isBankrupt()) {
         return BANKRUPT;
      }
      if (main.isTimeUp()) {
         return END;
      }
      if (main.hasMonthChanged()) {
         return NEWS;
      }
      return hub;
   }

   // after an outcome's message: the code postOutcomeCode posts decides
   private static int outcomeMove(int code) {
      // Code 59 plays the encounter again, and code 58 goes through the stat sequence, whose end
      // returns through afterTurn to the hub.
      switch (code) {
         case 58: return SEQUENCE;
         case 59: return OUTCOMES_AGAIN;
         case 43: return LOST_WEEKS_LOADER;
         case 55: return CHALLENGER_LOADER;
         case 56: return FIGHTER_LOADER;
         case 64: return PATH_LOADER;
      }
      return -1;
   }

   private static int[] titleEntries() {
      // CONTINUE is listed only when a career is saved. MOVE hooks match labels, not rows, so both
      // lists are handled by the same cases.
      return main.hasSavedCareer() ? new int[] { NEW_GAME, CONTINUE, OPTIONS, HELP, ABOUT, QUIT }
            : new int[] { NEW_GAME, OPTIONS, HELP, ABOUT, QUIT };
   }

   // One call of a state's hook. ENTER, UPDATE, PAINT: return 0. KEY: 1 when the game action was taken.
   // MOVE: the next state for the code in arg, or -1. LIST: the count (arg -1) or entry arg's label; 0 for no list.
   // SOFT: the label of soft key arg, or -1 for none. PAUSE, RESUME: the application pauses or resumes.
   static int run(int s, int hook, int arg) {
      // Every state is a case here, and hooks a state does not handle fall to the default at the
      // end: -1 for SOFT and MOVE, 0 for the rest.
      switch (s) {
         // ---- start ----
         case BOOT: // the splash images while the worker runs initGame, which posts 40
            switch (hook) {
               case ENTER: main.startWorker(); break;
               case PAINT: main.paintSplash(); break;
               // Code 40 is the only way out of BOOT.
               case MOVE: return arg == 40 ? TITLE_LOADER : -1;
            }
            break;
         case TITLE_LOADER: // loads the title pictures
            return loader(hook, arg, TITLE);
         case TITLE: // the title menu
            switch (hook) {
               case ENTER: main.onTitleEnter(); main.playMenuMusic(); break;
               case PAINT: main.redrawTitle(); break;
               // Built anew on every LIST call, so the entries follow the saved-career state as it
               // is at that moment.
               case LIST: return entry(arg, titleEntries());
               case SOFT: return arg == 0 ? SELECT : -1;
               case MOVE:
                  switch (arg) {
                     // The left soft key posts the selected row's ITEM code, which this state
                     // handles in the next frame; break leaves the MOVE with -1.
                     case COMMAND: activateItem(); break;
                     case ITEM + NEW_GAME: return main.hasSavedCareer() ? NEW_CONFIRM : STORY;
                     case ITEM + CONTINUE: return LOAD;
                     case ITEM + OPTIONS: return OPTIONS_MENU;
                     case ITEM + HELP: return HELP_MENU;
                     case ITEM + ABOUT: return ABOUT_MENU;
                     // hub is set to TITLE so that the No answer in QUIT_CONFIRM returns here.
                     case ITEM + QUIT: hub = TITLE; return main.hasUnsavedChanges() ? QUIT_CONFIRM : EXIT;
                  }
                  return -1;
            }
            break;
         // ---- options ----
         case OPTIONS_MENU:
            switch (hook) {
               case PAINT: main.redrawOptions(); break;
               // The first entry shows the current music setting, and both of its labels lead to
               // the same toggle.
               case LIST: return entry(arg, new int[] { main.isMusicEnabled() ? MUSIC_ON : MUSIC_OFF, DELETE, BACK });
               case SOFT: return arg == 0 ? SELECT : BACK;
               case MOVE:
                  switch (arg) {
                     case COMMAND: activateItem(); break;
                     case ITEM + MUSIC_ON:
                     case ITEM + MUSIC_OFF: main.toggleMusic(); break;
                     case ITEM + DELETE: return DELETE_CONFIRM;
                     case ITEM + BACK:
                     // The Back row and the right soft key both save the game data before
                     // returning to the title.
                     case COMMAND + 1: main.saveGameData(); return TITLE;
                  }
                  return -1;
            }
            break;
         case DELETE_CONFIRM: // delete the saved career and settings?
            switch (hook) {
               case PAINT: main.paintConfirmChoices(); break;
               case SOFT: return arg == 0 ? YES : NO;
               // Yes deletes the saves and then moves to DELETED; No returns to the options menu.
               case MOVE: if (arg == COMMAND) { main.deleteSaves(); return DELETED; } return arg == COMMAND + 1 ? OPTIONS_MENU : -1;
            }
            break;
         case DELETED: // the stores are gone; the game ends from here, so destroyApp writes no settings back
            // Code 4 is handled here before text() sees it. The game stops and the application
            // exits instead of changing state, so the move returns -1.
            if (hook == MOVE && arg == 4) { main.stopGame(); main.exitApp(); return -1; }
            if (hook == PAINT) main.showPicture();
            return text(hook, arg, 4, -1);
         // ---- help, about, credits ----
         case HELP_MENU:
            switch (hook) {
               case PAINT: main.redrawHelp(); break;
               case LIST: return entry(arg, new int[] { HOW_TO, RULES, TIPS, CONTROLS, BACK });
               case SOFT: return arg == 0 ? SELECT : BACK;
               case MOVE:
                  switch (arg) {
                     case COMMAND: activateItem(); break;
                     case ITEM + HOW_TO: return HOW_TO_LOADER;
                     case ITEM + RULES: return RULES_LOADER;
                     case ITEM + TIPS: return TIPS_LOADER;
                     case ITEM + CONTROLS: return KEYS_LOADER;
                     case ITEM + BACK:
                     case COMMAND + 1: return TITLE;
                  }
                  return -1;
            }
            break;
         case HOW_TO_LOADER: return loader(hook, arg, HOW_TO_PAGE);
         case RULES_LOADER: return loader(hook, arg, RULES_PAGE);
         case TIPS_LOADER: return loader(hook, arg, TIPS_PAGE);
         case KEYS_LOADER: return loader(hook, arg, KEYS_PAGE);
         // Each help page is a text whose done code 4 returns to the help menu.
         case HOW_TO_PAGE: if (hook == PAINT) main.paintHelp(); return text(hook, arg, 4, HELP_MENU);
         case RULES_PAGE: if (hook == PAINT) main.showRulesPage(); return text(hook, arg, 4, HELP_MENU);
         case TIPS_PAGE: if (hook == PAINT) main.showInfoPage(); return text(hook, arg, 4, HELP_MENU);
         case KEYS_PAGE: if (hook == PAINT) main.showTextPage(); return text(hook, arg, 4, HELP_MENU);
         case ABOUT_MENU:
            switch (hook) {
               case PAINT: main.redrawAbout(); break;
               case LIST: return entry(arg, new int[] { VERSION, CREDITS, BACK });
               case SOFT: return arg == 0 ? SELECT : BACK;
               case MOVE:
                  switch (arg) {
                     case COMMAND: activateItem(); break;
                     case ITEM + VERSION: return VERSION_LOADER;
                     case ITEM + CREDITS: return CREDITS_PAGE;
                     case ITEM + BACK:
                     case COMMAND + 1: return TITLE;
                  }
                  return -1;
            }
            break;
         case VERSION_LOADER: return loader(hook, arg, ABOUT_PAGE);
         case ABOUT_PAGE: if (hook == PAINT) main.paintAboutPage(); return text(hook, arg, 4, ABOUT_MENU);
         case CREDITS_PAGE: if (hook == PAINT) main.paintCredits(); return text(hook, arg, 4, ABOUT_MENU);
         // ---- quit ----
         case QUIT_CONFIRM: // the question (getContinueLabel) when the career changed since it was saved
            switch (hook) {
               case PAINT: main.paintQuitChoices(); break;
               case SOFT: return arg == 0 ? YES : NO;
               // No returns to hub, which the Quit entry set to TITLE.
               case MOVE: return arg == COMMAND ? EXIT : arg == COMMAND + 1 ? hub : -1;
            }
            break;
         case EXIT:
            switch (hook) {
               // Exit starts in the ENTER hook, while PAINT only fills the screen with an empty
               // frame.
               case ENTER: main.stopGame(); main.exitApp(); break;
               case PAINT: main.paintEmptyScreen(); break;
            }
            break;
         // ---- new career ----
         case NEW_CONFIRM: // a saved career would be lost
            switch (hook) {
               case PAINT: main.paintYesNoChoices(); break;
               case SOFT: return arg == 0 ? YES : NO;
               case MOVE: return arg == COMMAND ? STORY : arg == COMMAND + 1 ? TITLE : -1;
            }
            break;
         case STORY: // the story of the new career, over the title picture
            if (hook == PAINT) main.paintHeaderScreen();
            // Done code 5 leads from the story to the name entry.
            return text(hook, arg, 5, NAME);
         case NAME: // the player's name; FIRE posts 5 (the keypad's letters are hidden, so a digit types nothing)
            switch (hook) {
               case ENTER: main.resetPlayerName(); break;
               case PAINT: main.paintNameEntry(); break;
               // Every game action goes to Main's key handling and counts as taken.
               case KEY: main.handleKey(); return 1;
               // The right soft key always means Back; the left offers OK only once Main reports
               // input.
               case SOFT: return arg == 1 ? BACK : main.hasInput() ? OK : -1;
               case MOVE:
                  switch (arg) {
                     // Code 39 is passed on to Main's key handling without a state change.
                     case 39: main.handleKey(); break;
                     case COMMAND:
                     // The OK soft key and code 5 lead to the same place, chosen by whether a
                     // career is saved.
                     case 5: return main.hasSavedCareer() ? NEW_OVER : NEW_FIRST;
                     case COMMAND + 1: return TITLE;
                  }
                  return -1;
            }
            break;
         case NEW_OVER: // a new career over the saved one (startGame drops the pictures)
            switch (hook) {
               case ENTER: main.startGame(); break;
               case PAINT: main.paintEmptyPanel(); break;
               // Waits a second from entry before DONE leads to the intro's loader.
               case UPDATE: after(1000); break;
               case MOVE: return arg == DONE ? INTRO_LOADER : -1;
            }
            break;
         case NEW_FIRST: // no career saved: createSave finds none and starts one
            switch (hook) {
               case ENTER: main.createSave(); break;
               case PAINT: main.paintEmptyPanel(); break;
               case UPDATE: after(1000); break;
               case MOVE: return arg == DONE ? INTRO_LOADER : -1;
            }
            break;
         case INTRO_LOADER: return loader(hook, arg, INTRO);
         case INTRO: // the new career's status with the player's picture
            switch (hook) {
               case PAINT: main.paintCaptionScreen(); break;
               // FIRE and the OK soft key both lead on to the map's loader.
               case KEY: return fire(arg, DONE);
               case SOFT: return arg == 0 ? OK : -1;
               case MOVE: return arg == DONE || arg == COMMAND ? MAP_LOADER : -1;
            }
            break;
         // ---- save and continue ----
         case LOAD: // worker thread 0 loads the career and posts 60
            switch (hook) {
               case ENTER: main.startCareerLoad(); break;
               case PAINT: main.paintWaitNotice(); break;
               // Code 60 ends the wait for the load.
               case MOVE: return arg == 60 ? MAP_LOADER : -1;
            }
            break;
         case SAVING: // worker thread 4 saves the career and posts 60
            switch (hook) {
               case ENTER: main.startCareerSave(); break;
               case PAINT: main.paintBlinkPrompt(); break;
               case MOVE: return arg == 60 ? SAVED : -1;
            }
            break;
         case SAVED: // the career is saved
            if (hook == PAINT) main.showNotice();
            // Returns to hub, which was set just before SAVING was entered: TITLE_LOADER from
            // SAVE_ASK, or CAREER_MENU from the career menu.
            return back(hook, arg, hub);
         case SAVE_ASK: // leaving a changed career: save it first?
            switch (hook) {
               case PAINT: main.paintSaveAsk(); break;
               case LIST: return entry(arg, new int[] { SAVE, DONT_SAVE, BACK });
               case SOFT: return arg == 0 ? SELECT : BACK;
               case MOVE:
                  switch (arg) {
                     case COMMAND: activateItem(); break;
                     // The save ends on the title, because SAVED returns to the hub set here.
                     case ITEM + SAVE: hub = TITLE_LOADER; return SAVING;
                     case ITEM + DONT_SAVE: return TITLE_LOADER;
                     case ITEM + BACK:
                     case COMMAND + 1: return CAREER_MENU;
                  }
                  return -1;
            }
            break;
         // ---- map ----
         case MAP_LOADER: return loader(hook, arg, MAP);
         case MAP:
         case TRAVEL_MAP:
            switch (hook) {
               // Map screens set the hub to the map's loader, so a stat sequence that starts from
               // here returns through it.
               case ENTER: hub = MAP_LOADER; main.onMapEnter(); main.playMapMusic(); break;
               // The two maps share every hook but PAINT.
               case PAINT: if (s == MAP) main.paintMap(); else main.paintTravelMap(); break;
               case KEY: return fire(arg, KEYS + FIRE);
               case SOFT: return arg == 0 ? MENU : -1;
               case MOVE:
                  switch (arg) {
                     case KEYS + FIRE:
                        // A place that cannot be reached opens its info page if Main has one;
                        // otherwise FIRE does nothing.
                        if (!main.isCurrentLocationAccessible()) {
                           return main.hasLocationInfo() ? PLACE_INFO : -1;
                        }
                        // On a reachable place, Main's ambush check decides between the ambush and
                        // the ordinary arrival.
                        return main.checkAmbush() ? AMBUSH_LOADER : ARRIVAL_LOADER;
                     // The left soft key opens the career menu at home and the travel menu
                     // elsewhere.
                     case COMMAND: return main.isAtHome() ? CAREER_MENU : TRAVEL_MENU;
                     // Codes that arrive while a map is shown start the challenge, the fight, the
                     // shoot-out notice or one of the two notices.
                     case 55: return CHALLENGER_LOADER;
                     case 56: return FIGHTER_LOADER;
                     case 57: return SHOT_NOTICE_LOADER;
                     case 66: return NOTICE4_LOADER;
                     case 67: return NOTICE5_LOADER;
                  }
                  return -1;
            }
            break;
         case TRAVEL_MENU: // away from home: the status only
            switch (hook) {
               case PAINT: main.paintTravelMenu(); break;
               case LIST: return entry(arg, new int[] { STATUS, BACK });
               case SOFT: return arg == 0 ? SELECT : BACK;
               case MOVE:
                  switch (arg) {
                     case COMMAND: activateItem(); break;
                     case ITEM + STATUS: return STATUS_PLAIN;
                     case ITEM + BACK:
                     case COMMAND + 1: return TRAVEL_MAP;
                  }
                  return -1;
            }
            break;
         case PLACE_INFO: // what a locked place needs (getLocationText)
            if (hook == PAINT) main.paintPlaceInfo();
            return text(hook, arg, 8, MAP);
         case CAREER_MENU: // at home: the career's menu
            switch (hook) {
               case PAINT: main.paintCareerMenu(); break;
               case LIST: return entry(arg, new int[] { STATUS, RIVALS, CHART, SAVE, TO_TITLE, BACK });
               case SOFT: return arg == 0 ? SELECT : BACK;
               case MOVE:
                  switch (arg) {
                     case COMMAND: activateItem(); break;
                     // The status screen with a picture is shown only when Main reports fame.
                     case ITEM + STATUS: return main.isFamous() ? STATUS_PICTURE : STATUS_PLAIN;
                     case ITEM + RIVALS: return RIVAL_LIST;
                     case ITEM + CHART: return CHART_LIST;
                     case ITEM + SAVE: hub = CAREER_MENU; return SAVING;
                     // A career with unsaved changes asks about saving before the title.
                     case ITEM + TO_TITLE: return main.hasUnsavedChanges() ? SAVE_ASK : TITLE_LOADER;
                     case ITEM + BACK:
                     case COMMAND + 1: return TRAVEL_MAP;
                  }
                  return -1;
            }
            break;
         // ---- arriving at a place ----
         case ARRIVAL_LOADER: // posts 44..47 by the place's type
            switch (hook) {
               case ENTER: main.onLoadingStart(); break;
               case UPDATE: main.onLoadingTick(); break;
               case PAINT: main.refreshArrivalLoader(); break;
               case MOVE:
                  switch (arg) {
                     // Codes 44 to 47 choose the kind of place; code 60 without one of them leads
                     // to the wait screen.
                     case 44: return HOME;
                     case 45: return HANG_OUT_MENU;
                     case 46: return AREA;
                     case 47: return STUDIO;
                     case 60: return PLACE_WAIT;
                  }
                  return -1;
            }
            break;
         case PLACE_WAIT: // a place of no known type
            switch (hook) {
               case PAINT: main.paintPlaceWait(); break;
               case UPDATE: after(1000); break;
               case MOVE: return arg == DONE ? TRAVEL_MAP : -1;
            }
            break;
         case HOME:
            switch (hook) {
               // The home sets the hub to itself, so the stat sequence after a rest returns here.
               case ENTER: hub = HOME; main.playGameMusic(); break;
               case PAINT: main.paintHome(); break;
               case LIST: return entry(arg, new int[] { REST, LEAVE });
               case SOFT: return arg == 0 ? SELECT : -1;
               case MOVE:
                  switch (arg) {
                     case COMMAND: activateItem(); break;
                     // The rest pays upkeep, rolls the coin unlock and processes the turn before
                     // the sequence that shows the changes, so its end sees the updated
                     // bankruptcy, time and month.
                     case ITEM + REST: main.payUpkeep(); main.rollCoinUnlock(); main.processTurn(); return SEQUENCE;
                     case ITEM + LEAVE: main.releaseBottomImage(); return MAP_LOADER;
                  }
                  return -1;
            }
            break;
         case HANG_OUT_MENU:
            // The last argument picks the painter in placeMenu: 1 hang-out, 2 area, 3 studio.
            return placeMenu(hook, arg, new int[] { HANG_OUT, LEAVE }, 1);
         case AREA:
            return placeMenu(hook, arg, new int[] { PERFORM, HANG_OUT, SHOP, LEAVE }, 2);
         case STUDIO:
            return placeMenu(hook, arg, new int[] { RECORD, HANG_OUT, LEAVE }, 3);
         case ACCESS_PRICE: // the price of getting in (accessCostText): pay or not
            switch (hook) {
               case PAINT: main.paintAccessPrice(); break;
               case SOFT: return arg == 0 ? PAY : NO;
               // Paying runs before the venue loader; No returns to the area's menu.
               case MOVE: if (arg == COMMAND) { main.payAccess(); return VENUE_LOADER; } return arg == COMMAND + 1 ? AREA : -1;
            }
            break;
         case THROWN_OUT: // not allowed in
            // The penalty is applied once, on entry, and the text then returns to the area.
            if (hook == ENTER) main.applyPenalty();
            if (hook == PAINT) main.paintThrownOut();
            return text(hook, arg, 8, AREA);
         case VENUE_LOADER: return loader(hook, arg, VISIT);
         case VISIT: // the show (areaText); the indicator of the visit animates
            switch (hook) {
               // The visit is completed and the turn processed on entry, so the sequence that
               // follows the text shows their effects.
               case ENTER: main.completeVisit(); main.rollBonusUnlock(); main.processTurn(); break;
               case PAINT: main.showStatusScreen(); break;
            }
            // The switch above handles only ENTER and PAINT; every hook still reaches text(),
            // which returns 0 for ENTER and PAINT.
            return text(hook, arg, 6, SEQUENCE);
         // ---- recording ----
         case NO_BUDGET: // the budget is below the least a recording needs
            switch (hook) {
               case PAINT: main.paintNoBudget(); break;
               case KEY: return fire(arg, DONE);
               case SOFT: return arg == 0 ? OK : -1;
               // FIRE and the OK soft key both return to the studio.
               case MOVE: return arg == DONE || arg == COMMAND ? STUDIO : -1;
            }
            break;
         case SESSION: // the budget the session starts with
            if (hook == PAINT) main.paintSession();
            return back(hook, arg, TARGETS);
         case TARGETS: // whom the track is against (or none); FIRE: checkTarget posts 50 or 51
            switch (hook) {
               case PAINT: main.paintTargets(); break;
               // FIRE hands the choice to Main's target check; UP and DOWN move the list.
               case KEY: if (arg == FIRE) { main.checkTarget(); return 1; } return browse(arg);
               case SOFT: return arg == 1 ? BACK : -1;
               // Code 50 accepts the target, code 51 refuses it, and the right soft key returns to
               // the studio.
               case MOVE: return arg == 50 ? PRODUCTS : arg == 51 ? NO_TARGET : arg == COMMAND + 1 ? STUDIO : -1;
            }
            break;
         case NO_TARGET: if (hook == PAINT) main.paintNoTarget(); return text(hook, arg, 5, TARGETS);
         case PRODUCTS:
            switch (hook) {
               case PAINT: main.paintProducts(); break;
               case KEY: if (arg == FIRE) { main.checkProduct(); return 1; } return browse(arg);
               // The left key shows the row's description instead of a label; since DESCRIPTION is
               // negative it posts nothing when pressed.
               case SOFT: return arg == 1 ? BACK : DESCRIPTION;
               case MOVE: return arg == 50 ? LICENSES : arg == 51 ? NO_PRODUCT : arg == COMMAND + 1 ? TARGETS : -1;
            }
            break;
         case NO_PRODUCT: if (hook == PAINT) main.paintNoProduct(); return text(hook, arg, 5, PRODUCTS);
         case LICENSES:
            switch (hook) {
               case PAINT: main.paintLicenses(); break;
               case KEY: if (arg == FIRE) { main.checkLicense(); return 1; } return browse(arg);
               case SOFT: return arg == 1 ? BACK : DESCRIPTION;
               case MOVE:
                  switch (arg) {
                     // Code 50 leads on to the budget; 51, 62 and 65 lead to the three refusal
                     // texts, which return to this list.
                     case 50: return BUDGET;
                     case 51: return NO_LICENSE;
                     case 62: return NOT_QUALIFIED;
                     case 65: return PASS_PRICE;
                     case COMMAND + 1: return PRODUCTS;
                  }
                  return -1;
            }
            break;
         case NO_LICENSE: if (hook == PAINT) main.paintNoLicense(); return text(hook, arg, 5, LICENSES);
         case NOT_QUALIFIED: if (hook == PAINT) main.paintNotQualified(); return text(hook, arg, 5, LICENSES);
         case PASS_PRICE: if (hook == PAINT) main.paintPassPrice(); return text(hook, arg, 5, LICENSES);
         case BUDGET: // LEFT/RIGHT set the budget; FIRE: confirm posts 50
            switch (hook) {
               case PAINT: main.paintBudget(); break;
               case KEY:
                  // LEFT and RIGHT adjust the budget; FIRE confirms, and code 50 then leads to the
                  // track's name.
                  if (arg == LEFT || arg == RIGHT) { main.adjustSessionBudget(); return 1; }
                  if (arg == FIRE) { main.confirm(); return 1; }
                  return 0;
               case SOFT: return arg == 1 ? BACK : -1;
               case MOVE: return arg == 50 ? TRACK_NAME : arg == COMMAND + 1 ? LICENSES : -1;
            }
            break;
         case TRACK_NAME: // the track's name; FIRE posts 10
            switch (hook) {
               case ENTER: main.suggestTrackName(); break;
               case PAINT: main.paintTrackName(); break;
               case KEY: main.handleKey(); return 1;
               case SOFT: return arg == 1 ? BACK : main.hasInput() ? OK : -1;
               case MOVE:
                  switch (arg) {
                     case 39: main.handleKey(); break;
                     case COMMAND:
                     // The OK soft key and code 10 both lead to the confirmation.
                     case 10: return RECORD_CONFIRM;
                     case COMMAND + 1: return BUDGET;
                  }
                  return -1;
            }
            break;
         case RECORD_CONFIRM: // record at this budget?
            switch (hook) {
               case PAINT: main.paintRecordConfirm(); break;
               case SOFT: return arg == 0 ? YES : NO;
               case MOVE: return arg == COMMAND ? RECORDING : arg == COMMAND + 1 ? BUDGET : -1;
            }
            break;
         case RECORDING: // the track is made; it enters the chart when it scores high enough
            switch (hook) {
               // The hub becomes the studio before the turn is processed, so the later sequence
               // returns there.
               case ENTER: hub = STUDIO; main.finishRound(); main.processTurn(); break;
               case PAINT: main.paintRecording(); break;
               case UPDATE: after(1000); break;
               // After a second, a charted track shows the news and any other goes to the demo
               // report.
               case MOVE: return arg == DONE ? (main.isTrackCharted() ? NEWS : DEMO) : -1;
            }
            break;
         case DEMO: // how the track did (statusText)
            if (hook == PAINT) main.paintTrackStatus();
            return text(hook, arg, 8, SEQUENCE);
         // ---- charts, rivals and status ----
         case NEWS: // the chart's news (buildRankingText)
            switch (hook) {
               case PAINT: main.paintNews(); break;
               case MOVE:
                  // Done code 8 is intercepted here: with effects the stat sequence follows,
                  // otherwise the level-up is finished and the game returns to the hub. Other
                  // codes fall through to text().
                  if (arg == 8) {
                     if (main.hasEffects()) {
                        main.clearMonthChanged(); // read now: the sequence's end shows it no second time
                        return SEQUENCE;
                     }
                     main.finishLevelUp();
                     return hub;
                  }
            }
            return text(hook, arg, 8, -1);
         case STATUS_PICTURE: if (hook == PAINT) main.showSummaryWithImage(); return back(hook, arg, CAREER_MENU);
         // The target is chosen when the move happens, so the screen returns to the menu that
         // matches where the player is at that moment.
         case STATUS_PLAIN: if (hook == PAINT) main.showSummary(); return back(hook, arg, main.isAtHome() ? CAREER_MENU : TRAVEL_MENU);
         // Rival and chart screens come in pairs: FIRE in a list opens the entry, and the entry's
         // FIRE or Back returns to the list.
         case RIVAL_LIST: if (hook == PAINT) main.paintStatsFull(); return list(hook, arg, RIVAL, CAREER_MENU);
         case RIVAL: if (hook == PAINT) main.paintRival(); return list(hook, arg, RIVAL_LIST, RIVAL_LIST);
         case CHART_LIST: if (hook == PAINT) main.paintStatsShort(); return list(hook, arg, CHART_ENTRY, CAREER_MENU);
         case CHART_ENTRY: if (hook == PAINT) main.paintDetailScreen(); return list(hook, arg, CHART_LIST, CHART_LIST);
         // ---- upgrade shop ----
         case UPGRADES:
            if (hook == ENTER) main.playShopMusic();
            if (hook == PAINT) main.paintListScreen();
            return list(hook, arg, UPGRADE, AREA);
         case UPGRADE: // the price (upgradeText): buy or not
            switch (hook) {
               case PAINT: main.paintUpgradeOffer(); break;
               case SOFT: return arg == 0 ? YES : NO;
               case MOVE:
                  if (arg == COMMAND) {
                     // A refused purchase shows the refusal; otherwise the hub is set to the shop,
                     // the upgrade is bought and the turn processed before the sequence.
                     if (!main.canBuySelectedUpgrade()) {
                        return SHOP_REFUSED;
                     }
                     hub = UPGRADES;
                     main.buySelectedUpgrade();
                     main.processTurn();
                     return SEQUENCE;
                  }
                  return arg == COMMAND + 1 ? UPGRADES : -1;
            }
            break;
         case SHOP_REFUSED: if (hook == PAINT) main.paintShopRefused(); return text(hook, arg, 5, UPGRADES);
         // ---- encounters ----
         case HANG_OUT_WAIT: // the outcomes are drawn
            switch (hook) {
               // The outcomes are drawn on entry, and half a second later DONE shows them.
               case ENTER: main.initSlots(); break;
               case PAINT: main.paintHangOutWait(); break;
               case UPDATE: after(500); break;
               case MOVE: return arg == DONE ? OUTCOMES : -1;
            }
            break;
         case OUTCOMES_AGAIN: // the outcome just played is drawn anew
            switch (hook) {
               // Both encounter screens set the hub to OUTCOMES_AGAIN, so a stat sequence inside
               // an encounter returns to a fresh draw of outcomes.
               case ENTER: hub = OUTCOMES_AGAIN; main.refreshSlots(); break;
               case PAINT: main.paintOutcomesAgain(); break;
               case UPDATE: after(300); break;
               case MOVE: return arg == DONE ? OUTCOMES : -1;
            }
            break;
         case OUTCOMES: // FIRE: chooseOutcome posts 41 (leave) or 49
            switch (hook) {
               case ENTER: hub = OUTCOMES_AGAIN; break;
               case PAINT: main.paintOutcomes(); break;
               case KEY: if (arg == FIRE) { main.chooseOutcome(); return 1; } return browse(arg);
               // Code 41 leaves the encounter for the place menu recorded in leave.
               case MOVE: return arg == 41 ? leave : arg == 49 ? OUTCOME_LOADER : -1;
            }
            break;
         case OUTCOME_LOADER: return loader(hook, arg, OUTCOME);
         case OUTCOME: // applyOutcome applies the outcome; its message (getMessageText)
            switch (hook) {
               case ENTER: main.applyOutcome(); break;
               // Without a message DONE is posted on every frame, so the outcome moves on without
               // waiting for a key.
               case UPDATE: if (!main.hasMessage()) showDialog(DONE); break;
               case PAINT: main.paintOutcome(); break;
               case KEY:
                  if (arg != FIRE) {
                     return 0;
                  }
                  // FIRE scrolls while more text remains and posts DONE only on the last page.
                  if (main.hasMoreText()) {
                     main.scrollText();
                     return 1;
                  }
                  return post(DONE);
               case SOFT: return arg == 0 ? (main.hasMoreText() ? MORE : OK) : -1;
               case MOVE:
                  // A finished message opens the outcome's choices when it has items. Otherwise
                  // Main posts the outcome's code, which the next frame maps through outcomeMove.
                  if (arg == DONE || arg == COMMAND) {
                     if (main.hasItems()) {
                        return CHOICES;
                     }
                     main.postOutcomeCode();
                     return -1;
                  }
                  return outcomeMove(arg);
            }
            break;
         case CHOICES: // the outcome's own choices; FIRE: updateChoice posts 49
            switch (hook) {
               case ENTER: main.initChoices(); break;
               case PAINT: main.paintChoices(); break;
               case KEY: if (arg == FIRE) { main.updateChoice(); return 1; } return browse(arg);
               case MOVE: return arg == 49 ? SUB_OUTCOME_LOADER : -1;
            }
            break;
         case SUB_OUTCOME_LOADER: return loader(hook, arg, SUB_OUTCOME);
         case SUB_OUTCOME: // the choice's outcome (getStatusText)
            switch (hook) {
               case ENTER: main.applyOutcome(); break;
               case PAINT: main.paintSubOutcome(); break;
               // FIRE hands over to Main's outcome code, which outcomeMove then maps on the next
               // frame.
               case KEY: if (arg == FIRE) { main.postOutcomeCode(); return 1; } return 0;
               case SOFT: return arg == 0 ? OK : -1;
               // The left soft key posts the same code; outcomeMove(COMMAND) is -1, so the state
               // stays put until that code arrives.
               case MOVE: if (arg == COMMAND) main.postOutcomeCode(); return outcomeMove(arg);
            }
            break;
         case LOST_WEEKS_LOADER: return loader(hook, arg, LOST_WEEKS);
         case LOST_WEEKS:
            // The turn is processed on entry, so the sequence that follows shows the lost weeks.
            if (hook == ENTER) main.processTurn();
            if (hook == PAINT) main.paintLostWeeks();
            return text(hook, arg, 8, SEQUENCE);
         case PATH_LOADER: return loader(hook, arg, PATH);
         case PATH: // the picture of the path taken
            if (hook == PAINT) main.paintPath();
            // Done code 8 goes to the sequence when there are effects, and straight back to the
            // outcomes otherwise.
            if (hook == MOVE && arg == 8) return main.hasEffects() ? SEQUENCE : OUTCOMES_AGAIN;
            return text(hook, arg, 8, -1);
         // ---- stat-change sequences ----
         case SEQUENCE:
         case AWARD_SEQUENCE:
         case DISS_SEQUENCE:
            switch (hook) {
               case PAINT:
                  if (s == SEQUENCE) main.paintSequence();
                  else if (s == AWARD_SEQUENCE) main.paintAwardSequence();
                  else main.paintDissSequence();
                  break;
               case UPDATE: main.tickSequence(); break;
               case SOFT: return arg == 0 ? MORE : -1;
               case MOVE:
                  // The left soft key asks Main to skip; only code 60 ends the sequence.
                  if (arg == COMMAND) main.requestSkip();
                  // The turn's effects are cleared before afterTurn picks the next state.
                  if (arg == 60) { main.clearTurnEffects(); return afterTurn(); }
                  return -1;
            }
            break;
         // ---- the end of the career ----
         case END: // the verdict (buildStatusText) under the last scene: no title picture is loaded here
            if (hook == ENTER) main.endCareer();
            if (hook == PAINT) main.paintCareerEnd();
            // Done code 12 leads from the verdict to the final status.
            return text(hook, arg, 12, FINAL_STATUS);
         case BANKRUPT:
            if (hook == ENTER) main.endBankruptCareer();
            if (hook == PAINT) main.paintBankrupt();
            return text(hook, arg, 12, FINAL_STATUS);
         case FINAL_STATUS:
            if (hook == PAINT) main.paintFinalStatus();
            // PAINT is handled before this switch; the switch handles the final list and its keys.
            switch (hook) {
               case LIST: return entry(arg, new int[] { AGAIN, TO_TITLE });
               case SOFT: return arg == 0 ? SELECT : -1;
               case MOVE:
                  switch (arg) {
                     case COMMAND: activateItem(); break;
                     // Again restarts at the name entry, so a new career begins from the name.
                     case ITEM + AGAIN: return NAME;
                     case ITEM + TO_TITLE: return TITLE_LOADER;
                  }
                  return -1;
            }
            break;
         // ---- rap battle ----
         case CHALLENGER_LOADER: return loader(hook, arg, CHALLENGE);
         case CHALLENGE: // who challenges (buildChallengeText)
            if (hook == PAINT) main.paintChallenge();
            return text(hook, arg, 6, CHALLENGE_ASK);
         case CHALLENGE_ASK:
            return askMenu(hook, arg, BATTLE_LOADER, BATTLE_LOST);
         case BATTLE_LOADER: return loader(hook, arg, GREETING);
         case GREETING: // the opponent's opening line (randomGreeting)
            if (hook == PAINT) main.paintPromptDialog();
            return text(hook, arg, 6, BATTLE_INTRO);
         case BATTLE_INTRO:
            switch (hook) {
               case ENTER: main.resetGame(); break;
               case PAINT: main.drawGameTitle(); break;
               case KEY: return fire(arg, DONE);
               // The game is reset on entry and restarted only when the battle begins.
               case MOVE: if (arg == DONE) { main.restartGame(); return BATTLE; } return -1;
            }
            break;
         case BATTLE: // the rounds: updateGame posts 53 (won) or 52 (lost)
            switch (hook) {
               case UPDATE: main.updateGame(); break;
               case PAINT: main.drawGame(); break;
               // Every game action is reported as taken and nothing is posted.
               case KEY: return 1;
               case SOFT: return arg == 0 ? PAUSE_KEY : GIVE_UP;
               // Only the timer is held and released around an application pause.
               case PAUSE: main.pauseTimer(); break;
               case RESUME: main.resumeTimer(); break;
               case MOVE:
                  switch (arg) {
                     case 53: return BATTLE_WON;
                     case 52: return BATTLE_LOST;
                     case COMMAND: return BATTLE_PAUSE;
                     case COMMAND + 1: return BATTLE_QUIT;
                  }
                  return -1;
            }
            break;
         case BATTLE_PAUSE:
         case BATTLE_QUIT:
            switch (hook) {
               // The pause screen pauses the battle; the give-up screen holds only the timer.
               case ENTER: if (s == BATTLE_PAUSE) main.pauseBattle(); else main.pauseTimer(); break;
               case PAINT: main.drawGame(); break;
               case SOFT: return arg == 0 ? GO_ON : s == BATTLE_QUIT ? GIVE_UP : -1;
               case MOVE:
                  // Go on resumes the timer and returns to the battle.
                  if (arg == COMMAND) { main.resumeTimer(); return BATTLE; }
                  if (arg == COMMAND + 1) main.stopTimer(); // a held timer would resume in the next game
                  // Giving up counts as a lost battle.
                  return arg == COMMAND + 1 ? BATTLE_LOST : -1;
            }
            break;
         case BATTLE_WON: // rewards; the opponent's last line (randomFarewell)
            if (hook == ENTER) main.rewardBattle();
            if (hook == PAINT) main.paintBattleWon();
            return text(hook, arg, 6, AWARD_SEQUENCE);
         case BATTLE_LOST:
            if (hook == ENTER) main.penalize();
            if (hook == PAINT) main.paintBattleLost();
            return text(hook, arg, 6, DISS_SEQUENCE);
         // ---- shooting: the fight with the person here, the ambush, the notices' shoot-out ----
         case FIGHTER_LOADER: return loader(hook, arg, FIGHT_TEXT);
         case FIGHT_TEXT:
            if (hook == PAINT) main.paintFightText();
            return text(hook, arg, 6, FIGHT_ASK);
         case FIGHT_ASK:
            return askMenu(hook, arg, FIGHT_LOADER, FIGHT_LOST);
         case FIGHT_LOADER: return loader(hook, arg, FIGHT_INTRO);
         case FIGHT_INTRO:
            if (hook == PAINT) main.paintFightIntro();
            // DONE or the OK soft key starts the boss music and scene and then enters the round.
            if (hook == MOVE && (arg == DONE || arg == COMMAND)) { main.playBossMusic(); main.startBossScene(); return FIGHT_PLAY; }
            // Handles FIRE and the soft keys, which post DONE for the move above.
            return proceed(hook, arg);
         case FIGHT_PLAY: return shooting(hook, arg, FIGHT_WON, FIGHT_LOST, FIGHT_PAUSE);
         case FIGHT_PAUSE: return shootingPause(hook, arg, FIGHT_PLAY, FIGHT_LOST);
         case FIGHT_WON:
            if (hook == ENTER) main.rewardBig();
            if (hook == PAINT) main.paintFightWon();
            return back(hook, arg, AWARD_SEQUENCE);
         case FIGHT_LOST:
            if (hook == ENTER) main.prepareNext();
            if (hook == PAINT) main.clearAndReport();
            return text(hook, arg, 8, DISS_SEQUENCE);
         case AMBUSH_LOADER: return loader(hook, arg, AMBUSH_TEXT);
         case AMBUSH_TEXT: // who lies in wait (buildNameText)
            if (hook == PAINT) main.paintAmbushText();
            return text(hook, arg, 8, AMBUSH_ASK);
         case AMBUSH_ASK:
            return askMenu(hook, arg, AMBUSH_PACK_LOADER, AMBUSH_LOST_LOADER);
         case AMBUSH_PACK_LOADER: return loader(hook, arg, AMBUSH_SCENE);
         case AMBUSH_SCENE: // (buildAmbushSceneText)
            if (hook == PAINT) main.paintSceneDialog();
            // Done code 8 starts the battle music and the walker scene instead of a text's next
            // state.
            if (hook == MOVE && arg == 8) { main.playBattleMusic(); main.startWalkerScene(); return AMBUSH_PLAY; }
            return text(hook, arg, 8, -1);
         case AMBUSH_PLAY: return shooting(hook, arg, AMBUSH_WON_LOADER, AMBUSH_LOST_LOADER, AMBUSH_PAUSE);
         case AMBUSH_PAUSE: return shootingPause(hook, arg, AMBUSH_PLAY, AMBUSH_LOST_LOADER);
         case AMBUSH_WON_LOADER: return loader(hook, arg, AMBUSH_WON);
         case AMBUSH_WON:
            if (hook == ENTER) main.rewardSmall();
            if (hook == PAINT) main.paintAmbushWon(); // the ambusher's picture: loader 88 dropped the scene's pack
            return text(hook, arg, 8, AWARD_SEQUENCE);
         case AMBUSH_LOST_LOADER: return loader(hook, arg, AMBUSH_LOST);
         case AMBUSH_LOST:
            if (hook == ENTER && main.rollEvent()) main.processTurn();
            if (hook == PAINT) main.paintAmbushLost();
            return text(hook, arg, 8, DISS_SEQUENCE);
         case SHOT_NOTICE_LOADER: return loader(hook, arg, SHOT_NOTICE);
         case SHOT_NOTICE: // notice 3: a shoot-out on the street
            if (hook == PAINT) main.paintShotNotice();
            return text(hook, arg, 8, SHOT_ASK);
         case SHOT_ASK:
            return askMenu(hook, arg, SHOT_LOADER, SHOT_LOST);
         case SHOT_LOADER: return loader(hook, arg, SHOT_INTRO);
         case SHOT_INTRO: // Main's loaders keep no pack for this state: the shoot-out's pack is loaded here
            // The shoot-out's resources are loaded on entry, before the intro is painted.
            if (hook == ENTER) main.loadResourceNamed("/Shooting");
            if (hook == PAINT) main.paintShotIntro();
            if (hook == MOVE && (arg == DONE || arg == COMMAND)) { main.playBattleMusic(); main.startWalkerScene(); return SHOT_PLAY; }
            return proceed(hook, arg);
         // With -1 for the paused state, the left soft key shows no label and a COMMAND code
         // returns -1, so this round cannot be paused.
         case SHOT_PLAY: return shooting(hook, arg, SHOT_WON, SHOT_LOST, -1);
         case SHOT_WON:
            if (hook == ENTER) { main.rewardWin(); main.grantBonus(); }
            if (hook == PAINT) main.paintResultDialog(); // the playfield, still loaded
            return text(hook, arg, 8, AWARD_SEQUENCE);
         case SHOT_LOST:
            if (hook == PAINT) main.paintResultScreen();
            return text(hook, arg, 8, DISS_SEQUENCE);
         case NOTICE4_LOADER: return loader(hook, arg, NOTICE4);
         case NOTICE4:
            if (hook == PAINT) main.paintNotice4();
            return back(hook, arg, TRAVEL_MAP);
         case NOTICE5_LOADER: return loader(hook, arg, NOTICE5);
         case NOTICE5:
            if (hook == PAINT) main.paintNotice5();
            return back(hook, arg, TRAVEL_MAP);
      }
      // Reached by states that handle a hook with break, and by any state number missing from the
      // table.
      return hook == SOFT || hook == MOVE ? -1 : 0;
   }

   // A loader: onLoadingStart starts the thread that loads the state's pictures and posts 60.
   private static int loader(int hook, int arg, int next) {
      // A loader starts on entry, polls every frame, and moves on to next when code 60 arrives.
      switch (hook) {
         case ENTER: main.onLoadingStart(); break;
         case UPDATE: main.onLoadingTick(); break;
         case PAINT:
            // Reads the static state, which go set before any hook ran, so loaders that share this
            // code paint their own screen.
            switch (state) {
               case TITLE_LOADER: main.refreshTitle(); break;
               case MAP_LOADER: main.refreshMap(); break;
               case INTRO_LOADER: main.refreshCaption(); break;
               case VENUE_LOADER: main.refreshVenueLoader(); break;
               case OUTCOME_LOADER: main.refreshOutcomeLoader(); break;
               case SUB_OUTCOME_LOADER: main.refreshSubOutcomeLoader(); break;
               case BATTLE_LOADER: main.refreshBattleLoader(); break;
               case CHALLENGER_LOADER: main.refreshChallengerLoader(); break;
               case FIGHTER_LOADER: main.refreshFighterLoader(); break;
               case LOST_WEEKS_LOADER: main.refreshLostWeeksLoader(); break;
               case FIGHT_LOADER:
               case AMBUSH_PACK_LOADER:
               case SHOT_LOADER: main.refreshShootingLoader(); break;
               case AMBUSH_LOADER: main.refreshAmbushLoader(); break;
               case HOW_TO_LOADER:
               case RULES_LOADER:
               case TIPS_LOADER:
               case KEYS_LOADER:
               case VERSION_LOADER: main.refreshPageLoader(); break;
               case AMBUSH_WON_LOADER:
               case AMBUSH_LOST_LOADER: main.refreshAmbushEndLoader(); break;
               default: main.refreshOtherLoader();
            }
            break;
         case MOVE: return arg == 60 ? next : -1;
      }
      return hook == MOVE || hook == SOFT ? -1 : 0;
   }

   // A text in the state's text box: FIRE shows the next page, or, once the text is read, posts done.
   // The done codes: 4 back to a menu, 5 to a list, 6 a trade, 8 a report, 12 the ending.
   private static int text(int hook, int arg, int done, int next) {
      // The done code picks which dismiss method FIRE calls; 12 and any other value go to the
      // ending's.
      switch (hook) {
         case KEY:
            if (arg != FIRE) {
               return 0;
            }
            switch (done) {
               case 4: main.dismissToMenu(); break;
               case 5: main.dismissToList(); break;
               case 6: main.dismissToTrade(); break;
               case 8: main.dismissToReport(); break;
               default: main.dismissToEnding();
            }
            return 1;
         // Offers More while Main has more text, otherwise OK.
         case SOFT: return arg == 0 ? (main.hasMoreText() ? MORE : OK) : -1;
         case MOVE:
            // The left soft key acts as FIRE by going through handleGameAction; it returns -1
            // because any move comes from the done code that follows.
            if (arg == COMMAND) {
               handleGameAction(FIRE);
               return -1;
            }
            // Only the state's own done code leads to next; a next of -1 keeps the state until its
            // own MOVE case intercepts the code.
            return arg == done ? next : -1;
      }
      return hook == SOFT || hook == MOVE ? -1 : 0;
   }

   // a screen that FIRE or the left soft key leaves for the state given
   private static int back(int hook, int arg, int next) {
      if (hook == MOVE) {
         // DONE from FIRE and the left soft key both lead to next.
         return arg == DONE || arg == COMMAND ? next : -1;
      }
      return proceed(hook, arg);
   }

   // FIRE and the left soft key post DONE
   private static int proceed(int hook, int arg) {
      // FIRE posts DONE and the left soft key is labelled OK; MOVE here never changes state,
      // leaving the move to the caller.
      switch (hook) {
         case KEY: return fire(arg, DONE);
         case SOFT: return arg == 0 ? OK : -1;
         case MOVE: return -1;
      }
      return 0;
   }

   // A list whose entries Main holds: UP/DOWN move, FIRE opens, the right soft key goes back.
   private static int list(int hook, int arg, int open, int previous) {
      switch (hook) {
         // FIRE posts DONE, which opens the entry; UP and DOWN move Main's selection.
         case KEY: return arg == FIRE ? post(DONE) : browse(arg);
         case SOFT: return arg == 1 ? BACK : -1;
         case MOVE: return arg == DONE ? open : arg == COMMAND + 1 ? previous : -1;
      }
      return 0;
   }

   // accept a battle or run from it (running counts as lost)
   private static int askMenu(int hook, int arg, int accept, int refuse) {
      // Fight and Run are the two rows; the left soft key picks the selected one on the next
      // frame.
      switch (hook) {
         case PAINT:
            switch (state) {
               case CHALLENGE_ASK: main.paintChallengeAsk(); break;
               case FIGHT_ASK: main.paintFightAsk(); break;
               case AMBUSH_ASK: main.paintAmbushAsk(); break;
               // Any other state that calls askMenu, so far only SHOT_ASK, paints the shoot-out
               // question.
               default: main.paintShotAsk();
            }
            break;
         case LIST: return entry(arg, new int[] { FIGHT, RUN });
         case SOFT: return arg == 0 ? SELECT : -1;
         case MOVE:
            switch (arg) {
               case COMMAND: activateItem(); break;
               case ITEM + FIGHT: return accept;
               case ITEM + RUN: return refuse;
            }
            return -1;
      }
      return 0;
   }

   // the menu of a place: type 1 hang-out, 2 area, 3 studio
   private static int placeMenu(int hook, int arg, int[] entries, int type) {
      switch (hook) {
         // Each place menu becomes both the hub for sequences and the place an encounter leaves
         // to.
         case ENTER: hub = state; leave = state; main.playGameMusic(); break;
         case PAINT:
            switch (type) {
               case 1: main.paintHangOutMenu(); break;
               case 2: main.paintAreaMenu(); break;
               default: main.paintStudioMenu();
            }
            break;
         case LIST: return entry(arg, entries);
         case SOFT: return arg == 0 ? SELECT : -1;
         case MOVE:
            switch (arg) {
               case COMMAND: activateItem(); break;
               case ITEM + HANG_OUT: return HANG_OUT_WAIT;
               case ITEM + PERFORM:
                  // Access already held opens the venue, a met requirement offers the price, and
                  // anything else throws the player out.
                  return main.hasAccess() ? VENUE_LOADER : main.meetsAccessRequirement() ? ACCESS_PRICE : THROWN_OUT;
               case ITEM + SHOP: return UPGRADES;
               case ITEM + RECORD:
                  // Without enough budget the studio refuses; otherwise Main sets up the round
                  // before the session screen.
                  if (!main.hasRecordingBudget()) {
                     return NO_BUDGET;
                  }
                  main.initRound();
                  return SESSION;
               // Leaving clears the visit before the map's loader.
               case ITEM + LEAVE: main.clearVisit(); return MAP_LOADER;
            }
            return -1;
      }
      return 0;
   }

   // A shooting round: tickShootingRound runs it and posts 53 (hit) or 52 (no hit).
   private static int shooting(int hook, int arg, int won, int lost, int paused) {
      switch (hook) {
         case UPDATE: main.tickShootingRound(); break;
         case PAINT: main.paintShootingRound(); break;
         case KEY: return 1;
         // The pause key is offered only when the round has a pause state.
         case SOFT: return arg == 0 && paused >= 0 ? PAUSE_KEY : -1;
         case PAUSE: main.suspendPlayback(); break;
         case RESUME: main.resumePlayback(); break;
         case MOVE:
            switch (arg) {
               case 53: return won;
               case 52: return lost;
               // COMMAND leads to the pause state, or to -1, meaning no move, when paused is -1.
               case COMMAND: return paused;
            }
            return -1;
      }
      return 0;
   }

   // a shooting round held: go on or give up
   private static int shootingPause(int hook, int arg, int play, int lost) {
      switch (hook) {
         // The fight's pause calls its own pause method; the ambush's pause suspends playback.
         case ENTER: if (state == FIGHT_PAUSE) main.pauseFight(); else main.suspendPlayback(); break;
         case PAINT: if (state == FIGHT_PAUSE) main.paintFightPause(); else main.paintAmbushPause(); break;
         case LIST: return entry(arg, new int[] { GO_ON, GIVE_UP });
         case SOFT: return arg == 0 ? SELECT : -1;
         case MOVE:
            switch (arg) {
               case COMMAND: activateItem(); break;
               // Go on resumes playback before returning to the round.
               case ITEM + GO_ON: main.resumePlayback(); return play;
               case ITEM + GIVE_UP: main.stopTimer(); return lost; // else the next round resumes the held timer
            }
            return -1;
      }
      return 0;
   }
}
