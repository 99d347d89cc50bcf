import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet implements PlayerListener, Runnable {
  protected Engine screen;
  protected Display display;
  protected Graphics graphics;
  private long[] longSlots = new long[10];
  private String text = "";
  private final int[] slotIds = new int[8];
  private int currentTrack = -1;
  private Object current;
  private int selected = -1;
  private boolean playbackIdle;
  private int lastIndex = -1;
  protected int fontSize = 70;
  private final int[] menuLimits = new int[481];
  private static boolean paused2 = false;
  protected final byte[] buffer = new byte[14399];
  private byte[] tempData;
  private byte[][] chunks = new byte[30][];
  private int cacheIndex;
  private static byte[][] fontData = new byte[2][];
  private long startTime;
  private int counter;
  private long elapsed;
  int[] hitCounts = new int[6];
  protected Engine2 timer = new Engine2(Platform.getClock());
  private final Sprite[] spriteSlots = new Sprite[3];
  private short[] codes = new short[20];
  private Vector knownWords;
  private static final byte[] emptyBytes = toBytes("");
  private static final byte[] emptyBytes2 = toBytes("");
  private static int maxItems;
  int dy;
  int cursor;
  int cursorY;
  int index;
  int category;
  int index2;
  int count;
  int currentIndex2;
  private Thread[] threads = new Thread[6];
  private Image[] images;
  private int dragOffset;
  private int imageIndex;
  private volatile boolean running;
  private int[] pair = new int[2];
  private int appState = 0;
  boolean labelVisible = false;
  String caption;
  boolean active2;
  boolean flagB;
  boolean ready;
  boolean sceneReady;
  boolean changed;
  private boolean checking;
  private boolean paused;
  public boolean hasKeyboard;
  public boolean cheatEnabled;
  protected Image backgroundImage;
  protected boolean extraFlag;
  private Image cachedImage = null;
  private int stepCount = 0;
  boolean blinkOn = true;
  private int[] statValues = new int[7];
  boolean[] optionFlags = new boolean[6];
  private int[] itemCounts = new int[6];
  boolean[] flags3 = new boolean[10];
  int money;
  int choice;
  boolean[] modeFlags = new boolean[3];
  private boolean[] stateFlags = new boolean[5];
  public static int slotCount;
  public static int globalCount;
  public static int globalValue;
  public static int globalIndex;
  public static int globalState;
  int[] baseValues = new int[Main.slotCount];
  int[] extraValues = new int[Main.slotCount];
  int[] bonusValues = new int[Main.slotCount];
  int[] currentValues = new int[Main.slotCount];
  private int[] savedValues = new int[Main.slotCount];
  public int selection = 0;
  int bonusCount = 0;
  private int option;
  private int scrollOffset;
  private int position = 0;
  private int level = 0;
  static final String[] labels;
  private int gameIndex;
  String message = "";
  private int frameCount;
  private boolean visible;
  private int kind;
  private int defaultIndex = 0;
  private int eventCode;
  private int[] scores = new int[5];
  private int[] history = new int[10];
  private int[] rates = new int[10];
  private int eventIndex = 0;
  private int group;
  boolean confirmed = false;

  public final boolean handleSoftKey(int keyCode) {
    Main main = getMain();

    if (main.isRunning()) {
      if (keyCode == -6) {
        main.resumeGame();
      }
      return true;
    }

    if (main.hasOverlay()) {
      if (keyCode == -6) {
        main.closeOverlay();
        return true;
      }
      return false;
    }

    if (main.acceptsSoftKeys()) {
      if (keyCode == -6)
        Platform.triggerCommand(0);
      else if (keyCode == -7)
        Platform.triggerCommand(1);
      else if (keyCode == 0) {
        Platform.triggerCommand(3);
      } else {
        return false;
      }
      return true;
    }
    return false;
  }

  public final void afterPause() {}

  public final void onExit() {}

  public final String getTitleText()
  {
    return "";
  }

  public final int getTextMode()
  {
    return 0;
  }

  public final void prepareStart()
  {
  }

  public final void clearScreen(Graphics graphics, int width, int height)
  {
    graphics.setClip(0, 0, width, height);
    graphics.setColor(16777215);
    graphics.fillRect(0, 0, width, height);
  }

  public final boolean isKeyHandled(int keyCode) { return false; }

  public boolean hasOverlay () { return false; }

  public void closeOverlay () {}

  public final void drawLine(Graphics graphics, int x1, int y1, int x2, int y2) {
    graphics.drawLine(x1, y1, x2, y2);
  }

  public final synchronized Sprite getLabeledSprite() {
    Sprite sprite = selectTask();
    sprite.setLabel(getTaskLabel());
    return sprite;
  }

  final Sprite selectTask() {
    return spriteSlots[getFrameValue(0, Platform.getState(), 8)];
  }

  private final String getTaskLabel() {
    int labelIndex = getFrameValue(0, Platform.getState(), 9);
    return (labelIndex == 0) ? getStateText() : getString(121 + labelIndex - 1);
  }

  final void storeSprite(Sprite sprite, int slot, long data, int offset, int flags) {
    configureSprite(sprite, data, offset, flags);
    spriteSlots[slot] = sprite;
  }

  final void configureSprite(Sprite sprite, long data, int offset, int flags) {
    sprite.setup(data, offset, flags);
  }

  // Returns how many characters of s, starting at start, fit into one line of maxWidth.
  // '|' forces a break, '_' is a soft hyphen, spaces and '-' are break points.
  final int lineLength(int font, int maxWidth, String s, int start) {
    int length = s.length();
    if (length < 1 || start >= length) {
      return 0;
    }
    int breakPos = -1;
    int endFlag = 0;
    int pos = start;
    int width = 0;
    while (endFlag == 0 && width < maxWidth && pos < s.length()) {
      char charAt = s.charAt(pos);
      width += getMain().charWidth(font, charAt);
      if (charAt == ' ' || charAt == '\t') {
        if (pos < length - 1) {
          char next = s.charAt(pos + 1);
          if (next != ':' && next != '?' && next != '!') {
            breakPos = pos;
          }
        } else {
          breakPos = pos;
        }
      } else {
        if (charAt == '-' && width < maxWidth) {
          breakPos = pos;
        } else if (charAt == '_' && width < maxWidth) {
          breakPos = pos;
          rememberHyphenated(s);
          width -= getMain().charWidth(font, charAt);
        } else if (charAt == '|') {
          endFlag = 1;
        } else {
          if (width < maxWidth) {
            pos++;
          }
          continue;
        }
      }
      pos++;
    }
    if (endFlag == 0 && pos < s.length()) {
      char charAt = s.charAt(pos);
      if (charAt == ' ' || charAt == '\t') {
        while (charAt == ' ' || charAt == '\t') {
          if (pos >= s.length()) {
            break;
          }
          charAt = s.charAt(pos);
          pos++;
        }
        return pos - start;
      }
      if (breakPos > -1) {
        pos = breakPos + 1;
      }
    }
    return pos - start;
  }

  final void drawLines(Graphics graphics, String s, int start, int y, short[] lengths, int first, int lineCount, int markedFont, int plainFont, int anchor) {
    int lineY = y;
    int pos = start;
    int font = -1;
    for (int line = 0; line < lineCount; line++) {
      short lineLength = lengths[first + line];
      font = selectFont(font, s, pos, markedFont, plainFont);
      int width = buyItem(getClipRect());
      int x = 0;
      if ((anchor & 0x1) != 0) {
        x = width / 2;
      } else if ((anchor & 0x8) != 0) {
        x = width;
      }
      drawTextLine(graphics, font, s, pos, lineLength, x, lineY, anchor, hasHyphen(s, pos, lineLength));
      lineY = lineY + getMain().lineHeight(font) + 1;
      pos += lineLength;
    }
  }

  final void drawWrappedText(Graphics graphics, int width, int height, String s, int markedFont, int plainFont, int anchor) {
    int totalHeight = layoutLines(width, height, s, markedFont, plainFont);
    int x = 0;
    if ((anchor & 0x1) != 0) {
      x = width / 2;
    } else if ((anchor & 0x8) != 0) {
      x = width;
    }
    int y = 0;
    int pos = 0;
    int font = -1;
    for (int line = 0; line < 20; line++) {
      short lineLength = codes[line];
      if (lineLength < 0) {
        break;
      }
      font = getMain().selectFont(font, s, pos, markedFont, plainFont);
      int lineHeight = getMain().lineHeight(font) + 1;
      if (line == 0) {
        if ((anchor & 0x2) != 0) {
          y = height / 2 - totalHeight / 2 + lineHeight / 2;
        } else if ((anchor & 0x20) != 0) {
          y = height - totalHeight + lineHeight;
        }
      }
      drawTextLine(graphics, font, s, pos, lineLength, x, y, anchor, hasHyphen(s, pos, lineLength));
      y += lineHeight;
      pos += lineLength;
    }
  }

  // A line starting with '§' uses the marked font; otherwise the font carries over.
  final int selectFont(int font, String s, int pos, int markedFont, int plainFont) {
    if (font < 0) {
      for (int i = pos; i >= 0; i--) {
        char charAt = s.charAt(i);
        if (charAt == '§') {
          return markedFont;
        }
        if (charAt == '|') {
          return plainFont;
        }
      }
      return plainFont;
    }
    if (pos > 0 && s.charAt(pos - 1) != '|') {
      return font;
    }
    return (s.charAt(pos) == '§') ? markedFont : plainFont;
  }

  // Splits s into lines stored in codes (-1 marks unused entries) and returns the total height.
  private int layoutLines(int width, int maxHeight, String s, int markedFont, int plainFont) {
    int totalHeight = 0;
    int pos = 0;
    int line = 0;
    int font = -1;
    while (line < 20 && pos < s.length() && totalHeight < maxHeight) {
      font = selectFont(font, s, pos, markedFont, plainFont);
      int lineHeight = getMain().lineHeight(font) + 1;
      codes[line] = (short) getMain().lineLength(font, width, s, pos);
      totalHeight += lineHeight;
      pos += codes[line];
      line++;
    }
    for (; line < 20; line++)
      codes[line] = -1;
    return totalHeight;
  }

  private void rememberHyphenated(String s) {
    if (knownWords == null) {
      knownWords = new Vector();
    }
    if (!knownWords.contains(s)) {
      knownWords.addElement(s);
    }
  }

  private boolean hasHyphen(String s, int start, int count) {
    return (knownWords != null && knownWords.contains(s) && s.indexOf('_', start) < start + count);
  }

  private void drawTextLine(Graphics graphics, int font, String s, int start, int count, int x, int y, int anchor, boolean hyphenated) {
    if (s.charAt(start) == '§') {
      start++;
      count--;
    }
    for (; count > 0; count--) {
      char charAt = s.charAt(start + count - 1);
      if (charAt != ' ' && charAt != '\t' && charAt != '|') {
        break;
      }
    }
    if (hyphenated) {
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < count; i++) {
        char charAt = s.charAt(start + i);
        if (charAt == '_') {
          if (i == count - 1) {
            buffer.append('-');
          }
          continue;
        }
        buffer.append(charAt);
      }
      getMain().drawFontString(font, graphics, buffer.toString(), x, y, anchor);
    } else {
      getMain().drawFontSubstring(font, graphics, s, start, count, x, y, anchor);
    }
  }

  public final Sprite createSprite() {
    return new StandardSprite(getMain());
  }

  public final Sprite createFlaggedSprite() {
    StandardSprite sprite = new StandardSprite(getMain());
    sprite.setFlag(true);
    return sprite;
  }

  public final Sprite createExtraSprite() {
    return new ExtraSprite(getMain());
  }

  final void initSprites() {
    Main main = getMain();
    main.storeSprite(main.createFlaggedSprite(), 0, 2252362464886847L, 0, 1);
    main.storeSprite(main.createSprite(), 1, 2533399354802338L, 0, 1);
    main.storeSprite(main.createExtraSprite(), 2, 8726239682494528L, 0, 0);
  }

  public final String getStateText() {
    switch (Platform.getState()) {
      case 3:
        return textForState3();
      case 6:
        return textForState6();
      case 8:
        return textForState8();
      case 23:
        return textForState23();
      case 25:
        return textForState25();
      case 28:
        return textForState28();
      case 29:
        return textForState29();
      case 33:
        return textForState33();
      case 38:
        return textForState38();
      case 57:
        return textForState57();
      case 60:
        return textForState60();
      case 65:
        return textForState65();
      case 74:
        return textForState74();
      case 78:
        return textForState78();
      case 98:
        return textForState98();
      case 106:
        return textForState106();
      case 123:
        return textForState123();
    }
    return null;
  }

  public final int getStateInt() {
    switch (Platform.getState()) {
      case 26:
        return dy;
      case 30:
        return cursor;
      case 47:
        return cursorY;
      case 49:
        return index;
      case 51:
        return category;
      case 118:
        return index2;
      case 120:
        return count;
      case 122:
        return currentIndex2;
      case 119:
        return index2;
      case 121:
        return count;
    }
    return Platform.getStateInt();
  }

  public final void setStateInt(int value)
  {
    switch (Platform.getState()) {
      case 26:
        dy = value;
        break;
      case 30:
        cursor = value;
        break;
      case 47:
        cursorY = value;
        break;
      case 49:
        index = value;
        break;
      case 51:
        category = value;
        break;
      case 118:
        index2 = value;
        break;
      case 120:
        count = value;
        break;
      case 122:
        currentIndex2 = value;
        break;
      case 119:
        index2 = value;
        break;
      case 121:
        count = value;
        break;
      default:
        Platform.setStateInt(value);
    }
  }

  public final int getStateLong()
  {
    switch (Platform.getState()) {
      case 26:
        return dyLimit();
      case 30:
        return cursorLimit();
      case 47:
        return cursorYLimit();
      case 49:
        return indexLimit();
      case 51:
        return categoryLimit();
      case 118:
        return index2Limit();
      case 120:
        return countLimit();
      case 122:
        return currentIndex2Limit();
      case 119:
        return index2Limit();
      case 121:
        return countLimit();
    }
    return Platform.getStateLong();
  }

  final int getStateEntry(int entry)
  {
    switch (Platform.getState()) {
      case 26:
        return dyEntry(entry);
      case 30:
        return cursorEntry(entry);
      case 47:
        return cursorYEntry(entry);
      case 49:
        return indexEntry(entry);
      case 51:
        return categoryEntry(entry);
      case 118:
        return index2Entry(entry);
      case 120:
        return countEntry(entry);
      case 122:
        return currentIndex2Entry(entry);
      case 119:
        return index2Entry(entry);
      case 121:
        return countEntry(entry);
    }
    return defaultStateEntry(entry);
  }

  final String getStateString(int entry)
  {
    switch (Platform.getState()) {
      case 26:
        return dyLabel(entry);
      case 30:
        return cursorLabel(entry);
      case 47:
        return cursorYLabel(entry);
      case 49:
        return indexLabel(entry);
      case 51:
        return categoryLabel(entry);
      case 118:
        return index2Label(entry);
      case 120:
        return countLabel(entry);
      case 122:
        return currentIndex2Label(entry);
      case 119:
        return index2Label(entry);
      case 121:
        return countLabel(entry);
    }
    return Platform.getStateString(entry);
  }

  // Runs the work of the worker thread stored in the given slot.
  final void runTask(int task)
  {
    switch (task) {
      case 0:
        runPrimaryTask();
        break;
      case 1:
        runGameLoop();
        break;
      case 2:
        initGame();
        break;
      case 3:
        loadScreenImages();
        break;
      case 4:
        runSecondaryTask();
        break;
      case 5:
        runExtraTask();
    }
  }

  public final void run()
  {
    int slot;
    synchronized (this.threads) {
      slot = findThreadIndex();
      if (slot == -1) {
        return;
      }
    }
    try
    {
      runTask(slot);
    }
    catch (Exception e1) {}
    synchronized (this.threads) {
      if (!(isNotCurrentThread(slot)))
        clearThread(slot);
    }
  }

  final boolean isNotCurrentThread(int slot) {
    synchronized (this.threads) {
      return (this.threads[slot] != Thread.currentThread());
    }
  }

  final void clearThread(int slot) {
    synchronized (this.threads) {
      this.threads[slot] = null;
    }
  }

  final void startThread(int slot) {
    startThreadWithPriority(slot, 1);
  }

  final void startThreadWithPriority(int slot, int priority) {
    Thread thread = new Thread(this);
    thread.setPriority(priority);
    synchronized (this.threads) {
      this.threads[slot] = thread;
    }
    thread.start();
  }

  private final int findThreadIndex() {
    Thread thread = Thread.currentThread();
    for (int i = 0; i < this.threads.length; i++) {
      if (this.threads[i] == thread)
        return i;
    }
    return -1;
  }

  public final void startWorker() {
    startThread(2);
  }

  public final void paintSplash() {
    if (!(this.running)) {
      clearScreen(this.graphics, 176, 220);
    } else {
      drawSplash();
      ((Object)this).notifyAll();
    }
  }

  public final void initGame()
  {
    try
    {
      try {
        Thread.sleep(500L);
      }
      catch (InterruptedException e1) {
      }
      Main main = getMain();
      prepareStart();
      this.running = true;
      int begin = Platform.getTime();
      initResources();
      initCoordinates(this.pair);
      initSprites();
      main.initWorld();
      onStart();
      enableMusic();
      loadGameData();
      loadValues((int[]) null);
      main.afterInit();
      // keep the splash screen up for at least 12 seconds in total
      long remaining = 12000 - Platform.getTime() + begin;

      if (remaining >= 100L)
        try {
          Thread.sleep(remaining);
        }
        catch (InterruptedException e1) {
        }
      synchronized (this) {
        Platform.setState(40);
      }
    } catch (Exception e1) {
    }
  }

  final void loadSplashImages()
  {
    this.images = new Image[3];
    this.images[0] = loadImage("/splash");

    for (int i = 1; i < this.images.length; i++)
      this.images[i] = loadImage(new StringBuffer().append("/splash").append(i + 1).toString());
    Platform.attach(getMain(), this.screen);
  }

  final boolean acceptsSoftKeys()
  {
    return true;
  }

  final boolean isStarted() {
    return this.running;
  }

  // Shows each splash image once, then moves on after 4 seconds.
  private final void drawSplash() {
    if (this.dragOffset < this.images.length) {
      int now = Platform.getTime();

      if (this.images[this.dragOffset] != null) {
        clearBackground();
        this.graphics.drawImage(this.images[this.dragOffset], 88, 110, 3);
        this.images[this.dragOffset] = null;
        this.imageIndex = now;
      } else {
        if (Platform.isFullRepaint()) {
          clearBackground();
        }
        if (now - this.imageIndex > 4000)
          this.dragOffset += 1;
      }
    } else {
      clearBackground();
    }
  }

  private final void clearBackground() {
    this.graphics.setClip(0, 0, 176, 220);
    this.graphics.setColor(16777215);
    this.graphics.fillRect(0, 0, 176, 220);
  }

  protected void destroyApp(boolean unconditional)
  {
    Platform.shutdown();
    onFire();
    if (Platform.getState() == 44) {
      return;
    }
    saveGameData();
    quitApp();
  }

  protected void startApp() {
    if (this.appState == 0) {
      this.appState = 2;
      startGame2();
      this.display.setCurrent(this.screen);
    }
  }

  protected void pauseApp()
  {
    pauseGame();
  }

  final void stopGame() {
    stopAll();
    getMain().onExit();
  }

  public void runExtraTask()
  {
  }

  final synchronized void syncPoint()
  {
  }

  final synchronized void pauseSynced() {
    pauseGame();
  }

  final boolean isRunning() {
    return this.appState == 2;
  }

  final void resumeGame()
  {
    startGame2();
  }

  private final void startGame2() {
    clearAllKeys();
    clearHeldKeys();
    if (this.appState == 2) {
      this.appState = 1;
      Platform.resume();
      onSoftKeyLeft();
      restoreState();
      afterResume();
      Platform.setFullRepaint(true);
      this.screen.invalidate();
    }
  }

  private final void pauseGame() {
    if (this.appState == 1) {
      this.appState = 2;
      clearAllKeys();
      clearHeldKeys();
      beforePause();
      storeProgress();
      Platform.setFullRepaint(true);
      this.screen.invalidate();
      Platform.pause();
      onSoftKeyRight();
      afterPause();
    }
  }

  final synchronized void paintFrame(Graphics graphics, int width, int height) {
    paintFrame2(graphics, width, height);
    if (this.appState == 2) {
      drawPauseScreen(graphics);
    }
  }

  private final void drawPauseScreen(Graphics graphics) {
    int barHeight = chooseValue(44, 73);
    graphics.setColor(0);
    graphics.fillRect(0, 220 - barHeight, 176, barHeight);
    graphics.setColor(13421772);
    drawLine(graphics, 1, 220 - barHeight + 2, 174, 220 - barHeight + 2);
    graphics.setFont(getMenuFont());
    graphics.drawString(formatText("Paused", getTextMode(), ','), 88, 220 - barHeight + 6, 17);
    graphics.drawString(formatText("Resume", getTextMode(), ','), 2, 218, 36);
  }

  final int status()
  {
    return Platform.getStatus();
  }

  final int state()
  {
    return Platform.getState();
  }

  final int time()
  {
    return Platform.getTime();
  }

  final void switchState(int state)
  {
    Platform.setState(state);
  }

  final void applySettings()
  {
    Platform.refresh();
  }

  final void requestRepaint(boolean full)
  {
    Platform.setFullRepaint(full);
  }

  final boolean repaintRequested()
  {
    return Platform.isFullRepaint();
  }

  public void handleIdle()
  {
  }

  public final void afterInit()
  {
  }

  public final void afterResume()
  {
  }

  public final void beforePause()
  {
  }

  // Applies the effect bound to a numeric code.
  public final void applyCheat(int code) {
    switch (code) {
      case 4626:
        this.bonusCount = clampMax(this.bonusCount + 100, 1000);
        clearEffects();
        return;
      case 4662:
        this.money += 100000;
        return;
      case 9827:
        for (int i = 0; i < 5; i++)
          unlockSlot(i);
        clearEffects();
        for (int i = 0; i < 3; i++)
          buyItem(i);
        clearEffects();
        return;
      case 13398:
        grantLevel(4);
        this.changed = true;
        clearEffects();
        return;
      case 25650:
        for (int i = 0; i < 10; i++) {
          if (!(this.flags3[i])) {
            unlockBonus(i);
            clearEffects();
            return;
          }
        }
        return;
      case 25377:
        unlockAll();
        clearEffects();
        return;
      case 14721:
        for (int from = 0; from < 7; from++) {
          for (int to = from; to < 7; to++) {
            setPairValue(from, to, 200, false, false);
          }
        }
        return;
      case 16696:
        for (int i = 1; i < 7; i++) {
          setLinkValue(0, i, 200, false, false);
        }
        return;
      case 13923:
        for (int i = 0; i < 7; i++) {
          unlockEntry(i);
        }
        clearEffects();
        for (int i = 0; i < 6; i++) {
          unlockOption(i);
        }
        clearEffects();
        for (int i = 0; i < 7; i++) {
          unlockExtra(i);
        }
        clearEffects();
        return;
      case 27030:
        addValue(0, 100, false);
        clearEffects();
        return;
      case 39321:
        this.sceneReady = true;
        return;
      case 29298:
        this.active2 = true;
        return;
      case 29798:
        this.flagB = true;
        return;
      case 14152:
        this.ready = true;
        getMain().modeValue = 6;
        return;
    }
  }

  public final boolean isMusicDisabled()
  {
    return !(isMusicEnabled());
  }

  public final void toggleMusic() {
    setMusicEnabled(isMusicDisabled());
    applySettings();
  }

  public final boolean isDataReady() {
    return (isDataLoaded() && !(this.blinkOn));
  }

  public final boolean isDataLoaded() {
    return this.paused;
  }

  public final boolean isSettingsSaved() {
    return this.checking;
  }

  public final void loadState(String name, DataInputStream stream)
    throws IOException
  {
    if (name.equals("gamedata")) {
      setMusicEnabled(stream.readBoolean());
      this.checking = stream.readBoolean();
    } else if (name.equals("")) {
      this.caption = stream.readUTF();
      this.choice = stream.readInt();
      readFirstSection(stream);
      readSecondSection(stream);
      readThirdSection(stream);
      readFourthSection(stream);
      readFifthSection(stream);
      readSixthSection(stream);
      this.bonusCount = stream.readInt();
      readSeventhSection(stream);
      readEighthSection(stream);
      this.money = stream.readInt();
      readNinthSection(stream);
      readTenthSection(stream);
      readEleventhSection(stream);
      this.paused = true;
      this.hasKeyboard = stream.readBoolean();
      this.cheatEnabled = stream.readBoolean();
      clearEffects();
      if (Platform.getTime() < 1000) {
        try {
          Thread.sleep(1000 - Platform.getTime());
        } catch (InterruptedException e) {
        }
      }
      Platform.setState(60);
    }
  }

  public final void saveState(String name, DataOutputStream stream)
    throws IOException
  {
    if (name.equals("gamedata")) {
      stream.writeBoolean(isMusicEnabled());
      stream.writeBoolean(this.checking);
    } else if (name.equals("")) {
      stream.writeUTF(this.caption);
      stream.writeInt(this.choice);
      writeFirstSection(stream);
      writeSecondSection(stream);
      writeThirdSection(stream);
      writeFourthSection(stream);
      writeFifthSection(stream);
      writeSixthSection(stream);
      stream.writeInt(this.bonusCount);
      writeSeventhSection(stream);
      writeEighthSection(stream);
      stream.writeInt(this.money);
      writeNinthSection(stream);
      writeTenthSection(stream);
      writeEleventhSection(stream);
      this.checking = true;
      this.blinkOn = true;
      stream.writeBoolean(this.hasKeyboard);
      stream.writeBoolean(this.cheatEnabled);

      if (Platform.getTime() < 1000) {
        try {
          Thread.sleep(1000 - Platform.getTime());
        } catch (InterruptedException e) {
        }
      }
      Platform.setState(60);
    }
  }
}
