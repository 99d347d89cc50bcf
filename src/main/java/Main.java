import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet implements PlayerListener, Runnable {

    protected Engine screen;
    protected Display display;
    protected Graphics graphics;
    protected int screenWidth;
    protected int screenHeight;
    // six ints per entry: x, y, offset x, offset y, width, height
    private int[] clipStack = new int[72];
    private int stackTop;
    private int originX;
    private int originY;
    private long[] longValues = new long[10];
    private String text = "";

    private boolean musicEnabled = true;
    private boolean loopMusic = true;
    private boolean firstTurn = true;
    private final byte[] trackFlags = new byte[8];
    private final Object[] slots = new Object[8];
    private final int[] slotIds = new int[8];
    private int currentTrack = -1;
    private Object current;
    private int selected = -1;
    private boolean resourcesLoaded;
    private boolean playbackIdle;
    private int lastIndex = -1;
    private Object lastObject = null;
    protected int volume = 70;

    private final String[] strings = new String[481];
    private final int[] stringValues = new int[481];

   private String label;

   static final String[] labels;

   final void exitApp() {
      self().destroyApp(true);
      notifyDestroyed();
   }

   final void initDisplay() {
      Main self = self();
      this.display = Display.getDisplay(this);
      this.screen = new Engine(self);
   }

   final Main self() {
      return this;
   }

   public final void setGraphics(Graphics g) {
      this.graphics = g;
      this.resetClip();
   }

   public final void clearGraphics() {
      this.graphics = null;
   }

   final long getClipRect() {
      int top = stackTop;
      return top < 6 ? packRect(0, 0, 176, 220) : packRect(clipStack[top - 6], clipStack[top - 5], clipStack[top - 2], clipStack[top - 1]);
   }

   final void applyClipRect(long clip) {
      applyClipRectAt(clip, 0, 0);
   }

   final void applyClipRectAt(long clip, int dx, int dy) {
      int height = unpackHeight(clip);
      int width = unpackWidth(clip);
      int translateY = unpackY(clip) - originY;
      int translateX = unpackX(clip) - originX;
      pushClip(translateX + dx, translateY + dy, width, height, translateX, translateY);
   }

   final void popClip() {
      stackTop -= 2;
      int translateY = clipStack[--stackTop];
      int translateX = clipStack[--stackTop];
      int ty = clipStack[--stackTop];
      int tx = clipStack[--stackTop];
      int height = this.screenHeight = clipStack[stackTop - 1];
      int width = this.screenWidth = clipStack[stackTop - 2];
      this.graphics.translate(-tx, -ty);
      this.graphics.setClip(0, 0, width, height);
      originX -= translateX;
      originY -= translateY;
   }

   final void fillBackground(int color) {
      this.graphics.setColor(color);
      this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
   }

   final int drawStringAligned(int fontId, String text, int flags) {
      if (text == null) {
         return 0;
      } else {
         int x = 0;
         int y = 0;
         Main self = self();
         if ((flags & 8) != 0) {
            x += this.screenWidth;
         } else if ((flags & 1) != 0) {
            x += this.screenWidth / 2;
         }

         if ((flags & '\u0020') != 0) {
            y += this.screenHeight;
         } else if ((flags & 2) != 0) {
            y += this.screenHeight / 2;
         } else if ((flags & '@') != 0) {
            y += self.lineHeight(fontId);
         }

         return self.drawString(fontId, text, x, y, flags);
      }
   }

   private final void pushClip(int x, int y, int width, int height, int tx, int ty) {
      this.clipStack[this.stackTop++] = x;
      this.clipStack[this.stackTop++] = y;
      this.clipStack[this.stackTop++] = tx;
      this.clipStack[this.stackTop++] = ty;
      this.clipStack[this.stackTop++] = width;
      this.screenWidth = width;
      this.clipStack[this.stackTop++] = height;
      this.screenHeight = height;
      this.graphics.translate(x, y);
      this.graphics.setClip(0, 0, width, height);
      originX += tx;
      originY += ty;
   }

   // packs four 16-bit values into one long: x, y, width, height from high to low
   static final long packRect(int x, int y, int width, int height) {
      return (long)x << 48 | (long)y << 32 | (long)(width << 16) | (long)height;
   }

   static final int unpackX(long f) {
      return (int)(f >> 48) & '\uffff';
   }

   static final int unpackY(long f) {
      return (int)(f >> 32) & '\uffff';
   }

   static final int unpackWidth(long f) {
      return (int)(f >> 16) & '\uffff';
   }

   static final int unpackHeight(long f) {
      return (int)f & '\uffff';
   }

   private final void resetClip() {
      this.stackTop = 0;
      originX = 0;
      originY = 0;
      this.clipStack[this.stackTop++] = 176;
      this.screenWidth = 176;
      this.clipStack[this.stackTop++] = 220;
      this.screenHeight = 220;
   }

   public final void loadResources() {
      Object in = null;

      try {
         if ((in = this.getClass().getResourceAsStream("")) == null) {
            return;
         }

         DataInputStream in2 = new DataInputStream((InputStream)in);
         in2.skipBytes(3);
         int count = in2.readUnsignedByte();

         for(int i = 0; i < count; ++i) {
            if (in2.readBoolean()) {
               boolean loop = in2.readBoolean();
               int slotId = in2.readUnsignedByte();
               this.trackFlags[i] = (byte)(slotId | (loop ? 2 : 0));
               byte m = in2.readByte();
               if (m == -1) {
                  int n = in2.readUnsignedShort();
                  if (this.slots[i] == null) {
                     this.slots[i] = this.createPlayer(i, in2, n);
                  } else {
                     in2.skipBytes(n);
                  }
               } else {
                  this.slots[i] = this.slots[m];
               }
            }
         }

         in2.close();
      } catch (Throwable t) {
      }

      this.resourcesLoaded = true;
   }

   public final void updateSlot() {
      if (!this.resourcesLoaded && this.currentTrack == -1) {
         this.playbackIdle = true;
      } else {
         int currentId = this.currentTrack;
         Object currentObj = this.current;
         this.resetSlot();
         this.closePlayer(currentId, currentObj);
         if (currentId != -1 && this.isTrackPlaying(currentId)) {
            this.selected = currentId;
         }

         this.playbackIdle = true;
      }
   }

   public final void resumeTrack() {
      if (!this.resourcesLoaded) {
         this.playbackIdle = false;
      } else {
         if (!this.playbackIdle) {
            updateSlot();
         }

         reloadResources();
         this.playbackIdle = false;
         if (this.selected != -1) {
            playTrack(this.selected);
         }

         this.selected = -1;
      }
   }

   public final void refreshTrack() {
      if (this.currentTrack != -1) {
         if (this.shouldPlayTrack(this.currentTrack)) {
            if (this.isTrackPlaying(this.currentTrack)) {
               int track = this.currentTrack;
               this.resetSlot();
               this.playTrack(track);
            }
         } else if (current != null) {
            stopPlayer(current);
            removePlayerListener2(current);
            current = null;
         }

      }
   }

   public final void resetSlot() {
      if (current != null) {
         stopPlayer(current);
         removePlayerListener2(current);
         current = null;
      }

      this.selected = -1;
      this.currentTrack = -1;
   }

   public final void playTrack(int slot) {
      Object obj = this.getTrackObject(slot);
      if (obj != null) {
         if (this.isTrackLooping(slot)) {
            if (this.isTrackCurrent(slot)) {
               return;
            }

            if (this.currentTrack != -1 && this.slots[slot] == this.slots[this.currentTrack] && this.isTrackCurrent(this.currentTrack) && this.isTrackLooping(this.currentTrack)) {
               this.currentTrack = slot;
               return;
            }
         }

         this.resetSlot();
         if (this.playbackIdle) {
            if (this.isTrackPlaying(slot)) {
               this.selected = slot;
            }

         } else {
            this.currentTrack = slot;
            if (this.shouldPlayTrack(slot)) {
               current = this.startPlayer(slot);
            }

         }
      }
   }

   private final boolean isTrackCurrent(int slot) {
      return this.currentTrack == slot && current != null && (this.isTrackPlaying(slot) || this.isPlayerStarted(current));
   }

   final Object getTrackObject(int slot) {
      return this.slots[slot];
   }

   final boolean isTrackLooping(int slot) {
      return (this.trackFlags[slot] & 1) == 1;
   }

   final boolean isTrackPlaying(int slot) {
      return (this.trackFlags[slot] & 2) != 0;
   }

   final void clearTrackObject(int slot) {
      this.slots[slot] = null;
   }

   boolean shouldPlayTrack(int slot) {
      if (!musicEnabled) {
         return false;
      } else {
         return this.isTrackLooping(slot) ? loopMusic : firstTurn;
      }
   }

   final void setMusicEnabled(boolean enabled) {
      if (enabled != musicEnabled) {
         musicEnabled = enabled;
         this.refreshTrack();
      }
   }

   final boolean isMusicEnabled() {
      return musicEnabled;
   }

   public final void initSounds() {
      this.loadResources();
   }

   public final Object createPlayer(int slotIdx, DataInputStream in, int length) {
      try {
         byte[] data = new byte[length];
         readBytes(in, data, 0, length);
         Player player = Manager.createPlayer(new ByteArrayInputStream(data), "");
         this.configurePlayer(player, this.isTrackPlaying(slotIdx));
         return player;
      } catch (Throwable t) {
      }

      return null;
   }

   public final Object startPlayer(int slotIdx) {
      Player player = this.openPlayer(slotIdx);
      if (player != null) {
         try {
            player.start();
         } catch (Throwable ta) {
         }
      }

      return player;
   }

   public final void stopPlayer(Object obj) {
      Player player = (Player)obj;

      try {
         player.stop();
      } catch (Throwable e) {
      }

   }

   public final void removePlayerListener2(Object obj) {
      ((Player)obj).removePlayerListener(this);
   }

   public final void closePlayer(int slot, Object obj) {
      if (slot != -1) {
         this.clearTrackObject(slot);
      }

      if (obj != null) {
         try {
            ((Player)obj).close();
         } catch (Exception e) {
         }
      }

   }

   public final void reloadResources() {
      this.loadResources();
   }

   public final boolean isPlayerStarted(Object obj) {
      return ((Player)obj).getState() == 400;
   }

   public final void playerUpdate(Player player, String event, Object eventData) {
      if ("".equals(event)) {
         this.refreshTrack();
      } else if ("".equals(event)) {
         try {
            Thread.sleep(2000L);
         } catch (InterruptedException ie) {
         }

         this.refreshTrack();
      }

   }

   private final Player openPlayer(int slot) {
      Player player = null;

      try {
         player = (Player)this.getTrackObject(slot);
         player.addPlayerListener(this);
         player.setMediaTime(0L);
      } catch (Throwable t) {
      }

      return player;
   }

   private final void configurePlayer(Player player, boolean enable) {
      player.setLoopCount(enable ? -1 : 1);

      try {
         player.prefetch();
      } catch (Throwable t) {
      }

   }

   void initAudio() {
      this.self().setMusicEnabled(true);
   }

   final String getString(int index) {
      return strings[index];
   }

   final String getStringAlt(int index) {
      return strings[4 + index];
   }

   final void loadStringTable(int[] ids) {
      this.label = new StringBuffer().append('/').append(stringsFileName()).toString();
      this.readStringTable(ids);
   }

   private final void readStringTable(int[] ids) {
      try {
         int read = 0;
         DataInputStream in = new DataInputStream(this.getClass().getResourceAsStream(this.label));
         in.readUnsignedByte();
         in.readUnsignedByte();
         in.readUnsignedByte();
         read += 3;
         int iCount = in.readUnsignedShort();
         read += 2;

         for(int i = 0; i < iCount; ++i) {
            int index = in.readUnsignedShort();
            read += 2;
            int len = in.readUnsignedShort();
            read += 2;
            this.strings[index] = in.readUTF();
            read += len;
         }

         in.close();
      } catch (IOException e) {
      }

   }

   static final int randomIndex(int count) {
      return absValue(Engine2.nextInt()) % count;
   }

   static final int indexForFlag(int flag) {
      switch(flag) {
      case 1:
         return 0;
      case 2:
         return 1;
      case 4:
         return 2;
      case 8:
         return 3;
      default:
         return -1;
      }
   }

   static final int horizontalDelta(int flags) {
      return ((flags & 2) == 0 ? 0 : 1) + ((flags & 8) == 0 ? 0 : -1);
   }

   static final int verticalDelta(int flags) {
      return ((flags & 4) == 0 ? 0 : 1) + ((flags & 1) == 0 ? 0 : -1);
   }

   static final int absValue(int v) {
      return v < 0 ? -v : v;
   }

   static final int maxValue(int v1, int v2) {
      return v1 > v2 ? v1 : v2;
   }

   static final int minValue(int v1, int v2) {
      return v1 < v2 ? v1 : v2;
   }

   static final int signOf(int x) {
      if (x == 0) {
         return 0;
      } else {
         return x < 0 ? -1 : 1;
      }
   }

   static final int sinScaled(int deg, int scale) {
      deg %= 360;
      long result = 0L;
      if (deg < 0) {
         deg = 360 + deg;
      }

      switch(deg / 90) {
      case 0:
         result = (long)sinTable[deg];
         break;
      case 1:
         result = (long)sinTable[180 - deg];
         break;
      case 2:
         result = (long)(-1 * sinTable[deg - 180]);
         break;
      case 3:
         result = (long)(-1 * sinTable[360 - deg]);
      }

      return (int)(result * (long)scale >> 16);
   }

   static final int clampValue(int val, int min, int max) {
      if (val < min) {
         return min;
      } else {
         return val > max ? max : val;
      }
   }

   static final int redComponent(int rgb) {
      return rgb >> 16 & 255;
   }

   static final int greenComponent(int rgb) {
      return rgb >> 8 & 255;
   }

   static final int blueComponent(int rgb) {
      return rgb & 255;
   }

   static final byte[] toBytes(String v) {
      byte[] r = new byte[v.length()];

      for(int i = 0; i < v.length(); ++i) {
         r[i] = (byte)('\u00ff' & v.charAt(i));
      }

      return r;
   }

   static final void replaceDollarArgs(StringBuffer s, int index, String substitution) {
      for(int i = 0; i < s.length() - 1; ++i) {
         if (s.charAt(i) == '$') {
            char c = s.charAt(i + 1);
            if (c >= '0' && c <= '9' && c == '0' + index || c >= 'A' && c <= 'F' && c == 'A' + index - 10) {
               s.delete(i, i + 2);
               s.insert(i, substitution);
               i += substitution.length();
            }
         }
      }

   }

   static final String splitField(String source, int index, char delimiter) {
      int strLen = source.length();
      int begin = 0;

      while(begin < strLen - 1) {
         int end;
         if ((end = source.indexOf(delimiter, begin)) == -1) {
            end = strLen;
         }

         if (index == 0) {
            return source.substring(begin, end);
         }

         --index;
         begin = end + 1;
      }

      return null;
   }

   final Image readImage(DataInputStream in) throws IOException {
      int imageLength = in.readUnsignedShort();
      self().readBytes(in, this.buffer, 0, imageLength);
      return createImageFromBytes(this.buffer, imageLength);
   }

   final int readBytes(DataInputStream in, byte[] buff, int offset, int len) throws IOException {
      in.readFully(buff, offset, len);
      return len;
   }

   final int readResourceSize(String resName) {
      int size = 0;

      try {
         DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream(resName));
         size = dis.read(this.buffer);
         dis.close();
      } catch (IOException e) {
      } catch (Throwable t) {
         throw new RuntimeException(new StringBuffer().append(resName).append("").append(t.getMessage()).toString());
      }

      return size;
   }

   protected static final int[] sinTable = {};
   private static int frameCount = 0;
   private static boolean paused2 = false;

   protected final byte[] buffer = new byte[14399];
   private byte[] tempData;
   private byte[][] chunks = new byte[30][];
   private Object[] objects = new Object[30];
   private int cacheIndex;
   private static byte[][] fontData = new byte[2][];
   private static Font[] fonts = new Font[2];
   private int numberBuffer = -1;
   private long startTime;
   private long endTime;
   private long elapsedTime;
   private long keyDownNegMask;
   private long firePosMask;
   private long fireNegMask;
   private int counter;
   private long elapsed;
   private long deadline2;
   int[] hitCounts = new int[6];
   int[] counts = new int[6];
   int slotCursor = 0;
   private static int[][] frameData;
   private static int[] frameWidths;
   protected Engine2 timer = new Engine2(Platform.seed());
   private static final int[] emptyInts = {};
   private final Sprite[] spriteSlots = new Sprite[3];
   private short[] codes = new short[20];
   private Vector knownWords;
   private static final byte[] emptyBytes = toBytes("");
   private static final byte[] emptyBytes3 = toBytes("");
   private static final byte[] emptyBytes4 = toBytes("");
   private static final byte[] emptyBytes5 = toBytes("");
   private static final byte[] emptyBytes2 = toBytes("");
   // begins with the chunk type tag PLTE
   private static final byte[] tableBytes = new byte[772];
   private static int maxItems;
   int rowOffset;
   int cursor;
   int cursorY;
   int index;
   int category;
   int index2;
   int count;
   int currentIndex2;
   private Thread[] threads = new Thread[6];
   private Image[] images;
   private int pageIndex;
   private int imageIndex;
   private volatile boolean running;
   private int[] pair = new int[2];
   private int appState = 0;
   boolean handled = false;
   private int pendingAction = 0;
   String caption;
   boolean active2;
   boolean flagB;
   boolean ready;
   boolean sceneReady;
   boolean changed;
   private boolean checking;
   private boolean paused;
   private boolean blocked;
   public boolean hasKeyboard;
   public boolean cheatEnabled;
   protected Image backBuffer;
   protected Image bottomImage;
   protected boolean dirty2;
   private Image background = null;
   private Image icon = null;
   private boolean overlayVisible = false;
   private int animStep = 0;
   private int iconState = 0;
   private int mode2 = 0;
   private int offsetY = 0;
   private int currentMenu = -1;
   private int listTop;
   private int hoverItem;
   private long deadline;
   private int currentIndex;
   private boolean active;
   private int bonus;
   private int[][] affinity = new int[7][7];
   int[][] entries = new int[3][15];
   int entryCount = -1;
   boolean levelLoaded;
   boolean blinkOn = true;
   private int[] baseValues = new int[7];
   int[] enemyX = new int[7];
   private int[] enemyY = new int[7];
   boolean[] keyDown = new boolean[6];
   int[] keyCount = new int[6];
   private boolean[] flagsHeld = new boolean[6];
   private int[] hits = new int[6];
   private int[] shotX = new int[6];
   private int[] misses = new int[6];
   int playerX;
   int mode;
   int[] counts2 = new int[5];
   int bonus2;
   boolean[] flags3 = new boolean[10];
   private int level = 0;
   int money;
   int choice;
   boolean dirty;
   boolean[] powerups = new boolean[7];
   boolean[] bought = new boolean[3];
   private boolean[] flags = new boolean[5];
   private boolean demoMode;
   boolean dirty3;
   public static int itemCount;
   public static int maxLayers;
   public static int maxWidth;
   public static int behindState;
   public static int aheadState;
   public static int currentState;
   public static int doneState;
   int[] history = new int[Main.itemCount];
   int[] itemKinds = new int[Main.itemCount];
   int[] itemCosts = new int[Main.itemCount];
   int[] itemRates = new int[Main.itemCount];
   int[] costs = new int[Main.itemCount];
   int[] ranks = new int[Main.itemCount];
   int[] history2 = new int[Main.itemCount];
   int[] itemNameIds = new int[Main.itemCount];
   String[] spriteNames = new String[Main.itemCount];
   private boolean hasNew;
   private int[] layerX = new int[Main.itemCount];
   private int[] layerY = new int[Main.itemCount];
   private boolean completed;
   private boolean layerDirty;
   int layerCount;
   public int attempts = 0;
   int bonusCount = 0;
   private int[] comboCounts = new int[3];
   private int state = 0;
   private int[] array;
   private int action;
   private String message;
   private String hintText;
   private int dialogId;
   private int[] menuItems = new int[22];
   private int counter2 = 0;
   private int level2 = 0;
   private int difficulty = 3;
   private boolean menuOpen = false;
   private boolean confirmed = false;
   private boolean loaded = false;
   private boolean muted = false;
   boolean[] cleared = new boolean[7];
   private int labelWidth;
   private int charIndex;
   private int labelIndex;
   String input = "";
   private int keyCode;
   private boolean cursorHidden;
   private int blinkStart;
   private static final int defaultLabel;
   private int labelSpacing = 3;
   private int frameTimer = 0;
   private int labelPad = 0;
   private int labelMargin = 0;
   private int labelShift = 0;
   private int count2 = 0;
   private int[] labelValues = new int[5];
   private int labelStep;
   private int[] amounts = new int[5];
   private int[] bonus3 = new int[10];
   private int[] labelRows = new int[10];
   private int[] kinds = new int[10];
   private int[] counters = new int[10];
   private int count3;
   private int labelMode = 2;
   private int flag2 = 2;
   private int labelCursor = 0;
   private int combo = 0;
   private int[] labelHistory = new int[5];
   private int[] labelFlags = new int[10];
   private int delay;
   private boolean finished;
   private int labelBase;
   private int labelHeight2;
   private int labelBuffer;
   private int health;
   private String hitText;
   boolean labelVisible = false;
   int labelSelected;
   private boolean[] flags2 = new boolean[7];
   private int labelTimer;
   boolean endRequested;

   public Main() {
      this.initDisplay();
      this.gameInit();
      this.loadFrameData();
      this.initResources();
      this.initSettings();
      this.loadSplashImages();
   }

   static {
      tableBytes[0] = 80;
      tableBytes[1] = 76;
      tableBytes[2] = 84;
      tableBytes[3] = 69;
      maxItems = 1;
      itemCount = 6;
      maxLayers = 6;
      maxWidth = -1;
      behindState = 2;
      aheadState = 3;
      currentState = 1;
      doneState = 0;
      labels = new String[] { "", "", "",
            "", "", "",
            "", "", "",
            "" };
      defaultLabel = fixedDiv(fixedDiv(intToFixed(172), intToFixed(6)), intToFixed(827));
   }
}
