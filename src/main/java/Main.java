/*
 * Runs a mobile music-career game as a MIDlet. The constructor builds the display canvas and loads
 * tables, fonts and splash images, then a worker thread loads sprites, sounds, strings and saved
 * settings before the game loop starts. Each loop tick calls Platform.update under this object's
 * lock and then repaints. Key events are folded into bitmasks that releaseKeys clears once per
 * tick, and every painter draws into nested regions kept on a clip stack of packed rectangles. The
 * career lives in plain arrays: ratings, a relation matrix, product values, a six-entry chart,
 * upgrades, licences and money, and each change is queued as an effect that drawSequence animates.
 * Settings and the career are written field by field into two record stores, and loadState must
 * read in exactly the order saveState writes.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Besides being the MIDlet, this object is the Runnable shared by every worker thread (run finds
 * its task from the thread slot) and the PlayerListener for all sound players. Its monitor also
 * guards Platform updates, key handling and painting.
 */
public class Main extends MIDlet implements PlayerListener, Runnable {

    /**
     * Span of the duration argument over which drawBadge eases the badge in from the left; once
     * duration reaches it the badge stays fully shown.
     */
    static final int MIN_TIME = 2000;
    /**
     * Duration drawCountdown passes when it is not animating, so the badge or meter is drawn fully
     * settled; drawBadge also adds sprite 8 only from this duration on.
     */
    static final int SAVE_WAIT = 3000;
    /**
     * Canvas created in initDisplay. It serves getGameAction for key codes, repaint and
     * serviceRepaints in tick, invalidate on pause and resume, and is made current in startApp.
     */
    protected Engine screen;
    protected Display display;
    /**
     * Graphics of the frame being painted, set by setGraphics and cleared by clearGraphics; every
     * drawing helper here draws through it.
     */
    protected Graphics graphics;
    /**
     * Width and height of the innermost pushed clip region, so painters can lay out relative to
     * their region; pushClip sets them and popClip restores the enclosing region's size.
     */
    protected int screenWidth;
    protected int screenHeight;
    // six ints per entry: x, y, offset x, offset y, width, height
    private int[] clipStack = new int[72];
    /**
     * Index of the next free int in clipStack. resetClip leaves it at 2 after storing the
     * full-screen size, so the first pushed entry occupies indices 2 to 7.
     */
    private int stackTop;
    /**
     * Sum of the region offsets applied so far, without the extra dx/dy of applyClipRectAt.
     * applyClipRectAt subtracts it so region constants can be given in screen coordinates.
     */
    private int originX;
    private int originY;
    private long[] longValues = new long[10];
    private String text = "";

    /**
     * Master sound switch read by shouldPlayTrack; it is stored as the first boolean of the
     * settings record.
     */
    private boolean musicEnabled = true;
    /**
     * musicTracksOn gates tracks whose flag bit 0 is set, soundTracksOn gates the rest; both only
     * matter while musicEnabled is true.
     */
    private boolean musicTracksOn = true;
    private boolean soundTracksOn = true;
    /**
     * Per-track flags from the sound resource: bit 0 marks a music track and bit 1 (value 2) a
     * looping track.
     */
    private final byte[] trackFlags = new byte[8];
    /**
     * Player objects per track index. Several indices may hold the same Player when the resource
     * marks a track as a copy of another.
     */
    private final Object[] slots = new Object[8];
    private final int[] slotIds = new int[8];
    /**
     * Track index last started or adopted, or -1 for none. refreshTrack keeps it set even after
     * stopping a disabled track, so the track can be restarted later.
     */
    private int currentTrack = -1;
    /**
     * The Player that was started for currentTrack, or null when nothing is playing.
     */
    private Object current;
    /**
     * Looping track to start again on resume, or -1. It is set when a looped track is interrupted
     * by a pause or requested while playback is idle.
     */
    private int pendingTrack = -1;
    /**
     * Becomes true after the first loadSounds; pauseSound and resumeTrack do less before then.
     */
    private boolean resourcesLoaded;
    /**
     * True between pauseSound and resumeTrack; while it is set playTrack only remembers looping
     * tracks instead of starting them.
     */
    private boolean playbackIdle;
    private int lastIndex = -1;
    private Object lastObject = null;
    /**
     * Playback volume value, initialized to 70.
     */
    protected int volume = 70;

    /**
     * String table indexed by the ids stored in the strings resource; ids the resource does not
     * contain stay null.
     */
    private final String[] strings = new String[481];
    private final int[] stringValues = new int[481];

   /**
    * Resource path of the string table, built by loadStringTable from getTitleText.
    */
   private String stringTablePath;

   /**
    * Characters per digit key, cycled by repeated quick presses of the same key in handleKey;
    * index is the digit value.
    */
   static final String[] keyChars;

   /**
    * Runs destroyApp(true) first so the game loop ends and settings are saved before the MIDlet
    * reports itself destroyed.
    */
   final void exitApp() {
      self().destroyApp(true);
      notifyDestroyed();
   }

   /**
    * Must run before loadSplashImages, which passes screen to Platform.attach; the constructor
    * calls it first for that reason.
    */
   final void initDisplay() {
      this.display = Display.getDisplay(this);
      this.screen = new Engine(this);
   }

   /**
    * Returns this object. Much of the code reaches methods through self() instead of calling them
    * directly.
    */
   final Main self() {
      return this;
   }

   /**
    * A new Graphics starts each frame with an empty clip stack at full screen size, so stale
    * pushes from a previous frame cannot shift drawing.
    */
   public final void setGraphics(Graphics g) {
      this.graphics = g;
      this.resetClip();
   }

   public final void clearGraphics() {
      this.graphics = null;
   }

   /**
    * Returns the innermost pushed region as a packed rectangle. Its x and y are that entry's
    * translation relative to the enclosing region, and width and height are the region size. With
    * no region pushed (stackTop 2) it returns the whole Engine.WIDTH by Engine.HEIGHT screen at
    * 0,0; drawLines reads only the width.
    */
   final long getClipRect() {
      int top = stackTop;
      return top < 6 ? packRect(0, 0, Engine.WIDTH, Engine.HEIGHT) : packRect(clipStack[top - 6], clipStack[top - 5], clipStack[top - 2], clipStack[top - 1]);
   }

   final void applyClipRect(long clip) {
      // Region coordinates are absolute screen positions: inside a region at (10,20),
      // applyClipRect(packRect(15,30,w,h)) translates by only (5,10).
      applyClipRectAt(clip, 0, 0);
   }

   /**
    * dx and dy are added to the Graphics translation but not to originX/originY. The shift
    * therefore carries on to every region nested inside, which is how list rows reuse one row
    * constant at several heights.
    */
   final void applyClipRectAt(long clip, int dx, int dy) {
      int height = unpackHeight(clip);
      int width = unpackWidth(clip);
      // Subtracting the accumulated origin turns the absolute region position into an offset from
      // the current translation.
      int translateY = unpackY(clip) - originY;
      int translateX = unpackX(clip) - originX;
      pushClip(translateX + dx, translateY + dy, width, height, translateX, translateY);
   }

   /**
    * Undoes the most recent pushClip and must be paired with it. It drops that entry's size, reads
    * back its offsets, and takes the restored size from the entry beneath; at the bottom these are
    * the full-screen values stored by resetClip.
    */
   final void popClip() {
      // Skips the width and height of the entry being removed; they are not needed to undo it.
      stackTop -= 2;
      // Despite their names, translateY and translateX receive the origin offsets (pushClip's tx,
      // ty), while ty and tx below receive the full Graphics translation including dx/dy.
      int translateY = clipStack[--stackTop];
      int translateX = clipStack[--stackTop];
      int ty = clipStack[--stackTop];
      int tx = clipStack[--stackTop];
      // The previous entry's width and height sit just below its removed offsets, or are the base
      // screen size when no region remains.
      int height = this.screenHeight = clipStack[stackTop - 1];
      int width = this.screenWidth = clipStack[stackTop - 2];
      // Translating back by the same amount pushClip applied returns the Graphics origin to the
      // enclosing region.
      this.graphics.translate(-tx, -ty);
      // The restored clip is the enclosing region's full rectangle; it is not intersected with
      // anything older.
      this.graphics.setClip(0, 0, width, height);
      originX -= translateX;
      originY -= translateY;
   }

   /**
    * Fills the whole current clip region; callers push a region first to paint a panel background.
    */
   final void fillBackground(int color) {
      this.graphics.setColor(color);
      this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
   }

   /**
    * Draws text positioned inside the current region by its anchor flags and returns the drawn
    * width, or 0 for null text. Bit 8 aligns right, 1 centres horizontally, 32 bottom, 2 centres
    * vertically and 64 moves down one line height for baseline drawing; the same flags are passed
    * on as the anchor. Example: flags 3 in a 100 by 20 region draws centred at (50,10).
    */
   final int drawStringAligned(int fontId, String text, int flags) {
      if (text == null) {
         return 0;
      } else {
         int x = 0;
         int y = 0;
         if ((flags & 8) != 0) {
            x += this.screenWidth;
         } else if ((flags & 1) != 0) {
            x += this.screenWidth / 2;
         }

         if ((flags & 32) != 0) {
            y += this.screenHeight;
         } else if ((flags & 2) != 0) {
            y += this.screenHeight / 2;
         } else if ((flags & 64) != 0) {
            y += lineHeight(fontId);
         }

         return drawString(fontId, text, x, y, flags);
      }
   }

   /**
    * Stores a six-int entry (translation x and y, origin offsets, width, height) and makes the
    * region current. The clip is set to 0,0,width,height in the new translation and is not
    * intersected with the enclosing clip. With 72 ints and 2 used by the base, at most 11 regions
    * can be nested.
    */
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
      // Only tx/ty enter the origin, which keeps later region constants absolute while the dx/dy
      // shift still applies to nested drawing.
      originX += tx;
      originY += ty;
   }

   // packs four 16-bit values into one long: x, y, width, height from high to low
   static final long packRect(int x, int y, int width, int height) {
      // Example: packRect(10,20,30,40) puts 10 in bits 48 to 63, 20 in 32 to 47, 30 in 16 to 31
      // and 40 in 0 to 15, and the unpack methods below return each field back.
      return (long)x << 48 | (long)y << 32 | (long)(width << 16) | (long)height;
   }

   static final int unpackX(long f) {
      // Shifts the wanted field down and masks to 16 bits, so values come back in 0..65535.
      return (int)(f >> 48) & 0xFFFF;
   }

   static final int unpackY(long f) {
      return (int)(f >> 32) & 0xFFFF;
   }

   static final int unpackWidth(long f) {
      return (int)(f >> 16) & 0xFFFF;
   }

   static final int unpackHeight(long f) {
      return (int)f & 0xFFFF;
   }

   /**
    * Resets the clip stack to only the full-screen size and zero origin; getClipRect and popClip
    * treat these two ints as the outermost region.
    */
   private final void resetClip() {
      this.stackTop = 0;
      originX = 0;
      originY = 0;
      this.clipStack[this.stackTop++] = Engine.WIDTH;
      this.screenWidth = Engine.WIDTH;
      this.clipStack[this.stackTop++] = Engine.HEIGHT;
      this.screenHeight = Engine.HEIGHT;
   }

   /**
    * Reads the sound resource: 3 skipped header bytes, a track count, then for each track a
    * presence flag, loop flag, flag byte, source index and, when the source index is -1, a 2-byte
    * length and the audio bytes. Only slots that are still null get a new Player, so calling it
    * again after pauseSound (which nulls the current slot) rebuilds just that slot. Any failure
    * leaves the remaining slots empty, and resourcesLoaded becomes true either way.
    */
   public final void loadSounds() {
      InputStream in = null;

      try {
         if ((in = this.getClass().getResourceAsStream("")) == null) {
            return;
         }

         DataInputStream stream = new DataInputStream(in);
         stream.skipBytes(3);
         int count = stream.readUnsignedByte();

         for(int i = 0; i < count; ++i) {
            if (stream.readBoolean()) {
               boolean loop = stream.readBoolean();
               int flags = stream.readUnsignedByte();
               // The loop flag is stored as bit 1 beside the resource's own flag bits;
               // isLoopedTrack and configurePlayer read it.
               this.trackFlags[i] = (byte)(flags | (loop ? 2 : 0));
               byte sameAs = stream.readByte();
               if (sameAs == -1) {
                  int length = stream.readUnsignedShort();
                  if (this.slots[i] == null) {
                     this.slots[i] = this.createPlayer(i, stream, length);
                  } else {
                     // An existing Player is kept and its audio bytes are skipped, so the stream
                     // stays aligned for the next track.
                     stream.skipBytes(length);
                  }
               } else {
                  // A non-negative source index reuses that earlier slot's Player object, so both
                  // tracks share one Player.
                  this.slots[i] = this.slots[sameAs];
               }
            }
         }

         stream.close();
      } catch (Throwable t) {
      }

      this.resourcesLoaded = true;
   }

   /**
    * Stops sound for a pause. Before any sound is loaded and with no track running it only marks
    * playback idle. Otherwise it stops and closes the current Player, clears its slot so the next
    * loadSounds creates it fresh, and remembers a looping track in pendingTrack for resumeTrack.
    */
   public final void pauseSound() {
      if (!this.resourcesLoaded && this.currentTrack == -1) {
         this.playbackIdle = true;
      } else {
         // The id and Player are captured first because stopTrack resets currentTrack and current.
         int currentId = this.currentTrack;
         Object currentObj = this.current;
         this.stopTrack();
         this.closePlayer(currentId, currentObj);
         if (currentId != -1 && this.isLoopedTrack(currentId)) {
            // Set after stopTrack, which would otherwise clear pendingTrack again.
            this.pendingTrack = currentId;
         }

         this.playbackIdle = true;
      }
   }

   /**
    * Restores sound after a pause: a fresh pause first when not idle, then reloading any slots
    * closed by pauseSound, then playing the remembered looping track.
    */
   public final void resumeTrack() {
      if (!this.resourcesLoaded) {
         this.playbackIdle = false;
      } else {
         if (!this.playbackIdle) {
            pauseSound();
         }

         reloadResources();
         // Cleared before playTrack; while playbackIdle is true playTrack would only store the
         // track in pendingTrack again.
         this.playbackIdle = false;
         if (this.pendingTrack != -1) {
            playTrack(this.pendingTrack);
         }

         // Cleared after the call; playTrack's own stopTrack also clears it, so no track is
         // restarted twice.
         this.pendingTrack = -1;
      }
   }

   /**
    * Applies a change of the enable switches to the current track. If the track may still play and
    * loops it is restarted from the beginning; if it may not, its Player is stopped but
    * currentTrack is kept, so re-enabling sound can restart it. A one-shot track that is still
    * allowed is left as it is.
    */
   public final void refreshTrack() {
      if (this.currentTrack != -1) {
         if (this.shouldPlayTrack(this.currentTrack)) {
            if (this.isLoopedTrack(this.currentTrack)) {
               int track = this.currentTrack;
               this.stopTrack();
               this.playTrack(track);
            }
         } else if (current != null) {
            stopPlayer(current);
            detachPlayerListener(current);
            current = null;
         }

      }
   }

   /**
    * Stops and detaches the current Player and forgets both the current and the pending track; the
    * Player itself stays open in its slot for reuse.
    */
   public final void stopTrack() {
      if (current != null) {
         stopPlayer(current);
         detachPlayerListener(current);
         current = null;
      }

      this.pendingTrack = -1;
      this.currentTrack = -1;
   }

   /**
    * Starts track slot unless it has no Player. A music track already playing is not restarted,
    * and a music track sharing the running Player is adopted without a restart. Otherwise the old
    * track stops; while paused a looping track is only remembered, else currentTrack is set and
    * the Player starts if the switches allow it.
    */
   public final void playTrack(int slot) {
      Object obj = this.getTrackObject(slot);
      if (obj != null) {
         if (this.isMusicTrack(slot)) {
            if (this.isTrackCurrent(slot)) {
               return;
            }

            // Example: two music tracks whose slots hold the same Player keep playing through a
            // change from one to the other; only currentTrack changes.
            if (this.currentTrack != -1 && this.slots[slot] == this.slots[this.currentTrack] && this.isTrackCurrent(this.currentTrack) && this.isMusicTrack(this.currentTrack)) {
               this.currentTrack = slot;
               return;
            }
         }

         this.stopTrack();
         if (this.playbackIdle) {
            if (this.isLoopedTrack(slot)) {
               this.pendingTrack = slot;
            }

         } else {
            // currentTrack is recorded even when the switches forbid playing, so refreshTrack can
            // start it later.
            this.currentTrack = slot;
            if (this.shouldPlayTrack(slot)) {
               current = this.startPlayer(slot);
            }

         }
      }
   }

   /**
    * Looping tracks count as playing whenever their Player exists; one-shot tracks also need the
    * Player to still be in the started state, so a finished one-shot can be replayed.
    */
   private final boolean isTrackCurrent(int slot) {
      return this.currentTrack == slot && current != null && (this.isLoopedTrack(slot) || this.isPlayerStarted(current));
   }

   final Object getTrackObject(int slot) {
      return this.slots[slot];
   }

   final boolean isMusicTrack(int slot) {
      // Bit 0 of the track flags marks music as opposed to effects.
      return (this.trackFlags[slot] & 1) == 1;
   }

   final boolean isLoopedTrack(int slot) {
      // Bit 1 marks a looping track, set in loadSounds.
      return (this.trackFlags[slot] & 2) != 0;
   }

   final void clearTrackObject(int slot) {
      this.slots[slot] = null;
   }

   /**
    * Master switch first, then the switch for the track's kind.
    */
   boolean shouldPlayTrack(int slot) {
      if (!musicEnabled) {
         return false;
      } else {
         return this.isMusicTrack(slot) ? musicTracksOn : soundTracksOn;
      }
   }

   final void setMusicEnabled(boolean enabled) {
      // Only a real change refreshes playback, so repeated calls with the same value do not
      // restart looping music.
      if (enabled != musicEnabled) {
         musicEnabled = enabled;
         this.refreshTrack();
      }
   }

   final boolean isMusicEnabled() {
      return musicEnabled;
   }

   public final void initSounds() {
      this.loadSounds();
   }

   /**
    * Reads exactly length bytes before building the Player, so the resource stream stays aligned
    * even when creation fails. It returns null on any failure, which leaves the slot empty and
    * makes playTrack ignore that track.
    */
   public final Object createPlayer(int slotIdx, DataInputStream in, int length) {
      try {
         byte[] data = new byte[length];
         readBytes(in, data, 0, length);
         Player player = Manager.createPlayer(new ByteArrayInputStream(data), "");
         // Loop count and prefetch are set once at creation; startPlayer later only rewinds and
         // starts.
         this.configurePlayer(player, this.isLoopedTrack(slotIdx));
         return player;
      } catch (Throwable t) {
      }

      return null;
   }

   /**
    * Returns the Player even when start fails, so current still refers to it and stopTrack can
    * stop it.
    */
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

   public final void detachPlayerListener(Object obj) {
      ((Player)obj).removePlayerListener(this);
   }

   /**
    * Nulls the slot before closing, so loadSounds will build a new Player there; a closed Player
    * cannot be started again.
    */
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
      this.loadSounds();
   }

   public final boolean isPlayerStarted(Object obj) {
      // 400 is the value of Player.STARTED.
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

   /**
    * Registers this object as listener and rewinds to the start, so every play begins at time 0. A
    * missing Player makes the cast or call fail, which is caught, and null is returned.
    */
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
      // A loop count of -1 makes the Player repeat without end, and 1 plays it once; prefetch then
      // readies it so starting later is quicker.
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
      // Returns null for any id the strings resource did not define.
      return strings[index];
   }

   /**
    * Reads four entries past the given index, so index 0 returns string 4.
    */
   final String getStringAlt(int index) {
      return strings[4 + index];
   }

   /**
    * Builds "/" plus getTitleText(), that is "/strings", and loads that table; the ids argument is
    * passed on to readStringTable.
    */
   final void loadStringTable(int[] ids) {
      this.stringTablePath = new StringBuffer().append('/').append(getTitleText()).toString();
      this.readStringTable(ids);
   }

   /**
    * Format: 3 header bytes, a 2-byte string count, then per string a 2-byte id, a 2-byte length
    * and the text as readUTF data, which carries its own length prefix as well. An IOException
    * stops reading but keeps the strings already stored.
    */
   private final void readStringTable(int[] ids) {
      try {
         int read = 0;
         DataInputStream in = new DataInputStream(this.getClass().getResourceAsStream(this.stringTablePath));
         in.readUnsignedByte();
         in.readUnsignedByte();
         in.readUnsignedByte();
         read += 3;
         int stringCount = in.readUnsignedShort();
         read += 2;

         for(int i = 0; i < stringCount; ++i) {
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

   /**
    * Result lies in 0..count-1; count must not be zero, since the remainder by zero throws
    * ArithmeticException.
    */
   static final int randomIndex(int count) {
      return absValue(Engine2.nextInt()) % count;
   }

   /**
    * Maps the single direction bit from getDirection (1 up, 2 right, 4 down, 8 left) to 0..3, the
    * neighbour column offset moveByKey uses; anything else gives -1.
    */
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

   /**
    * Right (bit 2) gives +1 and left (bit 8) gives -1; both together cancel to 0.
    */
   static final int horizontalDelta(int flags) {
      return ((flags & 2) == 0 ? 0 : 1) + ((flags & 8) == 0 ? 0 : -1);
   }

   /**
    * Down (bit 4) gives +1 and up (bit 1) gives -1, matching screen coordinates where y grows
    * downward.
    */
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

   /**
    * Returns sin(deg) times scale using the quarter-wave table, for any integer angle. Example:
    * deg 150 uses sinTable[30], 32768, so scale 100 gives 32768*100>>16 = 50; deg -30 becomes 330
    * and gives -50.
    */
   static final int sinScaled(int deg, int scale) {
      deg %= 360;
      long result = 0L;
      if (deg < 0) {
         // Java's % keeps the sign of deg, so negative angles are shifted into 0..359 here.
         deg = 360 + deg;
      }

      // Each quadrant mirrors or negates the first-quadrant table, which covers only 0..90
      // degrees.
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

      // The product is formed in long before shifting out the 16 fraction bits, so large scales do
      // not overflow.
      return (int)(result * (long)scale >> 16);
   }

   /**
    * Returns min when val is below it, otherwise max when val exceeds it; with min greater than
    * max a small value still gets min.
    */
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

   /**
    * Keeps the low 8 bits of each char, one byte per char.
    */
   static final byte[] toBytes(String v) {
      byte[] r = new byte[v.length()];

      for(int i = 0; i < v.length(); ++i) {
         r[i] = (byte)(0xFF & v.charAt(i));
      }

      return r;
   }

   /**
    * Replaces every "$" followed by the digit for index (0..9) or the letter A..F for 10..15 with
    * substitution. Example: "Hi $0, $1" with index 0 and "Bob" gives "Hi Bob, $1". The scan
    * continues after the inserted text, so a "$" inside the substitution is not replaced.
    */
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

   /**
    * Returns the field at position index among delimiter-separated fields, or null if there are
    * fewer fields. Example: ("a,b,c", 1, ',') gives "b", while ("a,", 1, ',') gives null because
    * the scan ends when begin reaches the length.
    */
   static final String splitField(String source, int index, char delimiter) {
      int strLen = source.length();
      int begin = 0;

      while(begin < strLen) {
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

   /**
    * The image bytes are read into the shared buffer, so one image must fit in its 14399 bytes;
    * the image is decoded before the buffer is reused.
    */
   final Image readImage(DataInputStream in) throws IOException {
      int imageLength = in.readUnsignedShort();
      self().readBytes(in, this.buffer, 0, imageLength);
      return createImageFromBytes(this.buffer, imageLength);
   }

   final int readBytes(DataInputStream in, byte[] buff, int offset, int len) throws IOException {
      // readFully blocks until len bytes arrive and throws EOFException if the stream ends first.
      in.readFully(buff, offset, len);
      return len;
   }

   /**
    * Reads the whole resource into buffer and returns the byte count; a resource larger than
    * buffer stops at its size, since a read into zero remaining space returns 0. An IOException
    * keeps the partial size, and any other failure, such as a missing resource, is rethrown as a
    * RuntimeException carrying the resource name.
    */
   final int readResourceSize(String resName) {
      int size = 0;

      try {
         DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream(resName));
         int count;
         while ((count = dis.read(this.buffer, size, this.buffer.length - size)) > 0) {
            size += count;
         }
         dis.close();
      } catch (IOException e) {
      } catch (Throwable t) {
         throw new RuntimeException(new StringBuffer().append(resName).append("").append(t.getMessage()).toString());
      }

      return size;
   }

   // sin(0..90 degrees) in 16.16 fixed point
   protected static final int[] sinTable = {
      0, 1144, 2287, 3430, 4572, 5712, 6850, 7987, 9121, 10252,
      11380, 12505, 13626, 14742, 15855, 16962, 18064, 19161, 20252, 21336,
      22415, 23486, 24550, 25607, 26656, 27697, 28729, 29753, 30767, 31772,
      32768, 33754, 34729, 35693, 36647, 37590, 38521, 39441, 40348, 41243,
      42126, 42995, 43852, 44695, 45525, 46341, 47143, 47930, 48703, 49461,
      50203, 50931, 51643, 52339, 53020, 53684, 54332, 54963, 55578, 56175,
      56756, 57319, 57865, 58393, 58903, 59396, 59870, 60326, 60764, 61183,
      61584, 61966, 62328, 62672, 62997, 63303, 63589, 63856, 64104, 64332,
      64540, 64729, 64898, 65048, 65177, 65287, 65376, 65446, 65496, 65526,
      65536 };
   private static int frameCount = 0;
   private static boolean paused2 = false;

   /**
    * Shared scratch buffer for resource reading. readImage, readResourceSize, readResourceEntry,
    * loadFontData and loadFrameData all overwrite it, so each caller must use the contents before
    * the next read.
    */
   protected final byte[] buffer = new byte[14399];
   private byte[] tempData;
   /**
    * Per sprite index: the descriptor bytes stored by setSprite and the image they draw from, 30
    * slots each.
    */
   private byte[][] chunks = new byte[30][];
   private Object[] objects = new Object[30];
   /**
    * Frame number drawSprite passes to drawSpriteFrame.
    */
   private int cacheIndex;
   /**
    * Descriptor bytes of the two fonts from /fonts; fonts holds a system Font for any of them
    * whose type byte is 0.
    */
   private static byte[][] fontData = new byte[2][];
   private static Font[] fonts = new Font[2];
   /**
    * Hex code being typed after '*', or -1 when no code entry is in progress.
    */
   private int cheatCode = -1;
   /**
    * Bit per game action currently held; releaseKeys clears the bits gathered in actionUpMask.
    */
   private long actionDownMask;
   private long actionUpMask;
   /**
    * keyDownPosMask holds raw key codes 0..63 and keyDownNegMask codes -1..-63 by magnitude; the
    * matching Up masks collect releases until releaseKeys.
    */
   private long keyDownPosMask;
   private long keyDownNegMask;
   private long keyUpPosMask;
   private long keyUpNegMask;
   private int lastKey;
   private long lastKeyTime;
   private long lastReleaseTime;
   int[] hitCounts = new int[6];
   int[] counts = new int[6];
   int slotCursor = 0;
   /**
    * Tables from /tables stored row-major, each row frameWidths[table] values wide.
    */
   private static int[][] frameData;
   private static int[] frameWidths;
   /**
    * Game timer seeded from Platform.seed(); the battle and shooting scenes read it through
    * getEngineValue.
    */
   protected Engine2 timer = new Engine2(Platform.seed());
   private static final int[] emptyInts = {};
   /**
    * Text views chosen per state by selectTask: slot 0 is the paged view, 1 the plain one and 2
    * the extra one, as set up in initSprites.
    */
   private final Sprite[] spriteSlots = new Sprite[3];
   /**
    * Character counts of the lines laid out by layoutLines, 20 at most; -1 marks unused entries.
    */
   private short[] lineLengths = new short[20];
   /**
    * Strings in which lineLength took a '_' break point; hasHyphen checks membership so such lines
    * are drawn with a hyphen.
    */
   private Vector knownWords;
   private static final byte[] emptyBytes = toBytes("");
   private static final byte[] emptyBytes3 = toBytes("");
   private static final byte[] emptyBytes4 = toBytes("");
   private static final byte[] emptyBytes5 = toBytes("");
   private static final byte[] emptyBytes2 = toBytes("");
   // begins with the chunk type tag PLTE
   private static final byte[] tableBytes = new byte[772];
   private static int maxItems;
   /**
    * Selection indices for the list states; getStateInt and setStateInt pick one by the current
    * Platform state.
    */
   int selectedOutcome;
   int cursor;
   int selectedTarget;
   int selectedProduct;
   int selectedLicense;
   int selectedRival;
   int selectedChartEntry;
   int selectedUpgrade;
   /**
    * One thread slot per task in runTask; a thread finds its own task by its position here.
    */
   private Thread[] threads = new Thread[6];
   /**
    * Splash images; drawSplash nulls each after drawing it once.
    */
   private Image[] images;
   private int splashIndex;
   private int splashShownAt;
   /**
    * Set on the initGame worker thread and read by key and paint code on other threads, hence
    * volatile.
    */
   private volatile boolean running;
   private int[] pair = new int[2];
   /**
    * 0 before the first start, 1 running, 2 paused; startApp, continueGame and pauseGame move
    * between these values.
    */
   private int appState = 0;
   boolean handled = false;
   private int pendingAction = 0;
   String playerName;
   boolean challengerPending;
   /**
    * Notices requested through applyCheat and shown by moveByKey, one per call in a fixed order.
    */
   boolean fighterPending;
   boolean shotNoticePending;
   boolean notice4Pending;
   boolean notice5Pending;
   /**
    * careerSaved is the second boolean of the settings record; careerOpen is true while a career
    * is loaded or newly started.
    */
   private boolean careerSaved;
   private boolean careerOpen;
   /**
    * Set by checkAmbush when an ambush is chosen; the next call clears it.
    */
   private boolean blocked;
   public boolean firstPathTaken;
   public boolean secondPathTaken;
   /**
    * Images chosen per state by loadStateImages; drawScene, drawBackgroundImage and
    * drawForegroundImage draw them.
    */
   protected Image backgroundImage;
   protected Image bottomImage;
   /**
    * While true drawScene slides bottomImage in from the left; it turns false once Platform time
    * reaches 300.
    */
   protected boolean bottomSlideIn;
   /**
    * Cached decodes of imgpack entries 0 and 2, reused by loadStateImages instead of reading them
    * again.
    */
   private Image background = null;
   private Image cachedForeground = null;
   private boolean titleImagesCached = false;
   /**
    * Current map scroll and the position it eases toward in drawBoard.
    */
   private int mapScrollX = 0;
   private int mapScrollY = 0;
   private int mapTargetX = 0;
   private int mapTargetY = 0;
   private int currentMenu = -1;
   /**
    * First visible row of the list being drawn, shared by all list drawers and adjusted to keep
    * the selection visible.
    */
   private int scrollTop;
   private int lastSelection;
   private long selectionTime;
   /**
    * Index of the effect entry drawSequence currently animates.
    */
   private int currentIndex;
   private boolean skipRequested;
   private int stepStart;
   /**
    * Relation values between the seven people (0 is the player), each kept in -1000..1000. Only
    * the upper triangle (row index below column index) is used.
    */
   private int[][] affinity = new int[7][7];
   /**
    * Effect queue: row 0 holds the kind, row 1 the signed change and row 2 the subject, up to 15
    * entries. entryCount is the last used index, -1 when empty.
    */
   int[][] entries = new int[3][15];
   int entryCount = -1;
   boolean sequenceStarted;
   /**
    * Cleared by addEffect and set again by saveState; hasUnsavedChanges reads it.
    */
   boolean savedSinceChange = true;
   /**
    * Ratings rolled at career start, stored with the current ratings in the save.
    */
   private int[] baseValues = new int[7];
   /**
    * Current ratings of the seven people, 0..1000, with index 0 the player.
    */
   int[] enemyX = new int[7];
   /**
    * Person indices in ascending rating order, so the last element is the highest rated.
    */
   private int[] ratingOrder = new int[7];
   /**
    * Per product: owned flag, value 0..1000, drift direction, swing and centre of its random walk,
    * and indices sorted by value.
    */
   boolean[] productOwned = new boolean[6];
   int[] productValues = new int[6];
   private boolean[] productRising = new boolean[6];
   private int[] productSwing = new int[6];
   private int[] productCenter = new int[6];
   private int[] productOrder = new int[6];
   /**
    * Current map location, a row of table 5.
    */
   int playerX;
   /**
    * now() when the map marker last moved; drawBoard grows the marker and reveals the name from
    * this time.
    */
   int markerMovedAt;
   /**
    * Competitor present in each of the five areas, or -1 for none.
    */
   int[] areaCompetitors = new int[5];
   int upgradeBonusTotal;
   boolean[] upgradeOwned = new boolean[10];
   /**
    * Highest upgrade of index 7 or more bought, or 0; its bonus is replaced when a higher one is
    * bought.
    */
   private int topUpgrade = 0;
   int money;
   int weeks;
   boolean monthChanged;
   boolean[] licenseOwned = new boolean[7];
   boolean[] passOwned = new boolean[3];
   private boolean[] areaUnlocked = new boolean[5];
   private boolean accessPaid;
   boolean visitCompleted;
   public static int itemCount;
   public static int chartLength;
   public static int noTarget;
   public static int trendDown;
   public static int trendUp;
   public static int trendSame;
   public static int trendNew;
   /**
    * Chart arrays with one element per chart entry. The static initializer sets itemCount to 6
    * before any instance exists, so they have six elements.
    */
   int[] entryOwner = new int[Main.itemCount];
   int[] entryTarget = new int[Main.itemCount];
   int[] entryProduct = new int[Main.itemCount];
   int[] entryLicense = new int[Main.itemCount];
   int[] entryBudget = new int[Main.itemCount];
   int[] entryStudio = new int[Main.itemCount];
   int[] entryStart = new int[Main.itemCount];
   int[] entryScore = new int[Main.itemCount];
   String[] entryName = new String[Main.itemCount];
   private boolean entriesSorted;
   /**
    * Entry indices in ascending score order, rebuilt lazily by ensureSorted; rankIndex reads from
    * the end so rank 0 is the top score.
    */
   private int[] entryOrder = new int[Main.itemCount];
   private int[] entryTrend = new int[Main.itemCount];
   private boolean chartQualified;
   private boolean trackCharted;
   int sessionBudget;
   /**
    * Number of recordings made before qualifying for the chart; only the first three raise the
    * player's rating.
    */
   public int attempts = 0;
   /**
    * Counter kept in 0..1000 by addBonusCount and shown as a ten-cell bar.
    */
   int bonusCount = 0;
   /**
    * Outcome ids offered at the current location; the last used slot holds 22 and outcomeCount
    * says how many are offered.
    */
   private int[] offeredOutcomes = new int[3];
   private int currentOutcome = 0;
   private int[] choiceTextIds;
   private int chosenTextId;
   private String message;
   private String hintText;
   private int dialogId;
   /**
    * Weights filled by computeWeights; element i belongs to the outcome pickSlot returns for index
    * i.
    */
   private int[] menuItems = new int[22];
   private int weightTotal = 0;
   /**
    * Outcomes applied at this location so far; several weights grow or shrink with it.
    */
   private int outcomesPlayed = 0;
   private int outcomeCount = 3;
   private boolean targetOutcomeShown = false;
   private boolean licenseOutcomeShown = false;
   private boolean tryOutcomeShown = false;
   private boolean lastPathSecond = false;
   boolean[] targetUnlocked = new boolean[7];
   /**
    * Multi-tap text entry state: digit of the last key, position within its characters, and the
    * key time of the last handled press.
    */
   private int lastDigit;
   private int charIndex;
   private int lastTypeTime;
   String input = "";
   private int keyCode;
   private boolean cursorShown;
   private int blinkStart;
   /**
    * Fixed-point step that converts elapsed battle time into bar progress, computed once in the
    * static initializer.
    */
   private static final int progressRate;
   private int battleRounds = 3;
   private int battlePhase = 0;
   private int phaseStart = 0;
   private int beatStart = 0;
   private int roundsPlayed = 0;
   private int count2 = 0;
   /**
    * Per slot result: 7 for a press near the slot centre, 2 for a press elsewhere in the slot, -2
    * for a wrong key, 0 for none yet.
    */
   private int[] slotScores = new int[5];
   private int battleScore;
   private int[] slotDigits = new int[5];
   /**
    * Up to ten rising targets: start time, position and kind (sprite 18 or 19).
    */
   private int[] targetStart = new int[10];
   private int[] targetX = new int[10];
   private int[] targetKinds = new int[10];
   private int[] targetY = new int[10];
   private int targetCount;
   private int rivalFrame = 2;
   private int playerFrame = 2;
   /**
    * Height of the band through which the battle sprites are revealed; updateGame raises it by 8
    * per tick up to 97.
    */
   private int revealHeight = 0;
   /**
    * Position of the sweep across the slots, 0..172.
    */
   private int barProgress = 0;
   private int[] slotY = new int[5];
   /**
    * x,y pairs of the five background streaks in the boss scene.
    */
   private int[] starCoords = new int[10];
   /**
    * Engine time of the hit, or 0 before one.
    */
   private int hitTime;
   private boolean finished;
   private int aimX;
   private int aimY;
   private int aimSpread;
   private int shotTime;
   private String hitText;
   boolean bossScene = false;
   int ambusherIndex;
   /**
    * Marks people already fought this turn; decayFlags clears the rivals' marks, and the player's
    * mark after foughtTurns counts down.
    */
   private boolean[] personFought = new boolean[7];
   private int foughtTurns;
   boolean endRequested;
   int modeValue;

   /**
    * Order matters: the display and screen must exist before loadSplashImages attaches them to
    * Platform, and tables and fonts are loaded before anything can draw text or read table rows.
    */
   public Main() {
      this.initDisplay();
      this.gameInit();
      this.loadFrameData();
      this.initFonts();
      this.initSettings();
      this.loadSplashImages();
   }

   static {
      // Writes the four chunk-type bytes into the start of tableBytes; the remaining 768 bytes
      // stay zero.
      tableBytes[0] = 80;
      tableBytes[1] = 76;
      tableBytes[2] = 84;
      tableBytes[3] = 69;
      maxItems = 1;
      // itemCount must be set here, before any instance is created, because the chart arrays are
      // sized from it in the instance field initializers.
      itemCount = 6;
      chartLength = 6;
      noTarget = -1;
      trendDown = 2;
      trendUp = 3;
      trendSame = 1;
      trendNew = 0;
      keyChars = new String[] { "", "", "",
            "", "", "",
            "", "", "",
            "" };
      // Works out, in 20.12 fixed point, 172 / 6 / 827: 172/6 becomes 117418 and dividing by 827
      // gives 141 (about 0.034). updateProgress multiplies the elapsed time by it, so barProgress
      // reaches 172 after about 4997 time units, roughly six 827-unit blinks of drawSlots.
      progressRate = fixedDiv(fixedDiv(intToFixed(172), intToFixed(6)), intToFixed(827));
   }

    // Reads the length-prefixed entry at entryIndex of a resource into buffer and returns its length.
    final int readResourceEntry(String resource, int entryIndex, boolean skipHeader) {
        // Entries are read into buffer from offset 0, so the result is valid only until the next
        // use of buffer; loadStateImages decodes the image right after the call.
        int count = 0;
        try {
            DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(resource));
            if (skipHeader) {
                stream.skipBytes(3);
            }
            count = stream.readUnsignedShort();
            // Example: entryIndex 2 skips the data of entries 0 and 1 using their length prefixes,
            // then reads entry 2. A zero length before that ends the loop and 0 is returned.
            for (int entry = 0; count > 0; entry++) {
                if (entry == entryIndex) {
                    stream.readFully(buffer, 0, count);
                    break;
                }
                stream.skipBytes(count);
                count = stream.readUnsignedShort();
            }
            stream.close();
            return count;
        } catch (IOException ___) {
            return count;
        }
    }

    /**
     * An IOException leaves whatever sprites were already stored by the partial read.
     */
    final void loadResource(String resource, int[] sizes) {
        try {
            DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(resource));
            readResourceFile(stream, sizes);
            stream.close();
        } catch (IOException __) {
        }
    }

    /**
     * Layout after a 3-byte header: a list of byte blocks, a list of images, and a count of sprite
     * records that point into the image list.
     */
    private final void readResourceFile(DataInputStream stream, int[] sizes) throws IOException {
        stream.readUnsignedByte();
        stream.readUnsignedByte();
        stream.readUnsignedByte();
        byte[][] blocks = readByteArrays(stream);
        Object[] images = readImages(stream, blocks, sizes);
        int recordCount = stream.readUnsignedShort();
        for (int i = 0; i < recordCount; i++) {
            readSpriteRecord(stream, blocks, images);
        }
    }

    /**
     * Record: sprite index, descriptor length and bytes, one skipped byte, then the index of the
     * image it draws from.
     */
    private final void readSpriteRecord(DataInputStream stream, byte[][] blocks, Object[] images) throws IOException {
        int spriteIndex = stream.readUnsignedShort();
        int dataLength = stream.readUnsignedShort();
        byte[] data = new byte[dataLength];
        readBytes(stream, data, 0, dataLength);
        stream.readUnsignedByte();
        Object image = images[stream.readUnsignedShort()];
        self().setSprite(spriteIndex, image, data);
    }

    /**
     * Each block holds size*3 bytes, three bytes per counted element.
     */
    private byte[][] readByteArrays(DataInputStream stream) throws IOException {
        int count = stream.readUnsignedShort();
        byte[][] blocks = new byte[count][];
        for (int i = 0; i < count; i++) {
            int size = stream.readUnsignedShort();
            byte[] block = new byte[size * 3];
            readBytes(stream, block, 0, size * 3);
            blocks[i] = block;
        }
        return blocks;
    }

    // sizes, when given, receives the image count and the number loaded so far.
    private Object[] readImages(DataInputStream stream, byte[][] blocks, int[] sizes) throws IOException {
        int count = stream.readUnsignedShort();
        if (sizes != null) {
            sizes[0] = count;
            sizes[1] = 0;
        }
        Object[] images = new Object[count];
        // Each image is preceded by one byte that is read and not used; the image itself is
        // length-prefixed.
        for (int i = 0; i < images.length; i++) {
            stream.readUnsignedByte();
            Image image = null;
            if (image == null) {
                image = readImage(stream);
            }
            images[i] = image;
            if (sizes != null) {
                sizes[1]++;
            }
        }
        tempData = null;
        return images;
    }

    static final int getImageWidth(Object image) {
        return ((Image) image).getWidth();
    }

    static final int getImageHeight(Object image) {
        return ((Image) image).getHeight();
    }

    /**
     * Draws nothing; paintSprite calls it when a tiled sprite has no image.
     */
    public final void paintBox(Graphics graphics, int index, int x, int y, int width, int height, int frame) {
    }

    final void loadOutfitData(int[] sizes) {
        // A name without a leading '/' resolves against Main's package, which is the default
        // package, so it reaches the same place as "/outfits".
        loadResource("outfits", sizes);
    }

    final void loadResourceNamed(String resource) {
        loadResource(resource, null);
    }

    /**
     * Both bounds are inclusive: clearSprites(9, 22) drops 14 sprites.
     */
    final void clearSprites(int from, int to) {
        for (int i = from; i <= to; i++) {
            chunks[i] = null;
            objects[i] = null;
        }
    }

    final void setSprite(int index, Object image, byte[] data) {
        // Byte 6 is overwritten with the frame count derived from the data and image; the array is
        // kept by reference, not copied.
        data[6] = (byte) computeFrames(data, image);
        chunks[index] = data;
        objects[index] = image;
    }

    final void drawSprite(Graphics graphics, int index, int x, int y) {
        drawSpriteFrame(graphics, index, x, y, cacheIndex);
    }

    final void drawSpriteFrame(Graphics graphics, int index, int x, int y, int frame) {
        paintSprite(graphics, index, chunks[index], objects[index], x, y, frame);
    }

    final void drawSpriteAligned(Graphics graphics, int index, int x, int y, int width, int height, int frame) {
        // Byte 0 of the descriptor holds the anchor. It moves the drawing point inside the given
        // box: bit 8 to the right edge, 1 to the centre, 32 to the bottom and 2 to the middle.
        // Example: anchor 1 with width 20 adds 10 to x.
        byte anchor = chunks[index][0];
        if ((anchor & 0x8) > 0) {
            x += width;
        } else if ((anchor & 0x1) > 0) {
            x += width / 2;
        }
        if ((anchor & 0x20) > 0) {
            y += height;
        } else if ((anchor & 0x2) > 0) {
            y += height / 2;
        }
        paintSprite(graphics, index, chunks[index], objects[index], x, y, frame);
    }

    // data: anchor, frame timing, x/y offset, cell width/height, frame count, then optional 4-byte frame entries.
    private final void paintSprite(Graphics graphics, int index, byte[] data, Object image, int x, int y, int frame) {
        int drawX = x + data[2];
        int drawY = y + data[3];
        int cellWidth = data[4] & 0xFF;
        int cellHeight = data[5] & 0xFF;
        byte anchor = data[0];
        int frameCount = data[6] & 0xFF;
        int framesPerStep = 0;
        byte flagsByte = data[1];
        // With bit 7 set the low seven bits count tens of frames: 0x83 gives 30 frames per step,
        // 0x03 gives 3.
        if ((flagsByte & 0x80) != 0) {
            framesPerStep = (flagsByte & 0x7f) * 10;
        } else {
            framesPerStep = flagsByte & 0x7f;
        }
        // Example: 30 frames per step and frame 95 give step 3, taken modulo the frame count; 0
        // frames per step keeps frame 0.
        int frameIndex = (framesPerStep > 0) ? ((frame / framesPerStep) % frameCount) : 0;
        byte transform = 0x0;
        // Descriptors longer than 7 bytes list 4-byte frame entries: tile index, transform and an
        // x and y offset.
        if (data.length != 7) {
            int entry = 7 + frameIndex * 4;
            transform = data[1 + entry];
            drawX += data[2 + entry];
            drawY += data[3 + entry];
            frameIndex = data[0 + entry];
        }
        // A cell width of 0 means the whole image is one frame, drawn with the anchor directly by
        // drawImageAt.
        if (cellWidth == 0) {
            drawImageAt(graphics, frameOf(image, frameIndex), drawX, drawY, anchor, transform);
        } else {
            // Tiles are drawn from their top-left corner, so the anchor is applied by hand here
            // using the cell size.
            if ((anchor & 0x8) > 0) {
                drawX -= cellWidth;
            } else if ((anchor & 0x1) > 0) {
                drawX -= cellWidth / 2;
            }
            if ((anchor & 0x20) > 0) {
                drawY -= cellHeight;
            } else if ((anchor & 0x2) > 0) {
                drawY -= cellHeight / 2;
            }
            // Odd transform values exchange cell width and height before the tile is drawn.
            if (transform % 2 == 1) {
                int temp = cellWidth;
                cellWidth = cellHeight;
                cellHeight = temp;
            }
            Object frameImage = frameOf(image, 0);
            if (frameImage == null) {
                paintBox(graphics, index, drawX, drawY, cellWidth, cellHeight, frame);
            } else {
                drawImageTile(graphics, drawX, drawY, cellWidth, cellHeight, frameImage, frameIndex, transform);
            }
        }
    }

    /**
     * A width of 0 in the descriptor means untiled, so the image's own width is used.
     */
    final int spriteWidth(int index) {
        int width = chunks[index][4] & 0xFF;
        if (width == 0) {
            return getImageWidth(getSpriteFrame(index, 0));
        }
        return width;
    }

    final int spriteHeight(int index) {
        int height = chunks[index][5] & 0xFF;
        if (height == 0) {
            return getImageHeight(getSpriteFrame(index, 0));
        }
        return height;
    }

    final Object getSpriteFrame(int index, int frame) {
        return frameOf(objects[index], frame);
    }

    /**
     * Returns the image unchanged whatever frame is asked for; frames are selected as tiles by
     * drawImageTile.
     */
    private final Object frameOf(Object image, int frame) {
        return image;
    }

    /**
     * Frame count: one per 4-byte frame entry when the descriptor lists them, otherwise the number
     * of whole cells in the image grid. Example: a 64 by 32 image with 16 by 16 cells has 4*2 = 8
     * frames; a missing image or an untiled sprite counts as 1.
     */
    private final int computeFrames(byte[] data, Object image) {
        int length = data.length;
        if (length != 7) {
            return (length - 7) / 4;
        }
        if (image == null) {
            return 1;
        }
        int cellWidth = data[4] & 0xFF;
        int cellHeight = data[5] & 0xFF;
        if (cellWidth == 0) {
            return 1;
        }
        Object frameImage = frameOf(image, 0);
        return (getImageWidth(frameImage) / cellWidth) * (getImageHeight(frameImage) / cellHeight);
    }

    protected final void initFonts() {
        // loadFontData must run first, since loadSystemFonts reads the type byte of each loaded
        // font.
        loadFontData();
        loadSystemFonts();
    }

    final Font createFont() {
        // flags is 0, so this yields the default face, plain style and medium size system font.
        int flags = 0;
        return Font.getFont(flags & 0x60, flags & 7, flags & 0x18);
    }

    final int drawString(int font, String s, int x, int y, int anchor) {
        // Returns the drawn width, which callers such as drawLabeledValue use to place the next
        // piece of text.
        return drawText(font, graphics, s, x, y, anchor);
    }

    final int drawObject(int font, Graphics graphics, Object s, int start, int count, int x, int y, int anchor) {
        // Only bitmap fonts (type 1) are drawn here; any other type draws nothing and reports
        // width 0.
        if (fontType(font) == 1) {
            return drawTextBlock(font, graphics, s, start, count, x, y, anchor);
        }
        return 0;
    }

    final int drawText(int font, Graphics graphics, String s, int x, int y, int anchor) {
        return drawObject(font, graphics, s, 0, s.length(), x, y, anchor);
    }

    final int charWidth(int font, char c) {
        if (fontType(font) == 1) {
            return charAdvance(font, c);
        }
        return 0;
    }

    final int textWidth(int font, Object text) {
        if (text instanceof String) {
            // Accepts a String or a char[]; any other object makes the cast fail.
            return measureText(font, text, 0, ((String) text).length());
        }
        return measureText(font, text, 0, ((char[]) text).length);
    }

    final int measureText(int font, Object text, int start, int count) {
        if (fontType(font) == 1) {
            return textLength(font, text, start, count);
        }
        return 0;
    }

    final int lineHeight(int font) {
        if (fontType(font) == 1) {
            return fontRowHeight(font);
        }
        return 0;
    }

    final int fontHeightOf(int font) {
        if (fontType(font) == 1) {
            return fontLineHeight(font);
        }
        return 0;
    }

    /**
     * Draws count chars from start with a bitmap font and returns the drawn width. Font bytes: [1]
     * fixed advance, [2] top offset, [3] bottom offset, [4] extra row space, [5] y offset of a
     * second layer, [6] glyph sprite, [7] second-layer flag, [8] second-layer sprite, [9] per-char
     * advance flag, [10..232] glyph frames and [233..455] second-layer frames for chars 33..255,
     * [456..] advances.
     */
    private final int drawTextBlock(int font, Graphics graphics, Object text, int start, int count, int x, int y, int anchor) {
        if (count == 0) {
            return 0;
        }
        byte[] info = fontData[font];
        boolean isString = text instanceof String;
        int drawY = y + info[2];
        byte cellId = info[6];
        byte shadowId = info[8];
        boolean hasGlyph = info[7] != 0;
        boolean hasShadow = info[9] != 0;
        int fontLineHeight = fontLineHeight(font);
        byte spacing = info[1];
        byte shadowOffset = info[5];
        // Horizontal anchoring is resolved here because the glyphs are drawn left to right from x.
        if ((anchor & 0x8) > 0) {
            x -= textLength(font, text, start, count);
        } else if ((anchor & 0x1) > 0) {
            x -= textLength(font, text, start, count) / 2;
        }
        if ((anchor & 0x20) > 0) {
            drawY -= fontLineHeight;
        } else if ((anchor & 0x2) > 0) {
            drawY -= fontLineHeight / 2;
        } else if ((anchor & 0x40) > 0) {
            drawY -= fontLineHeight - info[3];
        }
        int startX = x;
        for (int i = start; i < (start + count); i++) {
            char c = isString ? ((String) text).charAt(i) : ((char[]) text)[i];
            int glyph = glyphIndex(font, c);
            if (glyph != -1) {
                drawSpriteFrame(graphics, cellId, x, drawY, glyph);
                if (hasGlyph) {
                    int shadow = glyphShadowIndex(font, c);
                    if (shadow != -1) {
                        drawSpriteFrame(graphics, shadowId, x, drawY + shadowOffset, shadow);
                    }
                }
                if (hasShadow) {
                    x += glyphAdvance(info, c);
                } else {
                    x += spacing;
                }
            } else {
                x += spacing;
            }
        }
        if (count == 0) {
            return 0;
        }
        // The trailing fixed advance is replaced by the glyph sprite width. Example: advance 6,
        // sprite width 5, three glyphs advance x by 18 and return 18 - 1 = 17, the same as
        // textLength's (3-1)*6+5.
        return x - startX - (spacing - spriteWidth(cellId));
    }

    private final int glyphAdvance(byte[] info, char c) {
        if (c >= 33 && c <= 255) {
            // Advances for chars 33..255 start at byte 456; anything else uses the fixed advance
            // in byte 1.
            return info[456 + (c - 33)];
        }
        return info[1];
    }

    private final int glyphIndex(int font, char c) {
        if (c >= 33 && c <= 255) {
            // Returns the frame of the glyph sprite for c, or -1 for chars outside 33..255. The
            // table bytes are signed, so a stored 0xFF also reads as -1 and draws nothing.
            return fontData[font][10 + (c - 33)];
        }
        return -1;
    }

    private final int glyphShadowIndex(int font, char c) {
        // Second-layer frames follow the 223 glyph entries, starting at byte 233.
        if (c >= 33 && c <= 255) {
            return fontData[font][233 + (c - 33)];
        }
        return -1;
    }

    private final int charAdvance(int font, char c) {
        byte[] info = fontData[font];
        if (info[9] != 0) {
            return glyphAdvance(info, c);
        }
        return spriteWidth(info[6]);
    }

    /**
     * Measures without drawing. With per-char advances the advances are summed; otherwise it is
     * (count-1) times the fixed advance plus one glyph width, matching what drawTextBlock returns.
     */
    private final int textLength(int font, Object text, int start, int count) {
        byte[] info = fontData[font];
        if (count == 0) {
            return 0;
        }
        if (info[9] != 0) {
            int total = 0;
            if (text instanceof String) {
                String s = (String) text;
                for (int i = count - 1; i >= 0; i--) {
                    total += glyphAdvance(info, s.charAt(start + i));
                }
            } else {
                char[] chars = (char[]) text;
                for (int i = count - 1; i >= 0; i--) {
                    total += glyphAdvance(info, chars[start + i]);
                }
            }
            return total;
        }
        return ((count - 1) * info[1]) + spriteWidth(info[6]);
    }

    private final int fontLineHeight(int font) {
        byte[] info = fontData[font];
        // Sprite height plus the top and bottom offsets; used for vertical anchoring and
        // fontHeightOf.
        return spriteHeight(info[6]) + info[2] + info[3];
    }

    private final int fontRowHeight(int font) {
        byte[] info = fontData[font];
        // Sprite height plus the top offset and the extra row space; used as line spacing by
        // lineHeight.
        return spriteHeight(info[6]) + info[2] + fontData[font][4];
    }

    final int fontType(int font) {
        return fontData[font][0];
    }

    private final Font createFontFromFlags(int flags) {
        return Font.getFont(flags & 0x60, flags & 7, flags & 0x18);
    }

    /**
     * /fonts: 3 header bytes, a font count byte, then per font a 2-byte big-endian size and that
     * many bytes. Only two fonts fit in fontData.
     */
    private final void loadFontData() {
        readResourceSize("/fonts");
        int offset = 3;
        int fontCount = buffer[offset++];
        for (int f = 0; f < fontCount; f++) {
            // The high byte is masked before shifting so a byte above 127 does not sign-extend.
            // Example: 0x01 0x2C gives 300.
            int size = ((buffer[offset++] & 0xFF) << 8) | (buffer[offset++] & 0xFF);
            fontData[f] = new byte[size];
            System.arraycopy(buffer, offset, fontData[f], 0, size);
            offset += size;
        }
    }

    /**
     * Byte 1 of a type-0 font packs a system font's face (mask 0x60), style (mask 7) and size
     * (mask 0x18), matching the Font constant bit values.
     */
    private final void loadSystemFonts() {
        for (int i = 0; i < 2; i++) {
            if (fontType(i) == 0) {
                fonts[i] = createFontFromFlags(fontData[i][1]);
            }
        }
    }

    /**
     * Returns a single direction bit, checking up, down, left and right in that order, so with two
     * held keys the earlier one wins; 0 when none is held.
     */
    final int getDirection() {
        if (isKeyDown(Platform.UP)) {
            return 1;
        }
        if (isKeyDown(Platform.DOWN)) {
            return 4;
        }
        if (isKeyDown(Platform.LEFT)) {
            return 8;
        }
        if (isKeyDown(Platform.RIGHT)) {
            return 2;
        }
        return 0;
    }

    /**
     * Negative key codes are looked up by magnitude in the second mask: key -6 tests bit 6 of
     * keyDownNegMask. Codes outside -63..63 are never recorded, so they test false.
     */
    final boolean wasKeyPressed(int key) {
        if (key >= 0) {
            return (keyDownPosMask & 1L << key) > 0L;
        }
        return (keyDownNegMask & 1L << -key) > 0L;
    }

    /**
     * Tests the game-action bit set by onKeyPressed, which stays set until releaseKeys processes
     * the release or a clear call removes it.
     */
    final boolean isKeyDown(int key) {
        return (actionDownMask & 1L << key) > 0L;
    }

    final void clearKey(int key) {
        actionDownMask &= ~(1L << key);
    }

    final void clearAllKeys() {
        actionDownMask = 0L;
    }

    final void clearHeldKeys() {
        keyDownPosMask = 0L;
        keyDownNegMask = 0L;
    }

    final int getLastKey() {
        return lastKey;
    }

    final long getLastKeyTime() {
        return lastKeyTime;
    }

    final long getLastReleaseTime() {
        return lastReleaseTime;
    }

    // Negative result while the key pressed at time pressTime is still held or within window ms of the press.
    final long keyRepeatValue(long pressTime, int window) {
        // Example: a press at time 1000 that was not released since, or checked less than window
        // ms later, gives -1000; after a later release and past the window, or once another key
        // was pressed, the plain press time comes back.
        long now = Platform.currentTime();
        long lastKeyTime = getLastKeyTime();
        long lastRepeatTime = getLastReleaseTime();
        if (pressTime == lastKeyTime && (lastRepeatTime < lastKeyTime || now - lastKeyTime < window)) {
            return -lastKeyTime;
        }
        return lastKeyTime;
    }

    /**
     * Releases are applied only here, once per tick, so a key pressed and released between two
     * ticks is still seen as held for one tick.
     */
    final void releaseKeys() {
        actionDownMask &= ~actionUpMask;
        actionUpMask = 0L;
        keyDownPosMask &= ~keyUpPosMask;
        keyUpPosMask = 0L;
        keyDownNegMask &= ~keyUpNegMask;
        keyUpNegMask = 0L;
    }

    /**
     * Moves a list position one step for up or down. Past either end it wraps when wrap is set,
     * otherwise stays at the end. Example: position 0, count 5, up with wrap gives 4. Game actions
     * are cleared after a move so one press moves one step.
     */
    final int moveCursor(int position, int count, boolean wrap) {
        switch (getDirection()) {
            case 1:
                --position;
                if (position < 0) {
                    position = wrap ? (count - 1) : 0;
                }
                clearAllKeys();
                break;
            case 4:
                ++position;
                if (position > count - 1) {
                    position = wrap ? 0 : (count - 1);
                }
                clearAllKeys();
                break;
        }
        return position;
    }

    /**
     * Records the raw key (only once the game has started) and offers it to soft-key handling,
     * then the overlay/handled check, then turns it into a game-action bit. Digit keys feed the
     * code entry, menus get up/down/fire, and Platform gets any remaining action. Keys no handler
     * takes open Platform dialog 0x27.
     */
    final synchronized void onKeyPressed(int key) {
        if (key == 0) {
            return;
        }
        if (isStarted()) {
            lastKey = key;
            lastKeyTime = Platform.currentTime();
            if (key >= 0 && key <= 63) {
                keyDownPosMask |= 1L << key;
            } else if (key < 0 && key >= -63) {
                keyDownNegMask |= 1L << -key;
            }
        }
        // Soft-key handling comes before the started check, so the pause screen's resume key works
        // even while the game is not running.
        if (handleSoftKey(key)) {
            return;
        }
        if (!hasOverlay() && isKeyHandled(key)) {
            return;
        }
        if (!isStarted()) {
            return;
        }
        int gameAction = toGameAction(key);
        if (gameAction != 0) {
            // The shift is done in int and then widened; game action values are small enough for
            // that.
            actionDownMask |= (long) (1 << gameAction);
        }
        handleDigitKey(key);
        if (handleMenuKeys(key)) {
            return;
        }
        if (gameAction != 0 && Platform.handleGameAction(gameAction)) {
            return;
        }
        Platform.showDialog(0x27);
    }

    /**
     * Only records the release; releaseKeys clears the bits on the next tick.
     */
    final synchronized void onKeyReleased(int key) {
        if (key == 0) {
            return;
        }
        lastReleaseTime = Platform.currentTime();
        if (key >= 0 && key <= 63) {
            keyUpPosMask |= 1L << key;
        } else if (key < 0 && key >= -63) {
            keyUpNegMask |= 1L << -key;
        }
        int gameAction = toGameAction(key);
        if (gameAction != 0) {
            actionUpMask |= 1L << gameAction;
        }
    }

    /**
     * Takes up/down and fire when Platform shows a menu. A move selects the new item and fire
     * activates the selected one; both return true so the key goes no further.
     */
    private final boolean handleMenuKeys(int key) {
        if (Platform.menuItemCount() == 0) {
            return false;
        }
        int current = Platform.selectedItem();
        int moved = moveCursor(Platform.selectedItem(), Platform.menuItemCount(), true);
        if (moved != current) {
            Platform.selectItem(moved);
            return true;
        } else if (isKeyDown(Platform.FIRE)) {
            Platform.activateItem();
            return true;
        }
        return false;
    }

    // Soft keys (-6, -7) map to no game action; key code 0 maps to 8.
    final int toGameAction(int key) {
        if (key == 0) {
            return Platform.FIRE;
        }
        if (key == -6) {
            return 0;
        }
        if (key == -7) {
            return 0;
        }
        return screen.getGameAction(key);
    }

    // '*' starts a hex code typed on the digit keys, '#' applies it.
    final void handleDigitKey(int key) {
        if (key == Canvas.KEY_STAR) {
            cheatCode = 0;
        } else if (key == Canvas.KEY_POUND) {
            self().applyCheat(cheatCode);
            cheatCode = -1;
        } else if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) {
            cheatCode <<= 4;
            cheatCode |= key - Canvas.KEY_NUM0;
        }
    }

    final void loadGameData() {
        loadRecord("gamedata");
    }

    /**
     * Reads record 1 of the named store and hands it to loadState. A missing store makes
     * openRecordStore throw, and the handler then calls onStoreEmpty, the same path as an empty
     * store, so defaults get set.
     */
    final void loadRecord(String name) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, false);
            if (store == null || store.getNumRecords() == 0) {
                store.closeRecordStore();
                onStoreEmpty(name);
                return;
            }
            // Only record 1 is ever used; saveRecord writes to the same record.
            byte[] record = store.getRecord(1);
            ByteArrayInputStream stream = new ByteArrayInputStream(record);
            loadState(name, new DataInputStream(stream));
            store.closeRecordStore();
        } catch (Exception ___) {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
            onStoreEmpty(name);
        }
    }

    final void saveGameData() {
        saveRecord("gamedata");
    }

    /**
     * Serializes first, then adds record 1 to a new store or overwrites it in an existing one; any
     * failure drops the save silently.
     */
    final void saveRecord(String name) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            saveState(name, out);
            out.flush();
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception ___) {
        }
    }

    static final int getFrameCount(int table) {
        // Row count of a table: total values divided by the row width.
        return frameData[table].length / frameWidths[table];
    }

    static final int getFrameValue(int table, int row, int column) {
        // Reads a cell of a row-major table; row and column must be inside the table.
        return frameData[table][frameWidths[table] * row + column];
    }

    // Each table lists the byte width of its columns; the first byte of a value is sign-extended.
    final void loadFrameData() {
        readResourceSize("/tables");
        int offset = 3;
        byte tableCount = buffer[offset++];
        frameData = new int[tableCount][];
        frameWidths = new int[tableCount];
        for (int f = 0; f < tableCount; f++) {
            byte width = buffer[offset++];
            byte[] bytesPerValue = new byte[width];
            for (int j = 0; j < width; j++) {
                bytesPerValue[j] = buffer[offset++];
            }
            // Row count is a 2-byte big-endian value with both bytes masked.
            int rows = ((buffer[offset++] & 0xFF) << 8) | (buffer[offset++] & 0xFF);
            int[] values = new int[rows * width];
            int valueIndex = 0;
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < width; c++) {
                    int value = 0;
                    for (int b = 0; b < bytesPerValue[c]; b++) {
                        // Example: with 2 bytes per value, bytes 0xFF 0x10 give (-1 << 8) | 0x10 =
                        // -240, because only the first byte keeps its sign.
                        value = (value << 8) | ((b > 0) ? (buffer[offset++] & 0xFF) : buffer[offset++]);
                    }
                    values[valueIndex++] = value;
                }
            }
            frameData[f] = values;
            frameWidths[f] = width;
        }
    }

    final int getEngineValue() {
        return timer.now();
    }

    /**
     * Fixed point with 12 fraction bits: intToFixed(3) is 12288, and fixedToInt drops the
     * fraction, rounding toward negative infinity.
     */
    static int fixedToInt(int value) {
        return value >> 12;
    }

    static int intToFixed(int value) {
        return value << 12;
    }

    /**
     * Multiplies in long and removes one scale factor. Example: fixedMul(12288, 2048), that is 3
     * times 0.5, gives 6144, and fixedToInt(6144) is 1.
     */
    static int fixedMul(int a, int b) {
        return (int) ((long) a * (long) b >> 12);
    }

    static int fixedDiv(int a, int b) {
        // Pre-shifts the dividend so the quotient keeps 12 fraction bits; b must not be 0.
        return (int) (((long) a << 12) / b);
    }

    /**
     * Untransformed images are drawn with the given anchor; transformed ones go through drawRegion
     * anchored top-left (20), so anchor has no effect for them.
     */
    static final void drawImageAt(Graphics graphics, Object image, int x, int y, int anchor, int rotation) {
        Image img = (Image) image;
        if (rotation == 0) {
            graphics.drawImage(img, x, y, anchor);
        } else {
            graphics.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), rotation, x, y, 20);
        }
    }

    final Image loadImage(String resource) {
        try {
            // Returns null when the resource cannot be read; an image that fails to decode is not
            // caught here.
            return Image.createImage(resource);
        } catch (IOException ___) {
            return null;
        }
    }

    static final Image createImageFromBytes(byte[] data, int length) {
        return Image.createImage(data, 0, length);
    }

    /**
     * Tiles are numbered row by row. Example: a 64-wide image with 16-wide cells has 4 columns, so
     * tile 5 is read from (16,16).
     */
    static final void drawImageTile(Graphics graphics, int x, int y, int width, int height, Object image, int tile, int rotation) {
        Image img = (Image) image;
        int columns = img.getWidth() / width;
        graphics.drawRegion(img, (tile % columns) * width, (tile / columns) * height, width, height, rotation, x, y, 20);
    }

    // Aims for about 60 ms per frame, sleeping at least 10 ms.
    public final void runGameLoop() {
        try {
            // The loop runs while thread slot 1 still holds this thread; stopGameLoop clears the
            // slot and the loop ends after the current tick.
            while (!isNotCurrentThread(1)) {
                long startMillis = System.currentTimeMillis();
                self().tick();
                int frameMs = (int) (System.currentTimeMillis() - startMillis);
                try {
                    // Example: a 45 ms tick sleeps 15 ms; a 55 ms tick still sleeps the 10 ms
                    // minimum.
                    Thread.sleep(maxValue(10, 60 - frameMs));
                } catch (InterruptedException ___) {
                }
            }
        } catch (Exception ___) {
        }
    }

    public final void onStart() {
    }

    public final void startGameLoop() {
        // Starts a new minimum-priority thread in slot 1, which runTask sends to runGameLoop.
        startThread(1);
    }

    public final void stopGameLoop() {
        clearThread(1);
    }

    public final void endGameLoop() {
        clearThread(1);
    }

    public final void paintCurrentState(Graphics graphics, int width, int height) {
        // The clip is reset to the whole canvas before Platform paints the current state.
        graphics.setClip(0, 0, width, height);
        Platform.paint(graphics);
    }

    public final void stopAll() {
        // Platform suspension, queue clearing and key release happen under this object's lock so
        // no tick runs halfway through them.
        synchronized (this) {
            Platform.suspend();
            Platform.clearQueue();
            releaseKeys();
        }
        screen.freeze();
    }

    public final void onDestroy() {
    }

  /**
   * Handles soft keys and says whether the key was consumed. While paused every key is consumed
   * and key -6 resumes. With an overlay key -6 closes it. Otherwise key -6, -7 and 0 trigger
   * Platform commands 0, 1 and 3.
   */
  public final boolean handleSoftKey(int keyCode) {
    if (isPaused()) {
      if (keyCode == -6) {
        resumeGame();
      }
      return true;
    }

    if (hasOverlay()) {
      if (keyCode == -6) {
        closeOverlay();
        return true;
      }
      return false;
    }

    if (acceptsSoftKeys()) {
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
    // Used by loadStringTable to build the "/strings" resource path.
    return "strings";
  }

  public final int getTextMode()
  {
    return 0;
  }

  public final void prepareStart()
  {
  }

  /**
   * Fills the given area white (16777215 is 0xFFFFFF) after resetting the clip.
   */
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
    // Synchronized so the state read by selectTask and getTextBoxText cannot change between
    // choosing the view and setting its label.
    Sprite sprite = selectTask();
    sprite.setLabel(getTextBoxText());
    return sprite;
  }

  final Sprite selectTask() {
    // Column 8 of table 0, in the row of the current Platform state, says which of the three text
    // views the state uses.
    return spriteSlots[getFrameValue(0, Platform.getState(), 8)];
  }

  private final String getTextBoxText() {
    int labelIndex = getFrameValue(0, Platform.getState(), 9);
    // Column 9 of the same row gives the label: 0 means text built by getStateText, n means string
    // 121+n-1. Example: n 2 gives string 122.
    return (labelIndex == 0) ? getStateText() : getString(121 + labelIndex - 1);
  }

  /**
   * Configures the view and stores it in spriteSlots so selectTask can return it.
   */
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
    // Example: with 6-pixel chars and maxWidth 40, "ab cd efgh" stops at char 7 with width 42; the
    // last break point is the space at 5, so the line is "ab cd " of length 6. Trailing spaces
    // stay on the line, so the next line starts at a word.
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
      width += self().charWidth(font, charAt);
      if (charAt == ' ' || charAt == '\t') {
        if (pos < length - 1) {
          char next = s.charAt(pos + 1);
          // A space followed by ':', '?' or '!' is not a break point, which keeps that punctuation
          // on the word before it.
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
          // A soft hyphen is a break point that does not count toward the width; the string is
          // remembered so drawTextLine shows a '-' when the line ends there.
          breakPos = pos;
          rememberHyphenated(s);
          width -= self().charWidth(font, charAt);
        } else if (charAt == '|') {
          // '|' ends the line at once; it counts toward this line's length and drawTextLine trims
          // it.
          endFlag = 1;
        } else {
          // A plain char advances only while it still fits; the char that overflows ends the loop
          // and is not counted.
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
        // Spaces and tabs after the fitted part are taken onto this line, however many there are.
        while (charAt == ' ' || charAt == '\t') {
          pos++;
          if (pos >= s.length()) {
            break;
          }
          charAt = s.charAt(pos);
        }
        return pos - start;
      }
      if (breakPos > -1) {
        // No space at the cut: the line ends just after the last break point, or keeps the cut
        // position when there was none.
        pos = breakPos + 1;
      }
    }
    return pos - start;
  }

  /**
   * Draws lineCount lines of s from start using precomputed lengths, advancing y by the line
   * height plus one. The horizontal position comes from the anchor and the current region's width,
   * read back through getClipRect.
   */
  final void drawLines(Graphics graphics, String s, int start, int y, short[] lengths, int first, int lineCount, int markedFont, int plainFont, int anchor) {
    int lineY = y;
    int pos = start;
    int font = -1;
    for (int line = 0; line < lineCount; line++) {
      short lineLength = lengths[first + line];
      font = selectFont(font, s, pos, markedFont, plainFont);
      // Only the width of the current region is needed here, so it is read from the clip stack.
      int width = unpackWidth(getClipRect());
      int x = 0;
      if ((anchor & 0x1) != 0) {
        x = width / 2;
      } else if ((anchor & 0x8) != 0) {
        x = width;
      }
      drawTextLine(graphics, font, s, pos, lineLength, x, lineY, anchor, hasHyphen(s, pos, lineLength));
      lineY = lineY + self().lineHeight(font) + 1;
      pos += lineLength;
    }
  }

  /**
   * Lays out s for the region size and draws the lines. Vertical anchors 2 (centre) and 32
   * (bottom) shift the first line using the total height from layoutLines; horizontal anchors 1
   * and 8 pick the centre or right edge.
   */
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
      short lineLength = lineLengths[line];
      if (lineLength < 0) {
        break;
      }
      font = self().selectFont(font, s, pos, markedFont, plainFont);
      int lineHeight = self().lineHeight(font) + 1;
      if (line == 0) {
        if ((anchor & 0x2) != 0) {
          // Example: height 60, total height 30, line height 10 gives a first y of 30-15+5 = 20;
          // each line is drawn at its vertical centre when anchor 2 is passed on.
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
      // With no font yet the text is scanned backward from pos to the nearest '§' or '|' to learn
      // which font is in effect; with neither, the plain font is used.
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
    // A line that does not begin right after a '|' continues the paragraph, so it keeps the font
    // of the previous line.
    if (pos > 0 && s.charAt(pos - 1) != '|') {
      return font;
    }
    return (s.charAt(pos) == '§') ? markedFont : plainFont;
  }

  // Splits s into lines stored in lineLengths (-1 marks unused entries) and returns the total height.
  private int layoutLines(int width, int maxHeight, String s, int markedFont, int plainFont) {
    int totalHeight = 0;
    int pos = 0;
    int line = 0;
    int font = -1;
    // Lines are added while the height so far is below maxHeight, so the last line may extend past
    // it; at most 20 lines are laid out.
    while (line < 20 && pos < s.length() && totalHeight < maxHeight) {
      font = selectFont(font, s, pos, markedFont, plainFont);
      int lineHeight = self().lineHeight(font) + 1;
      lineLengths[line] = (short) self().lineLength(font, width, s, pos);
      totalHeight += lineHeight;
      pos += lineLengths[line];
      line++;
    }
    for (; line < 20; line++)
      lineLengths[line] = -1;
    return totalHeight;
  }

  /**
   * Records s once; contains compares with equals, so equal strings share an entry.
   */
  private void rememberHyphenated(String s) {
    if (knownWords == null) {
      knownWords = new Vector();
    }
    if (!knownWords.contains(s)) {
      knownWords.addElement(s);
    }
  }

  private boolean hasHyphen(String s, int start, int count) {
    // A line is drawn hyphenated only when a '_' break was taken somewhere in s and this line
    // contains a '_'.
    return (knownWords != null && knownWords.contains(s) && s.indexOf('_', start) < start + count);
  }

  /**
   * Drops a leading '§' font marker and trailing spaces, tabs and '|' before drawing. A hyphenated
   * line is rebuilt without its '_' chars, except that a '_' in the last position becomes '-';
   * other lines are drawn straight from s with no copy.
   */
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
      self().drawText(font, graphics, buffer.toString(), x, y, anchor);
    } else {
      self().drawObject(font, graphics, s, start, count, x, y, anchor);
    }
  }

  public final Sprite createSprite() {
    return new StandardSprite(self());
  }

  public final Sprite createFlaggedSprite() {
    StandardSprite sprite = new StandardSprite(self());
    // The view in slot 0 is created with paging turned on.
    sprite.setPaged(true);
    return sprite;
  }

  public final Sprite createExtraSprite() {
    return new ExtraSprite(self());
  }

  final void initSprites() {
    // Creates the three text views and their regions; slot numbers must match column 8 of table 0.
    storeSprite(createFlaggedSprite(), 0, 2252362464886847L, 0, 1);
    storeSprite(createSprite(), 1, 2533399354802338L, 0, 1);
    storeSprite(createExtraSprite(), 2, 8726239682494528L, 0, 0);
  }

  public final String getStateText() {
    // Returns the text of the current state's message view, built by the method for that state, or
    // null for states without one.
    switch (Platform.getState()) {
      case Platform.ABOUT_PAGE:
        return getVersionText();
      case Platform.QUIT_CONFIRM:
        return getContinueLabel();
      case Platform.END:
        return buildStatusText();
      case Platform.AMBUSH_TEXT:
        return buildNameText();
      case Platform.AMBUSH_SCENE:
        return buildAmbushSceneText();
      case Platform.OUTCOME:
        return getMessageText();
      case Platform.SUB_OUTCOME:
        return getStatusText();
      case Platform.VISIT:
        return areaText();
      case Platform.DEMO:
        return statusText();
      case Platform.CHALLENGE:
        return buildChallengeText();
      case Platform.NEWS:
        return buildRankingText();
      case Platform.PASS_PRICE:
        return passText();
      case Platform.GREETING:
        return randomGreeting();
      case Platform.BATTLE_WON:
        return randomFarewell();
      case Platform.PLACE_INFO:
        return getLocationText();
      case Platform.ACCESS_PRICE:
        return accessCostText();
      case Platform.UPGRADE:
        return upgradeText();
    }
    return null;
  }

  public final int getStateInt() {
    // Returns the selection of the list shown in the current state, falling back to Platform's own
    // value for other states.
    switch (Platform.getState()) {
      case Platform.OUTCOMES:
        return selectedOutcome;
      case Platform.CHOICES:
        return cursor;
      case Platform.TARGETS:
        return selectedTarget;
      case Platform.PRODUCTS:
        return selectedProduct;
      case Platform.LICENSES:
        return selectedLicense;
      case Platform.RIVAL_LIST:
        return selectedRival;
      case Platform.CHART_LIST:
        return selectedChartEntry;
      case Platform.UPGRADES:
        return selectedUpgrade;
      case Platform.RIVAL:
        return selectedRival;
      case Platform.CHART_ENTRY:
        return selectedChartEntry;
    }
    return Platform.getStateInt();
  }

  /**
   * Stores a selection for the list of the current state; other states pass it to Platform.
   */
  public final void setStateInt(int value)
  {
    switch (Platform.getState()) {
      case Platform.OUTCOMES:
        selectedOutcome = value;
        break;
      case Platform.CHOICES:
        cursor = value;
        break;
      case Platform.TARGETS:
        selectedTarget = value;
        break;
      case Platform.PRODUCTS:
        selectedProduct = value;
        break;
      case Platform.LICENSES:
        selectedLicense = value;
        break;
      case Platform.RIVAL_LIST:
        selectedRival = value;
        break;
      case Platform.CHART_LIST:
        selectedChartEntry = value;
        break;
      case Platform.UPGRADES:
        selectedUpgrade = value;
        break;
      case Platform.RIVAL:
        selectedRival = value;
        break;
      case Platform.CHART_ENTRY:
        selectedChartEntry = value;
        break;
      default:
        Platform.setStateInt(value);
    }
  }

  /**
   * Returns the item count of the current state's list; moveCursor and the list drawers use it as
   * the upper bound.
   */
  public final int getStateLong()
  {
    switch (Platform.getState()) {
      case Platform.OUTCOMES:
        return getOutcomeCount();
      case Platform.CHOICES:
        return countItems();
      case Platform.TARGETS:
        return getTargetCount();
      case Platform.PRODUCTS:
        return productCount();
      case Platform.LICENSES:
        return licenseCount();
      case Platform.RIVAL_LIST:
        return getStatCount();
      case Platform.CHART_LIST:
        return getChartLength();
      case Platform.UPGRADES:
        return upgradeCount();
      case Platform.RIVAL:
        return getStatCount();
      case Platform.CHART_ENTRY:
        return getChartLength();
    }
    return Platform.getStateLong();
  }

  /**
   * Returns the icon or frame value for one list item, used by the roster drawers as a sprite
   * frame.
   */
  final int getStateEntry(int entry)
  {
    switch (Platform.getState()) {
      case Platform.OUTCOMES:
        return getSlotExtra(entry);
      case Platform.CHOICES:
        return getItemExtra(entry);
      case Platform.TARGETS:
        return getSlotValue(entry);
      case Platform.PRODUCTS:
        return productIcon(entry);
      case Platform.LICENSES:
        return licenseIcon(entry);
      case Platform.RIVAL_LIST:
        return getStatAt(entry);
      case Platform.CHART_LIST:
        return entryTrendAt(entry);
      case Platform.UPGRADES:
        return upgradeIcon(entry);
      case Platform.RIVAL:
        return getStatAt(entry);
      case Platform.CHART_ENTRY:
        return entryTrendAt(entry);
    }
    return bonusFor(entry);
  }

  /**
   * Returns the text of one list item of the current state.
   */
  final String getStateString(int entry)
  {
    switch (Platform.getState()) {
      case Platform.OUTCOMES:
        return getTitle(entry);
      case Platform.CHOICES:
        return getText(entry);
      case Platform.TARGETS:
        return getLabel(entry);
      case Platform.PRODUCTS:
        return productName(entry);
      case Platform.LICENSES:
        return licenseName(entry);
      case Platform.RIVAL_LIST:
        return describeStat(entry);
      case Platform.CHART_LIST:
        return entryNameAt(entry);
      case Platform.UPGRADES:
        return upgradeName(entry);
      case Platform.RIVAL:
        return describeStat(entry);
      case Platform.CHART_ENTRY:
        return entryNameAt(entry);
    }
    return Platform.getStateString(entry);
  }

  // Runs the work of the worker thread stored in the given slot.
  final void runTask(int task)
  {
    switch (task) {
      // Slot 0 loads the career, 1 runs the game loop, 2 initializes the game, 3 loads state
      // images, 4 saves the career and 5 runs the extra task.
      case 0:
        loadCareerTask();
        break;
      case 1:
        runGameLoop();
        break;
      case 2:
        initGame();
        break;
      case 3:
        loadStateImages();
        break;
      case 4:
        saveCareerTask();
        break;
      case 5:
        runExtraTask();
    }
  }

  /**
   * Every worker thread enters here and finds its task from the slot that holds it. Exceptions
   * from the task are swallowed. The slot is cleared only if it still holds this thread, so a
   * newer thread already started in the same slot keeps its place.
   */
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
      // Also true after the slot was cleared, which is how runGameLoop learns it must stop.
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

  /**
   * The thread is stored before start so run can find its slot; priority 1 is Thread.MIN_PRIORITY.
   */
  final void startThreadWithPriority(int slot, int priority) {
    Thread thread = new Thread(this);
    thread.setPriority(priority);
    synchronized (this.threads) {
      this.threads[slot] = thread;
    }
    thread.start();
  }

  /**
   * Returns the slot holding the calling thread, or -1 when it holds none.
   */
  private final int findThreadIndex() {
    Thread thread = Thread.currentThread();
    for (int i = 0; i < this.threads.length; i++) {
      if (this.threads[i] == thread)
        return i;
    }
    return -1;
  }

  public final void startWorker() {
    // Slot 2 runs initGame on a worker thread.
    startThread(2);
  }

  /**
   * Shows white until loading has begun, then the splash sequence. notifyAll needs this object's
   * monitor, so the caller must already hold it.
   */
  public final void paintSplash() {
    if (!(this.running)) {
      clearScreen(this.graphics, Engine.WIDTH, Engine.HEIGHT);
    } else {
      drawSplash();
      notifyAll();
    }
  }

  /**
   * Runs on worker slot 2: waits 500 ms, loads fonts, sprites, sounds, settings and strings, keeps
   * the splash up, then opens dialog 40 under this object's lock. Any exception ends loading
   * silently.
   */
  public final void initGame()
  {
    try
    {
      try {
        Thread.sleep(500L);
      }
      catch (InterruptedException e1) {
      }
      prepareStart();
      // Setting running first lets paintSplash start the splash sequence and onKeyPressed start
      // recording keys.
      this.running = true;
      int begin = Platform.getTime();
      initFonts();
      loadOutfitData(this.pair);
      initSprites();
      initSounds();
      onStart();
      initAudio();
      loadGameData();
      loadStringTable(null);
      afterInit();
      // keep the splash screen up for at least 12 seconds in total
      long remaining = 12000 - Platform.getTime() + begin;

      if (remaining >= 100L)
        try {
          Thread.sleep(remaining);
        }
        catch (InterruptedException e1) {
        }
      synchronized (this) {
        Platform.showDialog(40);
      }
    } catch (Exception e1) {
    }
  }

  /**
   * Loads "/splash", "/splash2" and "/splash3"; a missing one stays null, and drawSplash treats
   * null as already shown.
   */
  final void loadSplashImages()
  {
    this.images = new Image[3];
    this.images[0] = loadImage("/splash");

    for (int i = 1; i < this.images.length; i++)
      this.images[i] = loadImage(new StringBuffer().append("/splash").append(i + 1).toString());
    Platform.attach(self(), this.screen);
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
    // Draws each image centred at (88,110) on the first frame it is reached, then nulls it; later
    // frames wait until 4000 time units have passed since it was shown before moving on.
    if (this.splashIndex < this.images.length) {
      int now = Platform.getTime();

      if (this.images[this.splashIndex] != null) {
        clearBackground();
        this.graphics.drawImage(this.images[this.splashIndex], 88, 110, 3);
        this.images[this.splashIndex] = null;
        this.splashShownAt = now;
      } else {
        if (Platform.isFullRepaint()) {
          clearBackground();
        }
        if (now - this.splashShownAt > 4000)
          this.splashIndex += 1;
      }
    } else {
      clearBackground();
    }
  }

  private final void clearBackground() {
    this.graphics.setClip(0, 0, Engine.WIDTH, Engine.HEIGHT);
    this.graphics.setColor(16777215);
    this.graphics.fillRect(0, 0, Engine.WIDTH, Engine.HEIGHT);
  }

  protected void destroyApp(boolean unconditional)
  {
    Platform.shutdown();
    endGameLoop();
    if (Platform.getState() == Platform.DELETED) {
      return;
    }
    saveGameData();
    onDestroy();
  }

  protected void startApp() {
    // Acts only on the first start: state 0 becomes 2, and continueGame moves it to running. Later
    // calls after a pause do nothing, and the game resumes through the soft key.
    if (this.appState == 0) {
      this.appState = 2;
      continueGame();
      this.display.setCurrent(this.screen);
    }
  }

  protected void pauseApp()
  {
    pauseGame();
  }

  final void stopGame() {
    stopAll();
    self().onExit();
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

  final boolean isPaused() {
    return this.appState == 2;
  }

  final void resumeGame()
  {
    continueGame();
  }

  /**
   * Resumes from paused only. Keys pressed while paused are dropped, the game loop thread
   * restarts, sound returns, and a full repaint is requested.
   */
  private final void continueGame() {
    clearAllKeys();
    clearHeldKeys();
    if (this.appState == 2) {
      this.appState = 1;
      Platform.resume();
      startGameLoop();
      resumeTrack();
      afterResume();
      Platform.setFullRepaint(true);
      this.screen.invalidate();
    }
  }

  /**
   * Pauses from running only. Keys and sound are dropped first, a full repaint shows the pause
   * screen, then Platform pauses and the loop thread is released.
   */
  private final void pauseGame() {
    if (this.appState == 1) {
      this.appState = 2;
      clearAllKeys();
      clearHeldKeys();
      beforePause();
      pauseSound();
      Platform.setFullRepaint(true);
      this.screen.invalidate();
      Platform.pause();
      stopGameLoop();
      afterPause();
    }
  }

  /**
   * Draws the pause bar over the state's picture while paused; synchronized with tick's update
   * block so a frame never paints a half-updated state.
   */
  final synchronized void paintFrame(Graphics graphics, int width, int height) {
    paintCurrentState(graphics, width, height);
    if (this.appState == 2) {
      drawPauseScreen(graphics);
    }
  }

  private final void drawPauseScreen(Graphics graphics) {
    // chooseValue returns its larger argument, so the bar is 73 pixels tall.
    int barHeight = chooseValue(44, 73);
    graphics.setColor(0);
    graphics.fillRect(0, Engine.HEIGHT - barHeight, Engine.WIDTH, barHeight);
    graphics.setColor(13421772);
    drawLine(graphics, 1, Engine.HEIGHT - barHeight + 2, 174, Engine.HEIGHT - barHeight + 2);
    graphics.setFont(createFont());
    // splitField with text mode 0 takes the first comma-separated field; anchor 17 is TOP|HCENTER
    // and 36 below is BOTTOM|LEFT.
    graphics.drawString(splitField("Paused", getTextMode(), ','), 88, Engine.HEIGHT - barHeight + 6, 17);
    graphics.drawString(splitField("Resume", getTextMode(), ','), 2, 218, 36);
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
    Platform.showDialog(state);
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
        this.bonusCount = minValue(this.bonusCount + 100, 1000);
        clearEffects();
        return;
      case 4662:
        this.money += 100000;
        return;
      case 9827:
        for (int i = 0; i < 5; i++)
          unlockArea(i);
        clearEffects();
        for (int i = 0; i < 3; i++)
          grantPass(i);
        clearEffects();
        return;
      case 13398:
        grantLevel(4);
        this.notice5Pending = true;
        clearEffects();
        return;
      case 25650:
        for (int i = 0; i < 10; i++) {
          if (!(this.upgradeOwned[i])) {
            grantUpgrade(i);
            clearEffects();
            return;
          }
        }
        return;
      case 25377:
        markQualified();
        clearEffects();
        return;
      case 14721:
        for (int from = 0; from < 7; from++) {
          for (int to = from; to < 7; to++) {
            increaseRelation(from, to, 200, false, false);
          }
        }
        return;
      case 16696:
        for (int i = 1; i < 7; i++) {
          decreaseRelation(0, i, 200, false, false);
        }
        return;
      case 13923:
        for (int i = 0; i < 7; i++) {
          unlockTarget(i);
        }
        clearEffects();
        for (int i = 0; i < 6; i++) {
          unlockProduct(i);
        }
        clearEffects();
        for (int i = 0; i < 7; i++) {
          grantLicense(i);
        }
        clearEffects();
        return;
      case 27030:
        addStat(0, 100, false);
        clearEffects();
        return;
      case 39321:
        this.notice4Pending = true;
        return;
      case 29298:
        this.challengerPending = true;
        return;
      case 29798:
        this.fighterPending = true;
        return;
      case 14152:
        this.shotNoticePending = true;
        self().modeValue = 6;
        return;
    }
  }

  public final boolean isMusicDisabled()
  {
    return !(isMusicEnabled());
  }

  public final void toggleMusic() {
    // Passing isMusicDisabled() sets the switch to the opposite of its current value.
    setMusicEnabled(isMusicDisabled());
    applySettings();
  }

  public final boolean hasUnsavedChanges() {
    // Unsaved means a career is open and an effect was added after the last save.
    return (isCareerOpen() && !(this.savedSinceChange));
  }

  public final boolean isCareerOpen() {
    return this.careerOpen;
  }

  public final boolean hasSavedCareer() {
    return this.careerSaved;
  }

  /**
   * Reads the settings record or the career record; the career fields must be read in exactly the
   * order saveState writes them. After a career loads, the effect queue is cleared and dialog 60
   * opens once Platform time has reached 1000.
   */
  public final void loadState(String name, DataInputStream stream)
    throws IOException
  {
    if (name.equals("gamedata")) {
      // Goes through setMusicEnabled so a change in the stored value also updates the current
      // track.
      setMusicEnabled(stream.readBoolean());
      this.careerSaved = stream.readBoolean();
    } else if (name.equals("")) {
      this.playerName = stream.readUTF();
      this.weeks = stream.readInt();
      loadRelations(stream);
      loadStats(stream);
      loadProducts(stream);
      loadSlots(stream);
      loadUpgrades(stream);
      loadLicenses(stream);
      this.bonusCount = stream.readInt();
      loadPasses(stream);
      loadAreas(stream);
      this.money = stream.readInt();
      load(stream);
      loadUnlockedTargets(stream);
      loadFlags(stream);
      this.careerOpen = true;
      this.firstPathTaken = stream.readBoolean();
      this.secondPathTaken = stream.readBoolean();
      clearEffects();
      if (Platform.getTime() < 1000) {
        try {
          Thread.sleep(1000 - Platform.getTime());
        } catch (InterruptedException e) {
        }
      }
      Platform.showDialog(60);
    }
  }

  /**
   * Writes the settings record or the career record. careerSaved and savedSinceChange are set
   * while serializing, before saveRecord stores the bytes, so a failed write still counts as
   * saved.
   */
  public final void saveState(String name, DataOutputStream stream)
    throws IOException
  {
    if (name.equals("gamedata")) {
      stream.writeBoolean(isMusicEnabled());
      stream.writeBoolean(this.careerSaved);
    } else if (name.equals("")) {
      stream.writeUTF(this.playerName);
      stream.writeInt(this.weeks);
      saveRelations(stream);
      saveStats(stream);
      saveProducts(stream);
      saveSlots(stream);
      saveUpgrades(stream);
      saveLicenses(stream);
      stream.writeInt(this.bonusCount);
      savePasses(stream);
      saveAreas(stream);
      stream.writeInt(this.money);
      save(stream);
      saveUnlockedTargets(stream);
      saveFlags(stream);
      this.careerSaved = true;
      this.savedSinceChange = true;
      stream.writeBoolean(this.firstPathTaken);
      stream.writeBoolean(this.secondPathTaken);

      if (Platform.getTime() < 1000) {
        try {
          Thread.sleep(1000 - Platform.getTime());
        } catch (InterruptedException e) {
        }
      }
      Platform.showDialog(60);
    }
  }

    public final void deleteSaves() {
        clearStore("");
        clearStore("gamedata");
    }

    public final void createSave() {
        loadRecord("");
    }

    public final void startCareerLoad() {
        startThread(0);
    }

    public final void startCareerSave() {
        startThread(4);
    }

    /**
     * Called when a store is missing or empty. Settings fall back to sound on and no saved career;
     * for the career store a new game starts.
     */
    public final void onStoreEmpty(String s) {
        if (s.equals("gamedata")) {
            setMusicEnabled(true);
            careerSaved = false;
        } else if (s.equals("")) {
            startGame();
        }
    }

    /**
     * Away from locations of type 0, each unfought rival whose relation to the player is below
     * -500 may ambush. The chance in percent is |relation|/10 - 70, so only relations below -700
     * can. Example: -900 gives 20. Once set, the next call clears blocked and returns false.
     */
    public final boolean checkAmbush() {
        if (locationType(self().playerX) != 0 && !blocked) {
            for (int i = 1; i < 7; i++) {
                int relation = getRelation(0, i);
                if (!isFlagSet(i) && relation < -500) {
                    int roll = randomIndex(100);
                    int chance = absValue(relation * 100 / 1000) - 70;
                    if (chance > 0 && roll < chance) {
                        self().ambusherIndex = i;
                        blocked = true;
                        break;
                    }
                }
            }
        } else {
            blocked = false;
        }
        return blocked;
    }

    public final boolean isFamous() {
        return getBonusCount() >= 500;
    }

    public final void startGame() {
        self().releaseImages();
        playerName = input;
        resetWeeks();
        initStats();
        resetBonusCount();
        resetMoney();
        resetLocation();
        initAreas();
        initPasses();
        initLicenses();
        resetUpgrades();
        initProducts();
        randomizeRelations();
        clearFlags();
        initEntries();
        lockTargets();
        clearEffects();
        firstPathTaken = false;
        secondPathTaken = false;
        careerOpen = true;
    }

    public final void clearTurnEffects() {
        clearEffects();
    }

    public final void finishLevelUp() {
        clearMonthChanged();
        clearEffects();
    }

    public final void payUpkeep() {
        advanceWeeks(1);
        addBonusCount(100);
        // The rating loss grows with rating and counter: rating 500 with counter 1000 loses
        // 5*500*1000/100000+1 = 26.
        addStat(0, -(5 * enemyX[0] * getBonusCount() / 100000 + 1), true);
    }

    public final void rollBonusUnlock() {
        // One chance in five to unlock product 5 if it is not owned yet.
        if (!productOwned[5] && randomIndex(5) == 0) {
            unlockProduct(5);
        }
    }

    public final void resetPlayerName() {
        input = getString(270);
    }

    public final void playBossMusic() {
        // The play methods map fixed track indices: 7, 6, 5, 0, 3 and 1 here, plus 2 in the battle
        // and 4 in playResultMusic.
        playTrack(7);
    }

    public final void playBattleMusic() {
        playTrack(6);
    }

    public final void playShopMusic() {
        playTrack(5);
    }

    public final void playMenuMusic() {
        playTrack(0);
    }

    public final void playMapMusic() {
        playTrack(3);
    }

    public final void playGameMusic() {
        playTrack(1);
    }

    public final void playResultMusic() {
        // Track 4 plays when the player is the highest rated person, track 0 otherwise.
        if (getSortedStat(0) == 0) {
            playTrack(4);
        } else {
            playTrack(0);
        }
    }

    /**
     * One turn: product values drift, very hostile relations ease, the chart is refilled and
     * rescored, rival ratings follow the chart, a qualified player with an entry gets effect 18,
     * prize money is paid, competitors are placed again and fight marks decay.
     */
    public final void processTurn() {
        updateProductValues();
        reconcileHostile();
        updateEntries();
        updateRatingsFromChart();
        if (isQualified() && playerHasEntry()) {
            addEffect(18, 0, 0);
        }
        awardPrizeMoney();
        placeCompetitors();
        decayFlags();
    }

    /**
     * Pays 9% of the summed scores of the player's chart entries as money and raises the rating by
     * one per 30000 score, doubled when the player holds rank 0. Example: scores of 300000 pay
     * 27000 and give 10 points, or 20 from the top.
     */
    public final void awardPrizeMoney() {
        if (isQualified()) {
            int placedFirst = 0;
            int sales = 0;
            for (int place = 0; place < itemCount; place++) {
                int rank = rankIndex(place);
                if (entryOwner[rank] == 0) {
                    sales += entryScore[rank];
                    if (place == 0) {
                        // Holding the top rank also unlocks product 4.
                        unlockProduct(4);
                        placedFirst = 1;
                    }
                }
            }
            if (sales > 0) {
                addMoney(sales * 9 / 100, 1);
                int statGain = sales / 30000;
                if (placedFirst != 0) {
                    statGain <<= 1;
                }
                addStat(0, statGain, true);
            }
        }
    }

    public final String buildRankingText() {
        StringBuffer buffer = new StringBuffer();
        // Starts with the top entry and its owner, then adds a sentence for each other entry
        // younger than 3 weeks, with a different string when the entry names a target.
        int rank = rankIndex(0);
        buffer.append(self().getString(468));
        replaceDollarArgs(buffer, 0, self().entryName[rank]);
        replaceDollarArgs(buffer, 1, getSlotName(entryOwner[rank]));
        for (int i = 0; i < itemCount; i++) {
            int otherRank = rankIndex(i);
            if (entryAge(otherRank) < 3 && otherRank != rank) {
                buffer.append(" ");
                if (entryTarget[otherRank] != noTarget) {
                    buffer.append(getString(469));
                    replaceDollarArgs(buffer, 0, getSlotName(entryOwner[otherRank]));
                    replaceDollarArgs(buffer, 1, entryName[otherRank]);
                    replaceDollarArgs(buffer, 2, getSlotName(entryTarget[otherRank]));
                } else {
                    buffer.append(getString(470));
                    replaceDollarArgs(buffer, 0, getSlotName(entryOwner[otherRank]));
                    replaceDollarArgs(buffer, 1, entryName[otherRank]);
                }
            }
        }
        if (isFirstFlagSet()) {
            buffer.append(" ");
            buffer.append(getString(471));
            replaceDollarArgs(buffer, 0, playerName);
        }
        return buffer.toString();
    }

    /**
     * String 473 when the player (index 0) is the highest rated. Otherwise string 472 gets the
     * player's position text (474 plus rank) in $0 and the leader's name in $1.
     */
    public final String buildStatusText() {
        int stat = getSortedStat(0);
        if (stat == 0) {
            return getString(473);
        }
        StringBuffer buffer = new StringBuffer(getString(472));
        for (int i = 0; i < 7; i++) {
            if (getSortedStat(i) == 0) {
                replaceDollarArgs(buffer, 0, getString(474 + i));
                break;
            }
        }
        replaceDollarArgs(buffer, 1, getSlotName(stat));
        return buffer.toString();
    }

    public final String getContinueLabel() {
        if (!savedSinceChange && isCareerOpen()) {
            return getString(137);
        }
        return getString(136);
    }

    public final String getVersionText() {
        StringBuffer buffer = new StringBuffer(getString(122));
        replaceDollarArgs(buffer, 0, "1.0.6");
        return buffer.toString();
    }

    public final void endCareer() {
        playResultMusic();
        closeCareer();
    }

    public final void closeCareer() {
        careerOpen = false;
    }

    public final void endBankruptCareer() {
        playResultMusic();
        closeCareer();
    }

    public final void moveSelection() {
        // Moves the current list's selection with wrapping and refreshes through Platform.
        setStateInt(moveCursor(getStateInt(), getStateLong(), true));
        applySettings();
    }

    public final void rollCoinUnlock() {
        // Even chance to unlock product 2.
        if (randomIndex(10) < 5) {
            unlockProduct(2);
        }
    }

    public final void onLoadingTick() {
    }

    /**
     * Before worker slot 3 loads images, the title images are decoded once and kept, and scene
     * loader states first run beginSceneLoad.
     */
    public final void onLoadingStart() {
        if (Platform.getState() == Platform.TITLE_LOADER && !titleImagesCached) {
            loadCachedImages();
            titleImagesCached = true;
        }
        switch (Platform.getState()) {
            case Platform.FIGHT_LOADER:
            case Platform.VENUE_LOADER:
            case Platform.BATTLE_LOADER:
            case Platform.AMBUSH_LOADER:
                beginSceneLoad();
                break;
            default:
                break;
        }
        startThread(3);
    }

    public final void releaseImages() {
        backgroundImage = null;
        bottomImage = null;
    }

    public final void releaseBottomImage() {
        bottomImage = null;
    }

    // Loads the images needed by the current state, then moves on to the following state.
    public final void loadStateImages() {
        try {
            int bottomIndex = -1;
            int backIndex = -1;
            String pack = null;
            int type = locationType(self().playerX);
            synchronized (this) {
                switch (Platform.getState()) {
                    case Platform.FIGHT_LOADER:
                        pack = "/Shooting";
                        bottomImage = null;
                        backgroundImage = null;
                        // Portraits start at imgpack entry 17, followed by the competitor index of
                        // the current area.
                        bottomIndex = 17 + areaCompetitors[locationParam(self().playerX)];
                        break;
                    case Platform.TITLE_LOADER:
                        bottomImage = null;
                        backgroundImage = null;
                        bottomIndex = 2;
                        backIndex = 1;
                        break;
                    case Platform.OUTCOME_LOADER:
                        bottomImage = null;
                        bottomIndex = getIconIndex();
                        break;
                    case Platform.INTRO_LOADER:
                    case Platform.SHOT_NOTICE_LOADER:
                        bottomImage = null;
                        bottomIndex = 17;
                        break;
                    case Platform.VENUE_LOADER:
                        bottomImage = null;
                        backgroundImage = null;
                        backIndex = 8 + locationParam(self().playerX);
                        break;
                    case Platform.MAP_LOADER:
                        bottomImage = null;
                        backgroundImage = null;
                        backIndex = 0;
                        break;
                    case Platform.BATTLE_LOADER:
                        bottomImage = null;
                        backgroundImage = null;
                        pack = "/Rapbattle";
                        break;
                    case Platform.CHALLENGER_LOADER:
                    case Platform.FIGHTER_LOADER:
                        bottomImage = null;
                        backgroundImage = null;
                        bottomIndex = 17 + areaCompetitors[locationParam(self().playerX)];
                        break;
                    case Platform.LOST_WEEKS_LOADER:
                        bottomImage = null;
                        backgroundImage = null;
                        bottomIndex = 29;
                        break;
                    case Platform.AMBUSH_LOADER:
                    case Platform.AMBUSH_LOST_LOADER:
                    case Platform.AMBUSH_WON_LOADER:
                        backgroundImage = null;
                        bottomImage = null;
                        bottomIndex = 17 + self().ambusherIndex;
                        break;
                    case Platform.AMBUSH_PACK_LOADER:
                        bottomImage = null;
                        backgroundImage = null;
                        pack = "/Shooting";
                        break;
                    case Platform.NOTICE4_LOADER:
                        bottomImage = null;
                        backgroundImage = null;
                        backIndex = 28;
                        break;
                    case Platform.NOTICE5_LOADER:
                        bottomImage = null;
                        backgroundImage = null;
                        backIndex = 27;
                        break;
                    case Platform.ARRIVAL_LOADER:
                        bottomImage = null;
                        backgroundImage = null;
                        if (type == 2) {
                            backIndex = 3 + locationParam(self().playerX);
                        }
                        if (type == 0) {
                            backIndex = 16;
                        }
                        if (type == 3) {
                            backIndex = 13 + locationParam(self().playerX);
                        }
                        break;
                    case Platform.SUB_OUTCOME_LOADER:
                        bottomImage = null;
                        backgroundImage = null;
                        bottomIndex = 26;
                        break;
                    case Platform.PATH_LOADER:
                        bottomImage = null;
                        backgroundImage = null;
                        if (!isLastPathSecond()) {
                            bottomIndex = 25;
                        }
                        if (isLastPathSecond()) {
                            bottomIndex = 24;
                        }
                        break;
                    case Platform.HOW_TO_LOADER:
                    case Platform.RULES_LOADER:
                    case Platform.TIPS_LOADER:
                        bottomImage = null;
                        backgroundImage = null;
                        bottomIndex = 2;
                        break;
                    case Platform.KEYS_LOADER:
                    case Platform.VERSION_LOADER:
                        bottomImage = null;
                        bottomIndex = 2;
                        break;
                    default:
                        break;
                }
            }
            // Sprites 9 to 22 are dropped before the scene's own pack loads, freeing memory for
            // it.
            prepareScene(pack);
            if (bottomIndex != -1) {
                // The old image is released and gc requested before decoding the next, so two
                // large images are not held at once.
                bottomImage = null;
                System.gc();
                // Entries 2 and 0 come from the cached decodes when available.
                if (bottomIndex == 2 && cachedForeground != null) {
                    bottomImage = cachedForeground;
                } else {
                    int entry = readResourceEntry("/imgpack", bottomIndex, true);
                    bottomSlideIn = true;
                    bottomImage = createImageFromBytes(buffer, entry);
                }
            }
            if (backIndex != -1) {
                backgroundImage = null;
                System.gc();
                if (backIndex == 0 && background != null) {
                    backgroundImage = background;
                } else {
                    int entry = readResourceEntry("/imgpack", backIndex, true);
                    backgroundImage = createImageFromBytes(buffer, entry);
                }
            }
            // Loading is stretched to at least 1000 Platform time units so the loader screen is
            // seen.
            if (Platform.getTime() < 1000) {
                try {
                    Thread.sleep(1000L - Platform.getTime());
                } catch (Exception ignored) {
                }
            }

            synchronized (this) {
                int nextCode = 60;
                // The arrival loader opens a dialog chosen by the location type (44 to 47); every
                // other loader opens 60.
                if (Platform.getState() == Platform.ARRIVAL_LOADER) {
                    if (type == 2) {
                        nextCode = 46;
                    }
                    if (type == 0) {
                        nextCode = 44;
                    }
                    if (type == 1) {
                        nextCode = 45;
                    }
                    if (type == 3) {
                        nextCode = 47;
                    }
                }

                Platform.showDialog(nextCode);
            }
        } catch (Throwable ignored) {
        }
    }

    public final void loadCachedImages() {
        // Each image is decoded before the next readResourceEntry overwrites buffer, so the call
        // order matters.
        cachedForeground = createImageFromBytes(buffer, readResourceEntry("/imgpack", 2, true));
        background = createImageFromBytes(buffer, readResourceEntry("/imgpack", 0, true));
    }

    private final void prepareScene(String name) {
        clearSprites(9, 22);
        System.gc();
        if (name != null) {
            loadResourceNamed(name);
        }
    }

    public final void onTitleEnter() {
    }

    public final void refreshTitle() {
        showLoaderScreen();
    }

    /**
     * Static layers are drawn only on a full repaint; the paged list is drawn on every frame.
     */
    public final void paintTitle() {
        if (repaintRequested()) {
            clearScreen();
            drawBackdrop();
            drawBackgroundImage();
            drawForegroundImage();
            drawStatPanel();
        }

        drawPagedList();
    }

    public final void paintNameEntry() {
        if (repaintRequested()) {
            clearScreen();
            drawBackdrop();
            drawBackgroundImage();
            drawForegroundImage();
            drawStatPanel();
            // Name entry shows prompt string 269 above the input box; renderFrame draws the typed
            // text and the cursor every frame.
            drawPanel(563469655736404L, 1122850, 2258824, 1);
            applyClipRect(2815282353274908L);
            drawStringAligned(0, getString(269), 3);
            popClip();
        }

        renderFrame(2815441267064853L, 3941362648219659L);
    }

    public final void refreshAmbushLoader() {
        showLoaderScreen();
    }

    public final void paintEmptyScreen() {
        if (repaintRequested()) {
            clearScreen();
            drawListBackground();
            drawStatPanel();
        }
    }

    public final void paintYesNoChoices() {
        drawEndSplash();
    }

    public final void paintConfirmChoices() {
        drawEndSplash();
    }

    public final void paintEmptyPanel() {
        if (repaintRequested()) {
            clearScreen();
            drawListBackground();
            drawStatPanel();
        }
    }

    public final void paintQuitChoices() {
        drawEndSplash();
    }

    public final void paintAboutPage() {
        showScrollText();
    }

    public final void paintCredits() {
        showScrollText();
    }

    public final void paintHelp() {
        showScrollText();
    }

    public final void paintSceneDialog() {
        if (repaintRequested()) {
            drawShootingScene();
        }

        drawDialogFrame(getString(273));
        drawBottomText();
        drawStatPanel();
    }

    public final void paintPromptDialog() {
        if (repaintRequested()) {
            drawGameScene();
        }

        drawDialogFrame(getString(273));
        drawBottomText();
        drawStatPanel();
    }

    public final void paintResultDialog() {
        if (repaintRequested()) {
            drawShootingScene();
        }

        drawDialogFrame(getString(273));
        drawBottomText();
        drawStatPanel();
    }

    public final void paintWaitNotice() {
        if (repaintRequested()) {
            clearScreen();
            drawBackdrop();
            drawBackgroundImage();
            drawForegroundImage();
            drawStatPanel();
        }

        applyClipRect(2815282353274908L);
        drawStringAligned(0, getString(271), 3);
        popClip();
    }

    public final void paintHeaderScreen() {
        if (repaintRequested()) {
            clearScreen();
            drawBackdrop();
            drawBackgroundImage();
            drawForegroundImage();
            drawTextPanel();
            drawStatPanel();
        }
    }

    public final void onMapEnter() {
    }

    public final void refreshMap() {
        showLoaderScreen();
    }

    /**
     * Draws the location map centred on the player's marker. Table 5 columns 6 and 7 give a
     * location's map point on a 168 by 169 grid scaled to the region. Each frame the scroll moves
     * halfway toward the target.
     */
    public final void drawBoard() {
        if (repaintRequested()) {
            clearScreen();
            drawHeader();
            drawStatPanel();
        }

        applyClipRect(1126002997067957L);
        int markerX = getFrameValue(5, playerX, 6) * screenWidth / 168;
        int markerY = getFrameValue(5, playerX, 7) * screenHeight / 169;
        // Example: a marker at x 120 targets -(120-84)/6 = -6; from a scroll of 0 the frame moves
        // to -3, then -4.
        mapTargetX = -(markerX - 84) / 6;
        mapTargetY = -(markerY - 90) / 6;
        mapScrollX = (mapScrollX + mapTargetX) / 2;
        mapScrollY = (mapScrollY + mapTargetY) / 2;
        fillBackground(0);
        if (backgroundImage != null) {
            graphics.drawImage(backgroundImage, mapScrollX + 84, mapScrollY + 90, 3);
        }

        graphics.setColor(0);
        int sinceMove = now() - markerMovedAt;

        for (int place = 0; place < 10; ++place) {
            int x = mapScrollX + getFrameValue(5, place, 6) * screenWidth / 168;
            int y = mapScrollY + getFrameValue(5, place, 7) * screenHeight / 169;
            int half = 4;
            if (place == playerX) {
                // The marker grows from 4 to 9 half-width over the 200 time units after a move.
                half = 4 + 5 * minValue(200, sinceMove) / 200;
            }

            // Locations the player cannot enter are drawn grey (0x999999) instead of white.
            if (isAccessible(place)) {
                graphics.setColor(16777215);
            } else {
                graphics.setColor(10066329);
            }

            graphics.fillRect(x - half, y - half, half * 2, half * 2);
            graphics.setColor(0);
            graphics.drawRect(x - half, y - half, half * 2 - 1, half * 2 - 1);
            graphics.drawRect(x - half + 1, y - half + 1, half * 2 - 3, half * 2 - 3);
        }

        String s = locationName(playerX);
        int length = s.length();
        // The name is typed out one char per 50 time units after a move and clamped to stay 4
        // pixels inside the region.
        int visibleChars = minValue(length, sinceMove / 50);
        int textWidth = measureText(0, s, 0, visibleChars);
        int textX = clampValue(markerX - textWidth / 2, 4, screenWidth - textWidth - 4);
        int textY = markerY + 18 + 3;
        int fontHeight = fontHeightOf(0);
        graphics.setColor(0);
        graphics.fillRect(mapScrollX + textX - 3, mapScrollY + textY - fontHeight, textWidth + 5, fontHeight);
        drawObject(0, graphics, s, 0, visibleChars, mapScrollX + textX, mapScrollY + textY, 36);
        // For area locations the competitor bar is placed below the marker when it is in the upper
        // half, otherwise above it.
        if (locationType(playerX) == 2) {
            if (markerY < screenHeight / 2) {
                drawProgressBar(1971063581966366L, 3378459931050004L, 9852375812669464L, sinceMove);
            } else {
                drawProgressBar(1970440811708446L, 3659312137502740L, 9570273770733592L, sinceMove);
            }
        }

        drawScreenBorder();
        popClip();
    }

    public final void paintMap() {
        if (repaintRequested()) {
            drawBoard();
        }

        moveByKey();
    }

    public final void paintTravelMap() {
        if (repaintRequested()) {
            drawBoard();
        }

        moveByKey();
    }

    public final boolean hasLocationInfo() {
        // Only area (type 2) and type 3 locations have text for getLocationText.
        int type = locationType(playerX);
        return type != 0 && type != 1;
    }

    public final String getLocationText() {
        int type = locationType(playerX);
        int param = locationParam(playerX);
        if (type == 2) {
            return getString(106 + param);
        } else {
            return type == 3 ? getString(111 + param) : null;
        }
    }

    public final void refreshPageLoader() {
        showLoaderScreen();
    }

    public final void paintBlinkPrompt() {
        if (repaintRequested()) {
            clearScreen();
            drawHeader();
            drawStatPanel();
        }

        // The prompt is visible while time modulo 500 is past 250, half of each 500-unit cycle.
        if (Platform.getTime() % 500 > 250) {
            applyClipRect(844867322970127L);
            drawStringAligned(0, getString(263), 3);
            popClip();
        }

    }

    public final void paintResultScreen() {
        if (repaintRequested()) {
            clearScreen();
            drawHeader();
            drawBottomText();
            drawScene();
            drawStatPanel();
        }

    }

    public final void paintHome() {
        showMenuScreen(null);
    }

    public final void paintRecordConfirm() {
        showOverlayScreen(null);
    }

    public final void paintNotice4() {
        showOverlayScreen(null);
    }

    public final void paintRecording() {
        if (repaintRequested()) {
            clearScreen();
            drawHeader();
            drawScene();
            drawStatPanel();
        }

        applyClipRect(563469655736404L);
        drawScrollingText();
        popClip();
    }

    public final void paintNotice5() {
        showOverlayScreen(null);
    }

    public final void paintOutcomes() {
        showMenuScreen(null);
    }

    public final void paintChoices() {
        showMenuScreen(null);
    }

    public final void paintPlaceWait() {
        if (repaintRequested()) {
            clearScreen();
            drawHeader();
            drawScene();
            drawStatPanel();
        }

    }

    public final void paintOutcomesAgain() {
        showLoading();
    }

    public final void paintHangOutMenu() {
        showMenuScreen(null);
    }

    public final void paintHangOutWait() {
        if (repaintRequested()) {
            clearScreen();
            drawHeader();
            drawScene();
            drawStatPanel();
        }

        applyClipRect(563469655736404L);
        drawScrollingText();
        popClip();
    }

    public final void paintShotNotice() {
        showMessage(null);
    }

    public final void paintPassPrice() {
        showLoading();
    }

    public final void paintAreaMenu() {
        showMenuScreen(null);
    }

    public final void paintShotIntro() {
        showOverlayScreen(null);
    }

    public final void paintListScreen() {
        if (repaintRequested()) {
            clearScreen();
            drawStatPanel();
        }

        drawShopList();
    }

    public final void paintUpgradeOffer() {
        if (repaintRequested()) {
            drawBottomText();
            drawStatPanel();
        }

    }

    public final void paintSequence() {
        if (Platform.isFullRepaint()) {
            drawStatPanel();
        }

        drawSequence();
    }

    public final void paintStatsFull() {
        drawRoster(true);
    }

    public final void paintRival() {
        clearScreen();
        drawHeader();
        drawListBackground();
        drawPersonDetails();
        drawHeader();
        drawStatPanel();
    }

    public final void paintStatsShort() {
        drawRoster(false);
    }

    public final void paintDetailScreen() {
        clearScreen();
        drawListBackground();
        drawItemDetails();
        drawStatPanel();
        drawHeader();
    }

    public final void paintLostWeeks() {
        showMessage(null);
    }

    public final void paintPath() {
        showMessage(null);
    }

    public final void paintStudioMenu() {
        showMenuScreen(null);
    }

    public final void paintNoBudget() {
        showOverlayScreen(null);
    }

    public final void refreshCaption() {
        showLoaderScreen();
    }

    public final void paintCaptionScreen() {
        if (repaintRequested()) {
            clearScreen();
            drawBackdrop();
            drawFooterText(playerName);
            drawForegroundImage();
            drawStats(false);
            drawStatPanel();
        }

    }

    public final void refreshAmbushEndLoader() {
        showLoaderScreen();
    }

    public final void refreshArrivalLoader() {
        showLoaderScreen();
    }

    public final void paintSession() {
        showOverlayScreen(null);
    }

    public final void paintChallenge() {
        showMessage(null);
    }

    public final void paintFightText() {
        showMessage(null);
    }

    public final void paintNews() {
        showMessage(null);
    }

    public final void paintTargets() {
        // Target 0 stands for no target and is always enabled; others need to be unlocked.
        boolean enabled = true;
        if (selectedTarget > 0) {
            enabled = self().targetUnlocked[selectedTarget];
        }

        showSelection(getString(115), enabled, null);
        drawStatusLines(0);
    }

    public final void paintNoTarget() {
        showMessage(null);
        drawStatusLines(0);
    }

    public final void paintProducts() {
        showSelection(getString(116), productOwned[selectedProduct], null);
        drawStatusLines(1);
    }

    public final void paintNoProduct() {
        showMessage(null);
        drawStatusLines(1);
    }

    public final void paintLicenses() {
        int score = recordingCost();
        // The licence screen shows the recording cost under the selection.
        showSelection(getString(117), licenseOwned[selectedLicense], formatNumber(score));
        drawStatusLines(2);
    }

    public final void paintNoLicense() {
        showMessage(null);
        drawStatusLines(2);
    }

    public final void paintBudget() {
        if (repaintRequested()) {
            showCaption(getString(118));
        }

        drawBudgetPanel();
        drawStatusLines(4);
    }

    public final void paintTrackName() {
        if (repaintRequested()) {
            showCaption(getString(119));
        }

        renderFrame(2815441267064853L, 3941362648219659L);
        drawStatusLines(4);
    }

    public final void paintCareerEnd() {
        showMessage(null);
    }

    public final void paintNotQualified() {
        showMessage(null);
    }

    public final void paintAmbushText() {
        showMessage(null);
    }

    public final void paintThrownOut() {
        showMessage(null);
    }

    public final void paintCareerMenu() {
        showMenuScreen(null);
    }

    public final void refreshOtherLoader() {
        showLoaderScreen();
    }

    public final void paintShopRefused() {
        showMessage(null);
    }

    public final void paintAmbushPause() {
        showMenuScreen(null);
    }

    public final void refreshSubOutcomeLoader() {
        showLoaderScreen();
    }

    public final void paintPlaceInfo() {
        showMessage(null);
    }

    public final void paintSaveAsk() {
        showMenuScreen(null);
    }

    public final void paintBankrupt() {
        if (repaintRequested()) {
            clearScreen();
            drawHeader();
            drawScene();
            drawStatPanel();
        }

        drawBottomText();
    }

    public final void paintTrackStatus() {
        showLoading();
    }

    public final void paintFightPause() {
        showMenuScreen(null);
    }

    public final void paintBattleLost() {
        if (repaintRequested()) {
            clearScreen();
            drawHeader();
            drawScene();
            drawStatPanel();
        }

        drawBottomText();
    }

    public final void paintAmbushWon() {
        showLoading();
    }

    public final void paintChallengeAsk() {
        showMenuScreen(null);
    }

    public final void paintFightAsk() {
        showMenuScreen(null);
    }

    public final void refreshLostWeeksLoader() {
        showLoaderScreen();
    }

    public final void paintFinalStatus() {
        showMenuScreen(null);
    }

    public final void refreshVenueLoader() {
        showLoaderScreen();
    }

    public final void paintShotAsk() {
        showMenuScreen(null);
    }

    public final void paintAmbushAsk() {
        showMenuScreen(null);
    }

    public final void paintAwardSequence() {
        if (Platform.isFullRepaint()) {
            clearScreen();
            drawScene();
            drawHeader();
            drawStatPanel();
        }

        drawSequence();
    }

    public final void paintTravelMenu() {
        if (repaintRequested()) {
            clearScreen();
            drawHeader();
            drawScene();
            drawStatPanel();
        }

        drawMenuList();
    }

    public final void refreshOutcomeLoader() {
        showLoaderScreen();
    }

    public final void refreshBattleLoader() {
        showLoaderScreen();
    }

    public final void paintDissSequence() {
        if (Platform.isFullRepaint()) {
            clearScreen();
            drawScene();
            drawHeader();
            drawStatPanel();
        }

        drawSequence();
    }

    public final void paintBattleWon() {
        if (repaintRequested()) {
            clearScreen();
            drawHeader();
            drawScene();
            drawStatPanel();
        }

        drawBottomText();
    }

    public final void refreshChallengerLoader() {
        showLoaderScreen();
    }

    public final void paintAccessPrice() {
        showMessage(getString(265));
    }

    public final void paintAmbushLost() {
        showMessage(null);
    }

    public final void refreshFighterLoader() {
        showLoaderScreen();
    }

  public final void redrawTitle() {
    redrawMenu();
  }

  public final void redrawMenu() {
    paintTitle();
  }

  public final void redrawOptions() {
    paintTitle();
  }

  public final void redrawHelp() {
    paintTitle();
  }

  public final void showNotice() {
    showMessage(getString(265));
  }

  public final void showSummary() {
    if (repaintRequested()) {
      clearScreen();
      drawBackdrop();
      drawStatusLine();
      drawStats(endRequested);
      drawStatPanel();
    }
  }

  public final void showSummaryWithImage() {
    if (repaintRequested()) {
      clearScreen();
      drawBackdrop();
      drawStatusLine();
      drawForegroundImage();
      drawStats(endRequested);
      drawStatPanel();
    }
  }

  public final void showStatusScreen() {
    if (repaintRequested()) {
      clearScreen();
      drawHeader();
      drawScene();
      drawStatPanel();
    }
    drawBottomText();
  }

  public final void redrawAbout() {
    paintTitle();
  }

  public final void showTextPage() {
    showScrollText();
  }

  public final void showInfoPage() {
    showScrollText();
  }

  public final void showRulesPage() {
    showScrollText();
  }

  public final int bonusFor(int i) {
    return 0;
  }

  /**
   * Finished means the current text view cannot scroll any further.
   */
  final boolean isTextFinished() {
    return !selectTask().canScrollDown();
  }

  final boolean hasMoreText() {
    return selectTask().canScrollDown();
  }

  final void dismissToList() {
    if (isTextFinished()) {
      Platform.showDialog(5);
    }
    Platform.showDialog(14);
  }

  final void dismissToReport() {
    if (isTextFinished()) {
      Platform.showDialog(8);
    }
    Platform.showDialog(14);
  }

  final void dismissToTrade() {
    if (isTextFinished()) {
      Platform.showDialog(6);
    }
    Platform.showDialog(14);
  }

  final void dismissToMenu() {
    if (isTextFinished()) {
      Platform.showDialog(4);
    }
    Platform.showDialog(14);
  }

  final void dismissToEnding() {
    if (isTextFinished()) {
      Platform.showDialog(12);
    }
    Platform.showDialog(14);
  }

  final void scrollText() {
    selectTask().scroll();
  }

  /**
   * Dark red backdrop (0xAA0000) with darker bands along both sides and lines near the top and
   * bottom.
   */
  final void drawBackdrop() {
    applyClipRect(60141076531L);
    fillBackground(11141120);
    graphics.setColor(7798784);
    graphics.fillRect(0, 0, 3, screenHeight);
    graphics.fillRect(screenWidth - 3, 0, 3, screenHeight);
    graphics.setColor(7798784);
    drawLine(graphics, 0, 1, screenWidth, 1);
    drawLine(graphics, 0, screenHeight - 2, screenWidth, screenHeight - 2);
    popClip();
  }

  final void drawBackgroundImage() {
    if (backgroundImage != null) {
      applyClipRect(4503689826926630L);
      // Anchor 3 is HCENTER|VCENTER, so the image is centred in the region.
      graphics.drawImage(backgroundImage, screenWidth / 2, screenHeight / 2, 3);
      popClip();
    }
  }

  final void drawForegroundImage() {
    applyClipRect(27303077041012928L);
    graphics.drawImage(bottomImage, screenWidth / 2, screenHeight / 2, 3);
    popClip();
  }

  final void drawTextPanel() {
    drawPanel(563469655736404L, 1122850, 2258824, 1);
    Sprite view = selectTask();
    applyClipRect(2252362464886847L);
    view.paint(graphics);
    popClip();
    // A dot row under the text signals more pages.
    if (view.canScrollDown()) {
      drawDotRow(22800310633037827L, 2258824);
    }
  }

  /**
   * Up to seven rows of the current list; arrows appear when rows lie above or below the window.
   */
  final void drawPagedList() {
    applyClipRect(1407671243440249L);
    fillBackground(0);
    popClip();
    drawPanel(1407701308211306L, 1122850, 2258824, 0);
    int i = 7;
    drawList(1407701308211306L, 1689180579758095L, 2533614099431435L, i);
    if (scrollTop != 0) {
      drawUpArrow(15199945095839750L, 2258824);
    }
    if (scrollTop < getStateLong() - i) {
      drawDownArrow(15200434722111494L, 2258824);
    }
  }

  // Fills the region and frames it; depth black outlines are drawn under the border.
  final void drawPanel(long region, int fillColor, int borderColor, int depth) {
    applyClipRect(region);
    if (depth > 0) {
      for (int i = 0; i < depth; i++) {
        drawRoundedBorder(0, i);
      }
    }
    graphics.setColor(fillColor);
    // Fill starts inside the outlines and is narrowed by depth so the border stays visible.
    graphics.fillRect(1 + depth, 1 + depth, screenWidth - 2 - depth, screenHeight - 2 - depth);
    drawRoundedBorder(borderColor, depth);
    popClip();
  }

  // Outline with clipped corners, inset from the region's edges.
  final void drawRoundedBorder(int color, int inset) {
    graphics.setColor(color);
    drawLine(graphics, 0 + inset, 1 + inset, 0 + inset, screenHeight - 2 - inset);
    drawLine(graphics, screenWidth - 1 - inset, 1 + inset, screenWidth - 1 - inset, screenHeight - 2 - inset);
    drawLine(graphics, 1 + inset, 0 + inset, screenWidth - 2 - inset, 0 + inset);
    drawLine(graphics, 1 + inset, screenHeight - 1 - inset, screenWidth - 2 - inset, screenHeight - 1 - inset);
    // The four single-pixel lines mark inner corner pixels, giving the clipped corners.
    drawLine(graphics, 1 + inset, 1 + inset, 1 + inset, 1 + inset);
    drawLine(graphics, screenWidth - 2 - inset, 1 + inset, screenWidth - 1 - inset, 1 + inset);
    drawLine(graphics, 1 + inset, screenHeight - 2 - inset, 1 + inset, screenHeight - 2 - inset);
    drawLine(graphics, screenWidth - 2 - inset, screenHeight - 2 - inset, screenWidth - 2 - inset, screenHeight - 2 - inset);
  }

  final void showPicture() {
    if (repaintRequested()) {
      clearScreen();
      drawBackdrop();
      drawBackgroundImage();
      drawForegroundImage();
      drawTextPanel();
      drawStatPanel();
    }
  }

  /**
   * Everything is drawn only on a full repaint, with the title when s is given.
   */
  final void showMessage(String s) {
    if (repaintRequested()) {
      clearScreen();
      drawHeader();
      drawScene();
      if (s != null) {
        drawTitle(s);
      }
      drawBottomText();
      drawStatPanel();
    }
  }

  /**
   * Shows one item of the current list at a time with a caption, its name, a status line and up
   * and down arrows. The status is string 266 when the item is unavailable, otherwise the note if
   * given. Pushes and pops are balanced: the outer region stays pushed until the end.
   */
  final void showSelection(String s, boolean available, String note) {
    if (repaintRequested()) {
      showCaption(s);
    }
    applyClipRect(2815449856999465L);
    fillBackground(0);
    int selected = getStateInt();
    applyClipRect(2815471331835935L);
    graphics.setColor(1122850);
    graphics.fillRect(2, 2, screenWidth - 4, screenHeight - 4);
    drawRoundedBorder(2258824, 1);
    drawRoundedBorder(0, 0);
    graphics.setColor(16777215);
    applyClipRect(2815273763340328L);
    drawWrappedText(graphics, screenWidth, screenHeight, s, 0, 0, 3);
    popClip();
    applyClipRect(3659913441443851L);
    drawStringAligned(1, getStateString(selected), 3);
    popClip();
    if (!available) {
      applyClipRect(3659964981051403L);
      drawStringAligned(0, getString(266), 3);
      popClip();
    } else if (note != null) {
      applyClipRect(3659964981051403L);
      drawStringAligned(0, note, 3);
      popClip();
    }
    popClip();
    if (selected > 0) {
      drawUpArrow(24207548077244420L, 16777215);
    }
    if (selected < getStateLong() - 1) {
      drawDownArrow(24207706991034372L, 16777215);
    }
    popClip();
  }

  final void showCaption(String s) {
    clearScreen();
    drawHeader();
    drawScene();
    applyClipRect(2815273763340328L);
    drawWrappedText(graphics, screenWidth, screenHeight, s, 0, 0, 3);
    popClip();
    drawStatPanel();
  }

  final void showMenuScreen(String s) {
    if (repaintRequested()) {
      clearScreen();
      drawHeader();
      drawScene();
      if (s != null) {
        drawTitle(s);
      }
      drawStatPanel();
    }
    drawMenuList();
  }

  final void showOverlayScreen(String s) {
    if (Platform.isFullRepaint()) {
      clearScreen();
      drawHeader();
      drawScene();
      if (s != null) {
        drawTitle(s);
      }
    }
    drawBudgetPanel();
    drawStatPanel();
  }

  final void clearScreen() {
    // Paints the whole area of this packed constant black.
    applyClipRect(11534556L);
    fillBackground(0);
    popClip();
  }

  final void beforeMenu() {}

  /**
   * During the first 500 time units of a state only full repaints are requested; after that the
   * splash box and text view are drawn.
   */
  final void showLoading() {
    if (repaintRequested()) {
      clearScreen();
      drawHeader();
      drawScene();
      drawStatPanel();
    }
    if (time() < 500) {
      requestRepaint(true);
    } else {
      drawStartSplash();
    }
  }

  final void drawStartSplash() {
    if (repaintRequested()) {
      applyClipRect(3659660038438992L);
      fillBackground(6710886);
      graphics.setColor(0);
      graphics.drawRect(0, 0, screenWidth - 1, screenHeight - 1);
      graphics.drawRect(1, 1, screenWidth - 3, screenHeight - 3);
      applyClipRect(5348539954167821L);
      drawSpriteAligned(graphics, 1, 0, 0, screenWidth, screenHeight, 0);
      popClip();
      popClip();
    }
    Sprite view = selectTask();
    view.paint(graphics);
    if (view.canScrollDown()) {
      drawDotRow(23363209046851587L, 0);
    }
  }

  final void drawEndSplash() {
    if (repaintRequested()) {
      applyClipRect(3659660038438992L);
      fillBackground(6710886);
      graphics.setColor(0);
      graphics.drawRect(0, 0, screenWidth - 1, screenHeight - 1);
      graphics.drawRect(1, 1, screenWidth - 3, screenHeight - 3);
      applyClipRect(5348539954167821L);
      drawSpriteAligned(graphics, 7, 0, 0, screenWidth, screenHeight, 0);
      popClip();
      popClip();
    }
    Sprite view = selectTask();
    view.paint(graphics);
    if (view.canScrollDown()) {
      drawDotRow(23363209046851587L, 0);
    }
  }

  /**
   * Draws a box with the first i lines of the recording choices: target, product, licence and
   * cost. The box height is i line heights plus 9; i below 1 draws nothing.
   */
  final void drawStatusLines(int i) {
    if (i < 1) {
      return;
    }
    applyClipRect(1688965830934617L);
    int y = 0;
    int lineHeight = lineHeight(0);
    int height = i * lineHeight + 9;
    graphics.setColor(6710886);
    graphics.fillRect(0, 0, screenWidth, height);
    graphics.setColor(0);
    graphics.drawRect(0, 0, screenWidth - 1, height - 1);
    graphics.drawRect(1, 1, screenWidth - 3, height - 3);
    applyClipRect(3096362188669008L);
    int centerX = screenWidth / 2;
    if (i >= 1) {
      drawText(0, graphics, getLabel(selectedTarget), centerX, y, 17);
      y += lineHeight;
    }
    if (i >= 2) {
      drawText(0, graphics, productName(selectedProduct), centerX, y, 17);
      y += lineHeight;
    }
    if (i >= 3) {
      drawText(0, graphics, licenseName(selectedLicense), centerX, y, 17);
      y += lineHeight;
    }
    if (i >= 4) {
      int balance = recordingCost();
      drawText(0, graphics, formatNumber(balance), centerX, y, 17);
    }
    popClip();
    popClip();
  }

  // Row of square dots, one region-height wide each.
  final void drawDotRow(long l, int i) {
    applyClipRect(l);
    graphics.setColor(i);
    // Example: a region 20 wide and 3 high gets dots at x 0, 4, 8, 12 and 16.
    for (int i1 = 0; i1 <= screenWidth - screenHeight; i1 += screenHeight + 1) {
      graphics.fillRect(i1, 0, screenHeight, screenHeight);
    }
    popClip();
  }

  /**
   * Shows up to five shop rows of 30 pixels, scrolled so the selection is visible, and centres
   * them vertically: unpackHeight(30L) is 30, so the margin is (region height - 150)/2.
   */
  final void drawShopList() {
    drawListBackground();
    drawHeader();
    applyClipRect(1688974425063586L);
    int selected = getStateInt();
    int i = (unpackHeight(1688974425063586L) - 5 * unpackHeight(30L)) / 2;
    if (selected < scrollTop) {
      scrollTop = selected;
    }
    if (selected >= scrollTop + 5) {
      scrollTop = selected - 5 + 1;
    }
    int count = minValue(5, getStateLong());
    for (int i1 = 0; i1 < count; i1++) {
      drawShopItem(i1 + scrollTop, i1, i);
    }
    popClip();
    drawUpArrowIfScrolled(23644005418336260L);
    drawDownArrowIfMore(23644718382907396L, 5);
  }

  /**
   * Draws one upgrade row: the name on the left and, when not owned, the price on the right. The
   * status overrides in order: string 268 for owned, 266 for superseded, 267 for unaffordable.
   */
  private final void drawShopItem(int i, int row, int top) {
    applyClipRectAt(1688974425063454L, 0, row * 30 + top);
    highlightRow(i);
    applyClipRect(10696190857052171L);
    drawStringAligned(0, getStateString(i), 6);
    popClip();
    applyClipRect(10696242396659723L);
    int price = upgradePrice(i);
    if (!upgradeOwned[i]) {
      // Flags 10 are RIGHT|VCENTER; 6 is LEFT|VCENTER.
      drawStringAligned(0, formatNumber(price), 10);
    }
    if (upgradeOwned[i]) {
      drawStringAligned(0, getString(268), 6);
    } else if (isUpgradeSuperseded(i)) {
      drawStringAligned(0, getString(266), 6);
    } else if (!canAfford(price)) {
      drawStringAligned(0, getString(267), 6);
    }
    popClip();
    popClip();
  }

  /**
   * Same five-row scrolling as the shop list with a fixed 6-pixel margin; showPersons picks rating
   * rows or chart rows.
   */
  final void drawRoster(boolean showPersons) {
    if (repaintRequested()) {
      clearScreen();
      drawStatPanel();
      drawHeader();
    }
    drawListBackground();
    applyClipRect(1688974425063586L);
    int selected = getStateInt();
    int i = 6;
    if (selected < scrollTop) {
      scrollTop = selected;
    }
    if (selected >= scrollTop + 5) {
      scrollTop = selected - 5 + 1;
    }
    int count = minValue(5, getStateLong());
    for (int i1 = 0; i1 < count; i1++) {
      if (showPersons) {
        drawPersonEntry(i1 + scrollTop, i1, i);
      } else {
        drawRosterEntry(i1 + scrollTop, i1, i);
      }
    }
    popClip();
    drawUpArrowIfScrolled(23644005418336260L);
    drawDownArrowIfMore(23644718382907396L, 5);
  }

  private final void drawRosterEntry(int i, int row, int top) {
    // selectionTime records when the selection last changed; it is set on first use and whenever
    // getStateInt differs from lastSelection.
    if (selectionTime == 0L) {
      selectionTime = now();
    }
    applyClipRectAt(1688974425063454L, 0, row * 30 + top);
    highlightRow(i);
    applyClipRect(3377845750726676L);
    drawSpriteAligned(graphics, 2, 0, 0, 20, 20, getStateEntry(i));
    drawStringAligned(0, String.valueOf(i + 1), 3);
    popClip();
    applyClipRect(10696190857052171L);
    drawStringAligned(0, getStateString(i), 6);
    popClip();
    applyClipRect(10696242396659723L);
    StringBuffer line = new StringBuffer(getString(105));
    // The second line names the owner of the entry at this rank through string 105.
    replaceDollarArgs(line, 0, getSlotName(entryOwner[rankIndex(i)]));
    drawStringAligned(0, line.toString(), 6);
    popClip();
    popClip();
    if (lastSelection != getStateInt()) {
      lastSelection = getStateInt();
      selectionTime = now();
    }
  }

  private final void drawPersonEntry(int i, int row, int top) {
    applyClipRectAt(1688974425063454L, 0, row * 30 + top);
    highlightRow(i);
    applyClipRect(3377845750726676L);
    drawSpriteAligned(graphics, 3, 0, 0, screenWidth, screenHeight, getStateEntry(i));
    popClip();
    applyClipRect(10696190857052171L);
    drawStringAligned(0, getStateString(i), 6);
    popClip();
    applyClipRect(10696242396659723L);
    // Shows the person's rating and a ten-cell bar for it.
    drawStringAligned(0, String.valueOf(enemyX[getStatAt(i)]), 10);
    drawLevelBar(true, enemyX[getStatAt(i)], false);
    popClip();
    popClip();
  }

  // Number of filled bar cells (0..10) for a value, rounded to the nearest hundred.
  public final int barLevel(int i) {
    // Example: 149 gives 1 and 150 gives 2 (values from 50 up round to the next hundred); 950 or
    // more gives 10.
    for (int i1 = 0; i1 < 10; i1++) {
      if (i - i1 * 100 < 50) {
        return i1;
      }
    }
    return 10;
  }

  /**
   * Ten 7-pixel cells from frame 0 of sprite 0: filled cells use frame 0 when positive and 2
   * otherwise, empty ones frame 1. Centred bars start 35 pixels left of the middle.
   */
  final void drawLevelBar(boolean positive, int value, boolean centered) {
    int x = 0;
    if (centered) {
      x = screenWidth / 2 - 35;
    }
    int level = barLevel(value);
    for (int cell = 0; cell < 10; cell++) {
      if (cell < level) {
        drawSpriteFrame(graphics, 0, x + cell * 7, 0, positive ? 0 : 2);
      } else {
        drawSpriteFrame(graphics, 0, x + cell * 7, 0, 1);
      }
    }
  }

  /**
   * Draws the highlight panel only on the selected row.
   */
  private final void highlightRow(int i) {
    if (i != getStateInt()) {
      return;
    }
    drawPanel(1688974425063454L, 2250069, 2258824, 1);
  }

  /**
   * Four rows of the current list in the lower panel with scroll arrows.
   */
  final void drawMenuList() {
    beforeMenu();
    applyClipRect(563469655736404L);
    fillBackground(0);
    drawPanel(563469655736404L, 1122850, 2258824, 0);
    int i = 4;
    drawList(3659720167915592L, 3659720167915535L, 4785628664168459L, i);
    if (scrollTop > 0) {
      drawUpArrow(24207376278552580L, 16777215);
    }
    if (scrollTop < getStateLong() - i) {
      drawDownArrow(24207702696067076L, 16777215);
    }
    popClip();
  }

  // Draws up to rows entries, keeping the selected one inside the visible window.
  private final void drawList(long region, long rowRegion, long labelRegion, int rows) {
    applyClipRect(region);
    // Rows are centred vertically with one extra pixel up.
    int top = (unpackHeight(region) - rows * unpackHeight(rowRegion)) / 2 - 1;
    int selected = getStateInt();
    if (selected < scrollTop) {
      scrollTop = selected;
    }
    if (selected >= scrollTop + rows) {
      scrollTop = selected - rows + 1;
    }
    // Keeps the window full when near the end. Example: 10 items, 4 rows, selection 6 from
    // scrollTop 0 gives 3; a shrunk list of 5 items forces at most 1.
    if (scrollTop + rows > getStateLong()) {
      scrollTop = maxValue(0, getStateLong() - rows);
    }
    int count = minValue(rows, getStateLong());
    for (int row = 0; row < count; row++) {
      drawListRow(rowRegion, labelRegion, row + scrollTop, row, top);
    }
    popClip();
  }

  private final void drawListRow(long rowRegion, long labelRegion, int i, int row, int top) {
    // The row offset is passed as dy so the row constant and the label region inside it move down
    // together.
    applyClipRectAt(rowRegion, 0, row * unpackHeight(rowRegion) + top);
    drawSelection(i);
    drawRowLabel(labelRegion, i);
    popClip();
  }

  private final void drawRowLabel(long l, int i) {
    applyClipRect(l);
    drawStringAligned(0, getStateString(i), 3);
    popClip();
  }

  /**
   * Highlight box for the selected row, with a lighter bottom band.
   */
  public final void drawSelection(int i) {
    if (i != getStateInt()) {
      return;
    }
    drawRoundedBorder(0, 0);
    graphics.setColor(2258824);
    graphics.fillRect(2, 1, screenWidth - 4, screenHeight - 2);
    drawLine(graphics, 1, 2, 1, screenHeight - 3);
    drawLine(graphics, screenWidth - 2, 2, screenWidth - 2, screenHeight - 3);
    graphics.setColor(2250069);
    graphics.fillRect(2, screenHeight - 6, screenWidth - 4, 3);
    drawLine(graphics, 3, screenHeight - 3, screenWidth - 4, screenHeight - 3);
  }

  private final void drawUpArrowIfScrolled(long l) {
    if (scrollTop == 0) {
      return;
    }
    drawUpArrow(l, 16777215);
  }

  private final void drawDownArrowIfMore(long l, int i) {
    if (scrollTop >= getStateLong() - i) {
      return;
    }
    drawDownArrow(l, 16777215);
  }

  /**
   * Filled triangle pointing up: each line from the bottom up is one pixel narrower on each side.
   */
  private final void drawUpArrow(long l, int i) {
    applyClipRect(l);
    int i1 = 0;
    graphics.setColor(i);
    for (int i2 = screenHeight - 1; i2 >= 0; i2--) {
      drawLine(graphics, i1, i2, screenWidth - i1 - 1, i2);
      i1++;
    }
    popClip();
  }

  /**
   * Triangle pointing down, narrowing from the top row.
   */
  private final void drawDownArrow(long l, int i) {
    applyClipRect(l);
    int i1 = 0;
    graphics.setColor(i);
    for (int i2 = 0; i2 < screenHeight; i2++) {
      drawLine(graphics, i1, i2, screenWidth - i1 - 1, i2);
      i1++;
    }
    popClip();
  }

  /**
   * Triangle pointing left, narrowing toward the left column.
   */
  final void drawLeftArrow(long l, int i) {
    applyClipRect(l);
    int i1 = 0;
    graphics.setColor(i);
    for (int i2 = screenWidth - 1; i2 >= 0; i2--) {
      drawLine(graphics, i2, i1, i2, screenHeight - i1 - 1);
      i1++;
    }
    popClip();
  }

  final void drawRightArrow(long l, int i) {
    applyClipRect(l);
    int i1 = 0;
    graphics.setColor(i);
    for (int i2 = 0; i2 < screenWidth; i2++) {
      drawLine(graphics, i2, i1, i2, screenHeight - i1 - 1);
      i1++;
    }
    popClip();
  }

  /**
   * Black strip behind the date header.
   */
  private final void clearHeader() {
    applyClipRect(562954259660819L);
    fillBackground(0);
    popClip();
  }

  final void drawHeader() {
    clearHeader();
    drawDate();
  }

  private final void drawHeaderText(int year, int month, int week) {
    applyClipRect(2814775547133964L);
    drawStringAligned(0, dateText(year, month, week), 6);
    popClip();
  }

  private final void drawDate() {
    drawHeaderText(currentYear(), currentMonth(), currentWeek());
  }

  final void drawTitle(String s) {
    applyClipRect(18858930820808722L);
    drawStringAligned(1, s, 3);
    popClip();
  }

  final void drawFooterText(String s) {
    applyClipRect(3659243422154799L);
    drawStringAligned(0, s, 6);
    popClip();
  }

  /**
   * Draws the scene panel: background centred, the visit countdown after a completed visit, and
   * the bottom image at the left edge. The image slides in while bottomSlideIn is set.
   */
  final void drawScene() {
    applyClipRect(563048748941409L);
    fillBackground(0);
    if (backgroundImage != null) {
      graphics.drawImage(backgroundImage, screenWidth / 2, screenHeight / 2, 3);
    }
    if (visitCompleted) {
      drawCountdown(state() == Platform.VISIT);
    }
    if (bottomImage != null) {
      int i = 0;
      if (bottomSlideIn) {
        int elapsed = Platform.getTime();
        int width = bottomImage.getWidth();
        // Slides the image in from the left during the first 300 ticks.
        i = -width + sinScaled(90 * minValue(elapsed, 300) / 300, width);
        requestRepaint(true);
      }
      graphics.drawImage(bottomImage, i, 0, 20);
    }
    drawScreenBorder();
    popClip();
    // The slide ends once Platform time reaches 300; until then each frame requests another full
    // repaint.
    if (Platform.getTime() >= 300) {
      bottomSlideIn = false;
    }
  }

  // Draws "label : value" on one line.
  private final void drawLabeledValue(long region, String name, String value) {
    applyClipRect(region);
    // drawString returns widths, so the separator and value are placed right after the label.
    int x = drawString(0, name, 0, unpackHeight(region) / 2, 6);
    drawString(0, value, x + drawString(0, " : ", x, unpackHeight(region) / 2, 6), unpackHeight(region) / 2, 6);
    popClip();
  }

  final void drawItemDetails() {
    // The chart entry at the selected rank: its roster line, then product, licence, target (string
    // 277 when none) and age.
    int index = rankIndex(selectedChartEntry);
    applyClipRectAt(563044453974192L, 0, 8);
    drawRosterEntry(selectedChartEntry, 0, 0);
    popClip();
    if (selectedChartEntry > 0) {
      drawUpArrow(23644039778074628L, 16777215);
    }
    if (selectedChartEntry < getChartLength() - 1) {
      drawDownArrow(23644185806962692L, 16777215);
    }
    drawLabeledValue(4504067788570635L, getString(99), productName(entryProduct[index]));
    drawLabeledValue(4504127918112779L, getString(100), licenseName(entryLicense[index]));
    String s = entryTarget[index] != noTarget ? getSlotName(entryTarget[index]) : getString(277);
    drawLabeledValue(4504188047654923L, getString(101), s);
    applyClipRect(4504286831902731L);
    // Age in months, in four-week units: 0 and 1 use their own strings, more goes into string 104.
    int i = entryAge(index) / 4;
    if (i == 0) {
      drawStringAligned(0, getString(102), 6);
    } else if (i == 1) {
      drawStringAligned(0, getString(103), 6);
    } else {
      StringBuffer line = new StringBuffer(getString(104));
      replaceDollarArgs(line, 0, String.valueOf(i));
      drawStringAligned(0, line.toString(), 6);
    }
    popClip();
  }

  final void drawPersonDetails() {
    applyClipRectAt(563044453974192L, 0, 8);
    drawPersonEntry(selectedRival, 0, 0);
    popClip();
    if (selectedRival > 0) {
      drawUpArrow(23644039778074628L, 16777215);
    }
    if (selectedRival < getStatCount() - 1) {
      drawDownArrow(23644185806962692L, 16777215);
    }
    applyClipRect(2252169191358565L);
    int row = 0;
    // Lists the other six people with icons showing how the selected person relates to each, one
    // 14-pixel row apiece.
    for (int slot = 0; slot < 7; slot++) {
      if (slot != getStatAt(selectedRival)) {
        applyClipRectAt(4504024838701070L, 0, row * 14);
        applyClipRect(4504024838701067L);
        drawStringAligned(0, getSlotName(slot), 6);
        popClip();
        applyClipRect(34340376657920008L);
        drawRelationIcons(getRelation(getStatAt(selectedRival), slot));
        popClip();
        popClip();
        row++;
      }
    }
    popClip();
  }

  // Five icons; a negative relation uses a different filled icon.
  private final void drawRelationIcons(int relation) {
    boolean negative = relation < 0;
    // levelOf gives 0..5, and the loop draws only five cells, so level 5 fills them all.
    int level = levelOf(relation);
    for (int cell = 0; cell < 5; cell++) {
      if (cell < level) {
        drawSpriteFrame(graphics, 0, cell * 7, 0, negative ? 3 : 4);
      } else {
        drawSpriteFrame(graphics, 0, cell * 7, 0, 1);
      }
    }
  }

  final void drawStats(boolean z) {
    drawLabeledValue(3659531185815563L, getString(81), String.valueOf(enemyX[0]));
    applyClipRect(3659582724374539L);
    drawLevelBar(true, enemyX[0], false);
    popClip();
    applyClipRect(3659655739867147L);
    drawStringAligned(0, getString(82), 6);
    popClip();
    applyClipRect(3659707278426123L);
    drawLevelBar(false, getBonusCount(), false);
    popClip();
    applyClipRect(3659780293918731L);
    drawStringAligned(0, getString(83), 6);
    popClip();
    applyClipRect(3659831832477707L);
    drawLevelBar(false, upgradeBonusTotal, false);
    popClip();
    applyClipRect(3659973566201867L);
    drawStringAligned(0, formatNumber(money), 6);
    popClip();
    // When the player has fought this turn a panel shows string 84, or string 85 if an end was
    // requested.
    if (isFlagSet(0)) {
      applyClipRect(25615013159895055L);
      drawPanel(25615013159895055L, 1122850, 2258824, 0);
      applyClipRect(26459446679568395L);
      if (isEndRequested()) {
        drawStringAligned(0, getString(85), 3);
      } else {
        drawStringAligned(0, getString(84), 3);
      }
      popClip();
      popClip();
    }
  }

  final void drawListBackground() {
    applyClipRect(563044453974192L);
    fillBackground(1122850);
    drawScreenBorder();
    popClip();
  }

  final void showScrollText() {
    if (repaintRequested()) {
      clearScreen();
      drawListBackground();
      Sprite view = selectTask();
      applyClipRect(2533399354802338L);
      view.paint(graphics);
      popClip();
      if (view.canScrollUp()) {
        drawUpArrow(23644005418336260L, 2258824);
      }
      if (view.canScrollDown()) {
        drawDownArrow(23644718382907396L, 2258824);
      }
      drawStatPanel();
    }
  }

  final void drawBottomText() {
    drawPanel(563469655736404L, 1122850, 2258824, 0);
    Sprite view = selectTask();
    applyClipRect(2252362464886847L);
    view.paint(graphics);
    popClip();
    if (view.canScrollDown()) {
      drawDotRow(22800310633037827L, 2258824);
    }
  }

  final void drawScreenBorder() {
    graphics.setColor(16777215);
    graphics.drawRect(0, 0, screenWidth - 1, screenHeight - 1);
    graphics.drawRect(1, 1, screenWidth - 3, screenHeight - 3);
    graphics.setColor(0);
    graphics.drawRect(2, 2, screenWidth - 5, screenHeight - 5);
  }

    /**
     * Animates the competitor strip near a map marker. During the first 300 of progress the bar
     * grows from its centre, for 500 a white tick sweeps across it, and after 300 the competitor
     * icon and string 114 appear. Example: width 120 at progress 150 is drawn 60 wide, 30 in from
     * the left.
     */
    final void drawProgressBar(long barRegion, long iconRegion, long textRegion, int progress) {
        int slot = areaCompetitors[locationParam(playerX)];
        // Areas without a competitor (-1) and slot 0 draw nothing.
        if (slot <= 0) {
            return;
        }

        if (progress < 300) {
            int width = unpackWidth(barRegion) * progress / 300;
            // shrink "barRegion" to the new width, centred on its old position
            barRegion = packRect(unpackX(barRegion) +
                            (unpackWidth(barRegion) - width) / 2,
                    unpackY(barRegion),
                    width, unpackHeight(barRegion));
        }

        applyClipRect(barRegion);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);

        if (progress < 500) {
            int tick = screenWidth / 6; // one sixth of total width
            // The tick starts one tick-width left of the bar and ends one tick-width past its
            // right edge.
            int tickX = (screenWidth + tick * 2) * progress / 500 - tick;
            graphics.setColor(0xffffff);
            graphics.fillRect(tickX, 1, tick, screenHeight - 2);
        }
        if (progress > 300) {
            applyClipRect(iconRegion);
            drawSpriteAligned(graphics, 3, 0, 0, screenWidth, screenHeight, slot);
            popClip();

            applyClipRect(textRegion);
            StringBuffer message = new StringBuffer(getString(114));

            replaceDollarArgs(message, 0, getSlotName(slot));

            drawWrappedText(graphics, screenWidth, screenHeight, message.toString(), 1, 0, 6);

            popClip();
        }
        popClip();
    }

    // number of 500 ms steps the animation of an entry takes
    private final int effectDelta(int index) {
        // Kind 1 (money) and 18 take one step. Bar kinds (4 rating, 5 upgrade bonus, 6 counter)
        // take one step per bar level crossed; rating takes at least one. Example: a rating change
        // from 250 to 350 crosses levels 3 to 4, one step.
        switch (entries[0][index]) {
            case 1:
                return 1;
            case 18:
                return 1;
            case 4:
            case 5:
            case 6:
                // Only rating, upgrade bonus and counter reach this branch, so the chosen base is
                // the current value behind the bar.
                int value = (entries[0][index] == 4) ? enemyX[0] : ((entries[0][index] == 5) ? upgradeBonusTotal : getBonusCount());
                {
                    int levelA = barLevel(value);
                    int levelB = barLevel(value - entries[1][index]);

                    int span = absValue(levelA - levelB);
                    if (entries[0][index] == 4) {
                        return maxValue(span, 1);
                    } else {
                        return span;
                    }
                }
            case 2: {
                // For relations row 1 holds the change, so delta is the value before it.
                int target = getRelation(0, entries[2][index]);
                int delta = target - entries[1][index];
                int levelA = levelOf(delta);
                int levelB = levelOf(target);
                // Same sign: step by the level difference; crossing zero: step down to 0 and back
                // up, the sum of both levels.
                if ((target <= 0 && delta <= 0) ||
                        (target >= 0 && delta >= 0)) {
                    return absValue(levelB - levelA);
                } else {
                    return levelA + levelB;
                }
            }

            default:
                return 0;
        }
    }

    /**
     * Draws relation icons for the animated relation value; y is 28 pixels per row plus 12, moved
     * up by offset during the slide-in.
     */
    private final void drawEntryValue(int index, int row, int offset, boolean atStart, boolean atEnd, int time) {
        int value = entryValue(index, atStart, atEnd, time);
        graphics.translate(8, 28 * row + 146 - 134 - offset);
        drawRelationIcons(value);
        graphics.translate(-8, -(28 * row + 146 - 134 - offset));
    }

    private final void drawMarkedEntry(int index, int row, int offset, boolean positive, boolean atStart, boolean atEnd, int time) {
        int value = entryValue(index, atStart, atEnd, time);
        graphics.translate(8, 28 * row + 146 - 134 - offset);
        drawLevelBar(positive, value, false);
        graphics.translate(-8, -(28 * row + 146 - 134 - offset));
    }

    /**
     * Value shown for an effect: before the change when atStart, the final value when atEnd,
     * otherwise moving from before to after over effectDelta*500 time. Example: change +100 ending
     * at 350 over one step shows 300 at time 250; the min/max clamp stops it from passing the
     * final value.
     */
    private final int entryValue(int index, boolean atStart, boolean atEnd, int time) {
        int base = 0;
        if (entries[0][index] == 4) {
            base = enemyX[0];
        }
        if (entries[0][index] == 6) {
            base = getBonusCount();
        }
        if (entries[0][index] == 5) {
            base = upgradeBonusTotal;
        }
        if (entries[0][index] == 2) {
            base = getRelation(0, entries[2][index]);
        }
        if (entries[0][index] == 1) {
            base = money;
        }
        if (atStart) {
            return base - entries[1][index];
        }
        if (atEnd) {
            return base;
        }
        if (entries[1][index] < 0) {
            return maxValue(base, base - entries[1][index] + (entries[1][index] * time / (maxValue(1, effectDelta(index)) * 500)));
        } else {
            return minValue(base, base - entries[1][index] + (entries[1][index] * time / (maxValue(1, effectDelta(index)) * 500)));
        }
    }

    private final void drawEntryRow(int index, int row, int offset, boolean atStart, boolean atEnd, int time) {
        // draw the descriptor text
        if (entries[0][index] != 4) {
            // Rating rows put the value after the label; every other kind draws its name from
            // effectName.
            drawString(0, effectName(index), 8, 28 * row + 134 - 134 + 5 - offset, 6);
        } else {

            StringBuffer message = new StringBuffer(getString(81));
            message.append("");
            message.append(entryValue(index, atStart, atEnd, time));

            drawString(0, message.toString(), 8, 28 * row + 134 - 134 + 5 - offset, 6);
        }
        // The second line depends on the kind: date, money, relation icons, a bar, or the name of
        // the product, licence, person, area or pass.
        switch (entries[0][index]) {
            case 0:
                drawString(0, dateText(currentYear(), currentMonth(), currentWeek()), 8, 28 * row + 146 - 134 + 5 - offset, 6);
                break;
            case 1:
                drawString(0, formatNumber(entryValue(index, atStart, atEnd, time)), 8, 28 * row + 146 - 134 + 5 - offset, 6);
                break;
            case 2:
                drawEntryValue(index, row, offset, atStart, atEnd, time);
                break;

            case 4:
                drawMarkedEntry(index, row, offset, true, atStart, atEnd, time);
                break;
            case 5:
                drawMarkedEntry(index, row, offset, false, atStart, atEnd, time);
                break;
            case 6:
                drawMarkedEntry(index, row, offset, false, atStart, atEnd, time);
                break;

            case 7:
                drawString(0, productName(entries[2][index]), 8, 28 * row + 146 - 134 + 5 - offset, 6);
                break;

            case 8:
                drawString(0, licenseName(entries[2][index]), 8, 28 * row + 146 - 134 + 5 - offset, 6);
                break;

            case 9:
                drawString(0, getSlotName(entries[2][index]), 8, 28 * row + 146 - 134 + 5 - offset, 6);
                break;

            case 14:
                drawString(0, areaName(entries[2][index]), 8, 28 * row + 146 - 134 + 5 - offset, 6);
                break;
            case 15:
                drawString(0, getString(55 + entries[2][index]), 8, 28 * row + 146 - 134 + 5 - offset, 6);
                break;
            case 16:
                drawString(0, getString(95), 8, 28 * row + 146 - 134 + 5 - offset, 6);
                break;

            default:
                break;
        }
    }

    /**
     * Colour goes from near white toward 0x112222 over 500 time units; negative slices keep the
     * low green and blue. The 28-pixel circle grows, or shrinks when shrink is set, at icon
     * position index.
     */
    private final void drawPieSlice(int index, boolean shrink, boolean negative, int time) {
        if (negative) {
            graphics.setColor(maxValue(redComponent(0x112222), 0xff - (0xff - redComponent(0x112222)) * time / 500),
                    maxValue(greenComponent(0x112222), greenComponent(0x112222) * time / 500),
                    maxValue(blueComponent(0x112222), blueComponent(0x112222) * time / 500)
            );
        } else {
            graphics.setColor(maxValue(redComponent(0x112222), 0xff - (0xff - redComponent(0x112222)) * time / 500),
                    maxValue(greenComponent(0x112222), 0xff - (0xff - greenComponent(0x112222)) * time / 500),
                    maxValue(blueComponent(0x112222), 0xff - (0xff - blueComponent(0x112222)) * time / 500)
            );
        }

        int size;
        if (shrink) {
            size = 7 * 4 * (500 - time) / 500;
        } else {
            size = 7 * 4 * time / 500;
        }

        graphics.fillArc(30 - size / 2 + index * 7, 151 - size / 2,
                size, size, 0, 360);
    }

    private final void drawDotIndicator(int index, boolean positive, int time) {
        if (positive) {
            graphics.setColor(maxValue(redComponent(0x112222), 0xff - (0xff - redComponent(0x112222)) * time / 500),
                    maxValue(greenComponent(0x112222), 0xff - (0xff - greenComponent(0x112222)) * time / 500),
                    maxValue(blueComponent(0x112222), blueComponent(0x112222) * time / 500)
            );
        } else {
            graphics.setColor(maxValue(redComponent(0x112222), 0xff - (0xff - redComponent(0x112222)) * time / 500),
                    maxValue(greenComponent(0x112222), 0xff - (0xff - greenComponent(0x112222)) * time / 500),
                    maxValue(blueComponent(0x112222), 0xff - (0xff - blueComponent(0x112222)) * time / 500)
            );
        }

        int size;
        // The dot grows for a negative change and shrinks for a positive one, over 500 time units.
        if (entries[1][currentIndex] < 0) {
            size = (7 * 3) * time / 500;
        } else {
            size = (7 * 3) - (7 * 3) * time / 500;
        }

        graphics.fillArc(30 - size / 2 + index * 7, 151 - size / 2,
                size, size, 0, 360);
    }

    final void requestSkip() {
        // Lets other code end the current effect animation the same way as the fire key.
        skipRequested = true;
    }

    /**
     * Advances the effect sequence once per tick. The first call only starts it and drops keys.
     * Fire or a skip request moves stepStart back so the current entry is shown settled, and on
     * the last entry opens dialog 60. An entry advances after 1000 plus 500 per step.
     */
    final void tickSequence() {
        if (!sequenceStarted) {
            sequenceStarted = true;
            currentIndex = 0;
            stepStart = now();

            clearAllKeys();
            clearHeldKeys();
            return;
        }

        if (isKeyDown(Platform.FIRE) || skipRequested) {
            skipRequested = false;
            // stop display and just present the end product
            stepStart = now() - (1500 + effectDelta(currentIndex) * 500);
            if ((getEntryCount() == 0) || (currentIndex == getEntryCount() - 1)) {
                Platform.showDialog(60);
            }
        }

        // Keys are dropped on every tick so a held key cannot skip several entries.
        clearAllKeys();
        clearHeldKeys();


        if (now() - stepStart >= 1000 + effectDelta(currentIndex) * 500 &&
                currentIndex < getEntryCount() - 1) {
            currentIndex++;
            stepStart = now();
        }


    }

    /**
     * Draws the effect panel with the current entry and up to two earlier ones. It has three
     * phases: a 500-unit slide-in, a value animation of 500 per effectDelta step, then a static
     * view.
     */
    final void drawSequence() {
        drawPanel(563469655736404L, 0x112222, 0x227788, 0);
        if (!sequenceStarted) {
            return;
        }
        int elapsedTime = now() - stepStart;

        if (getEntryCount() == 0) {
            return;
        }


        if (elapsedTime < 500) {
            applyClipRect(5348600092164164L);
            // offset moves from 28 down to 0, sliding the rows up by one row height.
            int offset = 28 - 28 * elapsedTime / 500;

            drawEntryRow(currentIndex, 0, offset, true, false, 0);

            if (currentIndex > 0) {
                drawEntryRow(currentIndex - 1, 1, offset, false, true, 0);
            }
            if (currentIndex > 1) {
                drawEntryRow(currentIndex - 2, 2, offset, false, true, 0);
            }
            popClip();


        } else if (elapsedTime < 500 + 500 * effectDelta(currentIndex)) {
            int step = elapsedTime - 500;
            int kind = entries[0][currentIndex];
            if (kind == 4 || kind == 5 || kind == 6) {
                // Times are rounded down to whole 500-unit steps, so fromLevel is the level at the
                // start of this step.
                int fromLevel = barLevel(entryValue(currentIndex, true, false, step / 500 * 500));
                int toLevel = barLevel(entryValue(currentIndex, false, true, 0));

                if (fromLevel != toLevel) {
                    int level = barLevel(entryValue(currentIndex, false, false, step / 500 * 500));
                    if (entries[1][currentIndex] < 0) {
                        // When shrinking, the dot sits on the cell being emptied, one below the
                        // level.
                        --level;
                    }
                    drawDotIndicator(level, kind == 4, step % 500);
                }
            } else if (kind == 2) {
                int valueA = entryValue(currentIndex, false, false, step - (step % 500));
                int valueB = entryValue(currentIndex, false, false, step - (step % 500) + 500);
                int levelIndex = levelOf(entryValue(currentIndex, false, false, (step - (step % 500)) / 500 * 500));
                // up means the relation moves away from zero in this step, so a slice grows;
                // otherwise it shrinks at the level below.
                boolean up = absValue(valueA) < absValue(valueB);
                if (!up) {
                    levelIndex--;
                }
                drawPieSlice(levelIndex, up,
                        (up) ? (valueB < 0) : (valueA < 0), step % 500
                );
            }

            applyClipRect(5348600092164164L);
            drawEntryRow(currentIndex, 0, 0, false, false, step);
            if (currentIndex > 0) {
                drawEntryRow(currentIndex - 1, 1, 0, false, true, step);
            }
            if (currentIndex > 1) {
                drawEntryRow(currentIndex - 2, 2, 0, false, true, step);
            }
            popClip();
        } else {
            applyClipRect(5348600092164164L);
            drawEntryRow(currentIndex, 0, 0, false, true, 0);
            if (currentIndex > 0) {
                drawEntryRow(currentIndex - 1, 1, 0, false, true, 0);
            }
            if (currentIndex > 1) {
                drawEntryRow(currentIndex - 2, 2, 0, false, true, 0);
            }
            popClip();
        }
    }

    /**
     * Loader screen: animated text in a black strip, clearing the screen only on a full repaint.
     */
    final void showLoaderScreen() {

        if (repaintRequested()) {
            clearScreen();
        }

        applyClipRect(844867322970127L);

        fillBackground(0);
        drawScrollingText();
        popClip();
    }

    /**
     * Shows string 263 up to its first '.', then reveals the rest over each 1500-unit cycle.
     * Example: a 10-char string with '.' at 6 shows 6 to 9 chars.
     */
    final void drawScrollingText() {

        String messageCenter = getString(263);

        int period = messageCenter.indexOf('.');

        // 1500 milliseconds for scrolling the text after the period
        int shown = period + (messageCenter.length() - period) *
                (Platform.getTime() % 1500) / 1500;

        // Centred on the full text width plus two space widths, so it does not shift as chars
        // appear.
        int startX = screenWidth / 2 - textWidth(0, messageCenter) / 2 +
                2 * charWidth(0, ' ');

        drawObject(0,
                graphics,
                messageCenter,
                0,
                shown,
                startX,
                screenHeight / 2,
                6);

    }

    /**
     * While visiting the countdown animates with Platform time and keeps requesting repaints;
     * otherwise it is drawn in its final state.
     */
    public final void drawCountdown(boolean animate) {
        int duration;
        if (animate) {
            duration = time();
            requestRepaint(true);
        } else {
            duration = SAVE_WAIT;
        }

        if (hasAdvancedUpgrade()) {
            drawBadge(duration);
        } else {
            drawMeter(duration);
        }
    }

    /**
     * The badge frame and width follow the highest advanced upgrade owned: 9, then 8, then 7.
     */
    public final void drawBadge(int duration) {
        int frameWidth;
        int frameIndex;
        if (upgradeOwned[9]) {
            frameWidth = 250;
            frameIndex = 6;
        } else if (upgradeOwned[8]) {
            frameWidth = 140;
            frameIndex = 5;
        } else {
            frameWidth = 139;
            frameIndex = 4;
        }

        // Example: with duration 1000 and MIN_TIME 2000 the angle is 45°, so a 140-wide badge sits
        // at about 99-140 = -41.
        int offsetX = sinScaled((90 * minValue(duration, MIN_TIME) / MIN_TIME),
                        frameWidth) - frameWidth;
        int offsetY = 97;

        if (duration >= SAVE_WAIT) {
            drawSpriteFrame(graphics, 8, (frameWidth >> 1) - 33, offsetY, 0);
        }
        drawSprite(graphics,
                frameIndex, offsetX, offsetY);
        drawScreenBorder();
    }

    public final void drawMeter(int duration) {
        // Slides sprite 8 right by up to 43 pixels over the first 1000 units.
        int offset = 43 * minValue(1000, duration) / 1000;
        drawSpriteFrame(graphics, 8, offset, 109,
                0);

        drawScreenBorder();
    }

    /**
     * Draws s char by char, centred on x, with gaps growing from 0 to 10 pixels as count goes from
     * 0 to total; nothing is drawn once count passes total. Example: count 300 of 600 gives
     * 5-pixel gaps. The anchor always includes LEFT (4).
     */
    final void drawSpacedText(String s, int x, int y, int anchor, int count, int total) {
        if (count > total) {
            return;
        }


        int length = s.length();

        int gap = 10 * count / total;


        int cursorX = x - (textWidth(1, s) + length * gap) / 2;
        for (int i = 0; i < length; i++) {
            cursorX += drawObject(1,
                            graphics,
                            s,
                            i, 1, cursorX, y,
                            4 | anchor) +
                    gap;
        }
    }

    /**
     * Dark red banner with black and red edge lines and s centred in font 1.
     */
    final void drawDialogFrame(String s) {

        applyClipRect(365083754519L);

        fillBackground(0x330000);

        graphics.setColor(0);
        drawLine(graphics, 0, 0, screenWidth, 0);
        drawLine(graphics, 0, screenHeight - 1, screenWidth, screenHeight - 1);
        graphics.setColor(0xaa0000);
        drawLine(graphics, 0, 1, screenWidth, 1);
        drawLine(graphics, 0, screenHeight - 2, screenWidth, screenHeight - 2);

        graphics.setColor(0xffffff);
        drawText(1, graphics, s, screenWidth >> 1, screenHeight >> 1,
                Graphics.HCENTER | Graphics.VCENTER);

        popClip();
    }

    /**
     * Player name followed by a title chosen by rating: below 100, 300, 500, 700 and 900, or from
     * 900 up. Bands 500..899 share string 283.
     */
    final void drawStatusLine() {


        StringBuffer message = new StringBuffer();
        message.append(playerName);
        message.append("");

        int rating = enemyX[0];

        if (rating < 100) {
            message.append(getString(280));
        } else if (rating < 300) {
            message.append(getString(281));
        } else if (rating < 500) {
            message.append(getString(282));
        } else if (rating < 700) {
            message.append(getString(283));
        } else if (rating < 900) {
            message.append(getString(283));
        } else if (rating >= 900) {
            message.append(getString(284));
        }

        applyClipRect(3659243422154800L);

        drawWrappedText(graphics, screenWidth, screenHeight, message.toString(), 1, 0, 3);

        popClip();
    }

    /**
     * Inserts digits from least significant with a comma before every further group of three.
     * Example: 1234567 gives "1,234,567", 1000 gives "1,000" and 0 gives "0"; negative values get
     * a leading '-'.
     */
    public String formatNumber(int value) {
        StringBuffer out = new StringBuffer("");
        // the digits go after the prefix
        int start = out.length();

        int sign = signOf(value);
        int rest = absValue(value);
        int groups = 0;
        while (true) {
            int digit = rest % 10;
            rest = rest / 10;
            out.insert(start, (char) ('0' + digit));
            if (rest == 0) {
                if (sign < 0) {
                    out.insert(0, '-');
                }
                return out.toString();
            }
            // The test comes after the return for the last digit, so no leading comma appears.
            if ((groups++) % 3 == 2) {
                out.insert(start, ',');
            }
        }
    }

    /**
     * Soft-key labels from Platform, left-aligned and right-aligned, on a black bar.
     */
    final void drawStatPanel() {


        applyClipRect(563839022923788L);
        fillBackground(0);
        applyClipRect(1689738929242124L);

        drawStringAligned(1, Platform.softKeyText(0), 6);
        drawStringAligned(1, Platform.softKeyText(1), 10);

        popClip();
        popClip();
    }

    /**
     * Each pair gets a random value in -400..399; a person's relation to themselves is 0.
     */
    public final void randomizeRelations() {
        for (int i = 0; i < 7; i++) {
            for (int j = i; j < 7; j++) {
                if (i == j) {
                    affinity[i][j] = 0;
                } else {
                    affinity[i][j] = randomIndex(800) - 400;
                }
            }
        }
    }

    public final void decreaseRelation(int a, int b, int amount, boolean accomp, boolean msg) {
        changeRelation(a, b, -amount, accomp, msg);
    }

    public final void increaseRelation(int a, int b, int amount, boolean accomp, boolean msg) {
        changeRelation(a, b, amount, accomp, msg);
    }

    // amount can be + or -
    // relations are kept in the upper triangle: the row is the lower index
    private final void changeRelation(int a, int b, int amount, boolean accomp, boolean msg) {
        if (a == b) {
            return;
        }

        // Ordering the indices maps both directions onto one stored cell.
        int rowA = minValue(a, b);
        int colB = maxValue(a, b);

        // Only the part of the change that fits in -1000..1000 is applied. Example: 900 plus 300
        // applies 100.
        int change = clampValue(affinity[rowA][colB] + amount, -1000, 1000) - affinity[rowA][colB];

        // No effect is queued unless the change moves the value to another level or sign.
        if (!wouldChangeLevel(rowA, colB, change)) {
            msg = false;
        }

        affinity[rowA][colB] += change;
        if (msg && change != 0) {
            if (amount < 0) {
                addEffect(2, change, b);
            } else {
                addEffect(2, change, b);
            }
        }

        // With accomp, every third person k who feels strongly about b (beyond ±400) also changes
        // their relation with a. The size grows with the strength of that feeling, and the sign
        // flips when k's feeling and the change disagree. Example: amount -200 with k at 700
        // toward b gives 200*300/600 = 100, negated to -100 between a and k. The nested calls pass
        // accomp false, so it spreads only one step.
        if (accomp) {
            for (int k = 0; k < 7; k++) {
                if (k != b && k != a) {
                    int rowK = minValue(k, b);
                    int colK = maxValue(k, b);

                    int other = affinity[rowK][colK];
                    if (absValue(other) > 400) {
                        // k reacts more strongly the more it loves or hates b
                        int spread = ((absValue(amount) * (absValue(other) - 400) / 600));
                        if ((amount < 0 && other > 0) ||
                                (amount > 0 && other < 0)) {
                            spread = -spread;
                        }
                        if (spread != 0) {
                            changeRelation(a, k, spread, false, msg);
                        }
                    }
                }
            }
        }
    }

    public final int getRelation(int a, int b) {
        // -1 is noTarget, treated as a neutral relation.
        if (a == -1 || b == -1) {
            return 0;
        }
        int rowA = minValue(a, b);
        int colB = maxValue(a, b);
        return affinity[rowA][colB];
    }

    /**
     * Each turn every pair below -600 gains 100. Effects are queued only for the player's pairs
     * that cross a level.
     */
    public final void reconcileHostile() {
        for (int i = 0; i < 7; i++) {
            for (int j = i + 1; j < 7; j++) {
                if (getRelation(i, j) < -600) {
                    boolean result = false;

                    if (i == 0 && wouldChangeLevel(i, j, 100)) {
                        result = true;
                    }

                    increaseRelation(i, j, 100, false, result);
                }
            }
        }
    }

    /**
     * All 49 cells are written, the unused lower triangle too, so the save layout is fixed.
     */
    void saveRelations(DataOutputStream stream) throws IOException {
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 7; j++) {
                stream.writeInt(affinity[i][j]);
            }
        }
    }

    void loadRelations(DataInputStream stream) throws IOException {
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 7; j++) {
                affinity[i][j] = stream.readInt();
            }
        }
    }

    /**
     * Rounds the magnitude to the nearest 200: 0..99 gives 0, 100..299 gives 1, 300..499 gives 2,
     * and so on up to 5 from 900.
     */
    final int levelOf(int value) {
        int absolute = absValue(value);
        for (int i = 0; i < 5; i++) {
            if ((absolute - i * 200) < 100) {
                return i;
            }
        }
        return 5;
    }

    /**
     * Indexes affinity directly, so a must be the lower index, as changeRelation and
     * reconcileHostile pass it.
     */
    public final boolean wouldChangeLevel(int a, int b, int delta) {
        return levelOf(affinity[a][b]) != levelOf(affinity[a][b] + delta) ||
                signOf(affinity[a][b]) != signOf(affinity[a][b] + delta);
    }

    /**
     * Appends an entry and marks the career unsaved. The queue holds 15 entries, so it must be
     * cleared with clearEffects before more are added.
     */
    final void addEffect(int kind, int value, int target) {
        savedSinceChange = false;
        entryCount++;
        entries[0][entryCount] = kind;
        entries[1][entryCount] = value;
        entries[2][entryCount] = target;
    }

    final int getEntryCount() {
        if (entryCount == -1) {
            return 0;
        }
        return entryCount + 1;
    }

    /**
     * Empties the queue and lets the next tickSequence start over.
     */
    final void clearEffects() {
        entryCount = -1;
        sequenceStarted = false;
    }

    final String effectName(int index) {
        switch (entries[0][index]) {
            case 18:
                return getString(97);
            case 16:
                return getString(94);
            case 15:
                return getString(90);
            case 14:
                return getString(89);
            case 9:
                return getString(93);
            case 7:
                return getString(92);
            case 8:
                return getString(91);
            case 0:
                return getString(96);
            case 1:
                return getString(86);
            case 2:
                return self().getSlotName(entries[2][index]);
            case 4:
                return getString(81);
            case 5:
                return getString(83);
            case 6:
                return getString(82);
            case 19:
                return getString(98);
            default:
                return null;
        }
    }

    final boolean hasEffects() {
        return (getEntryCount() == 0) ? false : true;
    }

    /**
     * The player starts at 30. Each rival gets base ± spread from columns 0 and 1 of table 4;
     * example: 300 and 50 give 250..349.
     */
    public final void initStats() {
        baseValues[0] = 10 + 20;
        enemyX[0] = 30;

        for (int i = 1; i < 7; i++) {
            int low = getFrameValue(4, i, 0);
            int spread = getFrameValue(4, i, 1);
            int value = low + (randomIndex(spread * 2) - spread);
            baseValues[i] = value;
            enemyX[i] = value;
        }
        refreshSortedStats();
    }

    /**
     * Adds to a rating, kept in 0..1000. The player's gains from 875 up are cut to a quarter, at
     * least 1: +10 at 900 becomes +2. Only a real change queues an effect (when notify) and
     * resorts ratingOrder.
     */
    public final void addStat(int index, int amount, boolean notify) {
        int before = enemyX[index];
        if (index == 0 && before >= 875 && amount > 0) {
            amount = amount >> 2;
            if (amount < 1) {
                amount = 1;
            }
        }
        enemyX[index] = clampValue(before + amount, 0, 1000);
        int diff = enemyX[index] - before;
        if (diff == 0) {
            return;
        }

        if (notify) {
            addEffect(4, diff, 0);
        }

        refreshSortedStats();
    }

    public final void updateRatingsFromChart() {
        for (int i = 1; i < 7; i++) {
            int found = -1;
            // Finds each rival's best-ranked chart entry.
            for (int j = 0; j < self().itemCount; j++) {
                int ranked = self().rankIndex(j);
                if (self().entryOwner[ranked] == i) {
                    found = ranked;
                    break;
                }
            }

            // A charted rival below 925 gains its score divided by 50000. Otherwise a rival loses
            // 0..24: always when not charted, and with even chance when already at 925 or more.
            if (found > -1 && enemyX[i] < 925) {

                addStat(i, self().entryScore[found] / 50000, false);
            } else if (found == -1 || randomIndex(2) == 1) {
                addStat(i, -randomIndex(25), false);
            }
        }

        refreshSortedStats();
    }

    private final void refreshSortedStats() {
        sortIndices(enemyX, ratingOrder);
    }

    public final int getSortedStat(int index) {
        // Index 0 is the highest rated person because ratingOrder is ascending.
        return ratingOrder[6 - index];
    }

    public final int getStatCount() {
        return 7;
    }

    public final int getStatAt(int index) {
        return getSortedStat(index);
    }

    public final String describeStat(int index) {
        int stat = (getSortedStat(index));
        if (stat == 0) {
            return self().playerName;
        } else {
            return getSlotName(stat);
        }
    }

    public final void saveStats(DataOutputStream stream) throws IOException {
        for (int i = 0; i < 7; i++) {
            stream.writeInt(enemyX[i]);
            stream.writeInt(baseValues[i]);
        }
    }

    public final void loadStats(DataInputStream stream) throws IOException {
        for (int i = 0; i < 7; i++) {
            enemyX[i] = stream.readInt();
            baseValues[i] = stream.readInt();
        }
        refreshSortedStats();
    }

    /**
     * Ownership comes from column 0 of table 6. Each value starts random, with a random direction,
     * a swing of 100..299 and a centre of 300..699.
     */
    public final void initProducts() {
        for (int i = 0; i < 6; i++) {
            productOwned[i] = getFrameValue(6, i, 0) == 1;
            productOrder[i] = i;
            productValues[i] = randomIndex(1000);
            boolean rising = randomIndex(2) == 0;
            productRising[i] = rising;
            productSwing[i] = randomIndex(200) + 100;
            productCenter[i] = randomIndex(400) + 300;
        }
        sortIndices(productValues, productOrder);
    }

    public final void unlockProduct(int product) {
        if (!productOwned[product]) {
            productOwned[product] = true;
            addEffect(7, 0, product);
        }
    }

    /**
     * Random walk: each product moves up to 199 in its direction, clamped to 0..1000. It turns at
     * the limits, turns randomly one time in three, and turns back when it drifts past centre ±
     * swing.
     */
    public final void updateProductValues() {
        for (int i = 0; i < 6; i++) {
            int delta;
            if (productRising[i]) {
                delta = randomIndex(200);
            } else {
                delta = -randomIndex(200);
            }
            int value = productValues[i] + delta;
            if (value >= 0 && value <= 1000) {
                productValues[i] = value;
            } else if (productRising[i]) {
                productValues[i] = 1000;
            } else {
                productValues[i] = 0;
            }
            // Turn at the limits, sometimes at random, and when drifting too far from the center
            if (productValues[i] == 1000) {
                productRising[i] = false;
            } else if (productValues[i] == 0) {
                productRising[i] = true;
            } else if (randomIndex(3) == 2) {
                productRising[i] = randomIndex(2) == 0;
            } else if (productCenter[i] + productSwing[i] < productValues[i]) {
                productRising[i] = false;
            } else if (productCenter[i] - productSwing[i] > productValues[i]) {
                productRising[i] = true;
            }
        }
        sortIndices(productValues, productOrder);
    }

    public final int productAtRank(int rank) {
        // Rank 0 is the most valuable product.
        return productOrder[5 - rank];
    }

    public final int productCount() {
        return 6;
    }

    public final int productIcon(int product) {
        return 0;
    }

    public final String productName(int product) {
        return getString(68 + product);
    }

    public final String productDescription(int product) {
        return getString(68 + product);
    }

    public final void saveProducts(DataOutputStream stream) throws IOException {
        for (int i = 0; i < 6; i++) {
            stream.writeBoolean(productOwned[i]);
            stream.writeInt(productValues[i]);
            stream.writeInt(productCenter[i]);
            stream.writeBoolean(productRising[i]);
            stream.writeInt(productSwing[i]);
        }
    }

    public final void loadProducts(DataInputStream stream) throws IOException {
        for (int i = 0; i < 6; i++) {
            productOwned[i] = stream.readBoolean();
            productValues[i] = stream.readInt();
            productCenter[i] = stream.readInt();
            productRising[i] = stream.readBoolean();
            productSwing[i] = stream.readInt();
        }
        sortIndices(productValues, productOrder);
    }

    public final void resetLocation() {
        playerX = 0;
        placeCompetitors();
    }

    public final void placeCompetitors() {
        for (int i = 0; i < areaCompetitors.length; i++) {
            // -1 marks an area without a competitor.
            areaCompetitors[i] = -1;
        }
        boolean[] placed = new boolean[6];
        for (int i = 0; i < 6; i++) {
            placed[i] = false;
        }
        // First try each competitor's preferred slot
        for (int i = 1; i < 7; i++) {
            int roll = randomIndex(10);
            int slot = getFrameValue(4, i, 4);
            if (roll < 7 && areaCompetitors[slot] == -1 && !isFlagSet(i)) {
                areaCompetitors[slot] = i;
                placed[i - 1] = true;
            }
        }
        // Then put some of the rest into the next free slot from a random start
        for (int i = 1; i < 7; i++) {
            if (randomIndex(10) < 6 && !placed[i - 1] && !isFlagSet(i)) {
                int start = randomIndex(5);
                int slot = start;
                while (areaCompetitors[slot] != -1) {
                    if (++slot >= 5) {
                        slot = 0;
                    }
                    if (slot == start) {
                        break;
                    }
                }
                if (areaCompetitors[slot] == -1) {
                    areaCompetitors[slot] = i;
                    placed[i - 1] = true;
                }
            }
        }
        // Area 0 goes to the first rival still unplaced when nobody took it.
        if (areaCompetitors[0] == -1) {
            for (int i = 1; i < 7; i++) {
                if (!placed[i - 1]) {
                    areaCompetitors[0] = i;
                    return;
                }
            }
            return;
        }
    }

    public final int locationType(int loc) {
        // Column 0 of a location row is its type: 0 and 1 plain, 2 area, 3 pass location.
        return getFrameValue(5, loc, 0);
    }

    public final boolean isCurrentLocationAccessible() {
        return isAccessible(playerX);
    }

    public final int locationParam(int loc) {
        // Column 1 is the area or pass index used for that location's type.
        return getFrameValue(5, loc, 1);
    }

    /**
     * Areas need to be unlocked and pass locations need their pass; other locations are always
     * open.
     */
    public final boolean isAccessible(int loc) {
        int param = locationParam(loc);
        int type = locationType(loc);
        if (type == 2) {
            return isAreaUnlocked(param);
        }
        if (type == 3) {
            return passOwned[param];
        }
        return true;
    }

    public final String locationName(int loc) {
        int param = locationParam(loc);
        switch (locationType(loc)) {
            case 0:
                return getString(48);
            case 1:
                return getString(49);
            case 2:
                return areaName(param);
            case 3:
                return getString(55 + param);
            default:
                return null;
        }
    }

    public final void clearSlot(int slot) {
        areaCompetitors[slot] = -1;
    }

    /**
     * Moves to the neighbour in the pressed direction using columns 2..5 of the location row (up,
     * right, down, left), then requests a repaint. One pending notice is shown per call, in a
     * fixed priority order.
     */
    public final void moveByKey() {
        int direction = indexForFlag(getDirection());
        if (direction != -1) {
            int previous = this.playerX;
            this.playerX = getFrameValue(5, this.playerX, 2 + direction);
            if (previous != this.playerX) {
                markerMovedAt = now();
            }
            clearAllKeys();
        }
        requestRepaint(true);
        if (self().challengerPending) {
            self().challengerPending = false;
            Platform.showDialog(55);
        } else if (self().fighterPending) {
            self().fighterPending = false;
            Platform.showDialog(56);
        } else if (self().shotNoticePending) {
            self().shotNoticePending = false;
            Platform.showDialog(57);
        } else if (self().notice4Pending) {
            self().notice4Pending = false;
            Platform.showDialog(66);
        } else if (self().notice5Pending) {
            self().notice5Pending = false;
            Platform.showDialog(67);
        }
    }

    final void saveSlots(DataOutputStream stream) throws IOException {
        for (int i = 0; i < 5; i++) {
            stream.writeInt(areaCompetitors[i]);
        }
    }

    final void loadSlots(DataInputStream stream) throws IOException {
        for (int i = 0; i < 5; i++) {
            areaCompetitors[i] = stream.readInt();
        }
    }

    public final boolean isAtHome() {
        return playerX == 0;
    }

    public final void resetUpgrades() {
        for (int i = 0; i < 10; i++) {
            upgradeOwned[i] = false;
        }
        upgradeBonusTotal = 0;
        topUpgrade = 0;
    }

    /**
     * Adds to the upgrade bonus and queues effect 5; zero does nothing.
     */
    private final void addBonus(int value) {
        if (value == 0) {
            return;
        }
        upgradeBonusTotal += value;
        addEffect(5, value, 0);
    }

    public final void saveUpgrades(DataOutputStream stream) throws IOException {
        stream.writeInt(upgradeBonusTotal);
        // topUpgrade follows the total; load must read the same order.
        stream.writeInt(topUpgrade);
        for (int i = 0; i < 10; i++) {
            stream.writeBoolean(upgradeOwned[i]);
        }
    }

    public final void loadUpgrades(DataInputStream stream) throws IOException {
        upgradeBonusTotal = stream.readInt();
        topUpgrade = stream.readInt();
        for (int i = 0; i < 10; i++) {
            upgradeOwned[i] = stream.readBoolean();
        }
    }

    public final int upgradeCount() {
        return 10;
    }

    public final int upgradePrice(int upgrade) {
        // Column 1 of table 7 is the price; column 0 is the bonus.
        return getFrameValue(7, upgrade, 1);
    }

    public final int upgradeIcon(int upgrade) {
        return 0;
    }

    public final String upgradeName(int upgrade) {
        return getString(58 + upgrade);
    }

    // Upgrades from 7 on replace each other; those below the current top one are no longer offered
    public final boolean isUpgradeSuperseded(int upgrade) {
        if (upgrade < 7) {
            return false;
        }
        if (upgrade < topUpgrade) {
            return true;
        }
        return false;
    }

    /**
     * Buyable when not owned, not superseded and affordable.
     */
    public final boolean canBuySelectedUpgrade() {
        return !upgradeOwned[selectedUpgrade] && !isUpgradeSuperseded(selectedUpgrade) && canAfford(upgradePrice(selectedUpgrade));
    }

    private final int upgradeBonus(int upgrade) {
        return getFrameValue(7, upgrade, 0);
    }

    /**
     * Buying an upgrade above 7 replaces the bonus of the current top one. Example: owning 8 and
     * buying 9 adds bonus9 - bonus8. Upgrades from 7 on also become the top one and raise the
     * counter by 100. The purchase takes one week.
     */
    public final void buySelectedUpgrade() {
        int refund = 0;
        if (selectedUpgrade > 7 && topUpgrade > 0) {
            refund = -upgradeBonus(topUpgrade);
        }
        int gain = refund + upgradeBonus(selectedUpgrade);
        upgradeOwned[selectedUpgrade] = true;
        if (selectedUpgrade >= 7) {
            topUpgrade = selectedUpgrade;
            addBonusCount(100);
        }
        addMoney(-upgradePrice(selectedUpgrade), 1);
        addBonus(gain);
        advanceWeeks(1);
    }

    public final String upgradeText() {
        StringBuffer buffer = new StringBuffer(getString(276));
        replaceDollarArgs(buffer, 2, self().formatNumber(money));
        // Money goes into $2 of string 276; the upgrade's name and price are appended through
        // string 144.
        StringBuffer details = new StringBuffer(getString(144));
        replaceDollarArgs(details, 0, upgradeName(selectedUpgrade));
        replaceDollarArgs(details, 1, self().formatNumber(upgradePrice(selectedUpgrade)));
        buffer.append((Object) details);
        return buffer.toString();
    }

    public final boolean hasMissingBasicUpgrade() {
        for (int i = 0; i < 7; i++) {
            if (!upgradeOwned[i]) {
                return true;
            }
        }
        return false;
    }

    public final boolean hasBasicUpgrade() {
        for (int i = 0; i < 7; i++) {
            if (upgradeOwned[i]) {
                return true;
            }
        }
        return false;
    }

    public final void grantUpgrade(int upgrade) {
        // Adds the upgrade's bonus as an effect; revokeUpgrade takes it back.
        addBonus(getFrameValue(7, upgrade, 0));
        upgradeOwned[upgrade] = true;
    }

    public final void revokeUpgrade(int upgrade) {
        addBonus(-getFrameValue(7, upgrade, 0));
        upgradeOwned[upgrade] = false;
    }

    public final boolean hasAdvancedUpgrade() {
        if (!upgradeOwned[7] && !upgradeOwned[8] && !upgradeOwned[9]) {
            return false;
        }
        return true;
    }

    public final void resetMoney() {
        money = 25000;
    }

    /**
     * value 0 changes nothing and queues no effect; eventType becomes the effect kind.
     */
    public final void addMoney(int value, int eventType) {
        if (value == 0) {
            return;
        }
        money += value;
        addEffect(eventType, value, 0);
    }

    public final boolean canAfford(int price) {
        return money >= price;
    }

    public final boolean isBankrupt() {
        return money < 0;
    }

    public final void resetWeeks() {
        weeks = 0;
    }

    /**
     * monthChanged is set only when the month index grows, so the step from month 11 to month 0 of
     * the next year does not set it.
     */
    public final void advanceWeeks(int count) {
        int month = currentMonth();
        weeks += count;
        if (currentMonth() > month) {
            monthChanged = true;
        }
        addEffect(0, count, 0);
    }

    // 48 weeks make a year, 4 weeks a month
    public final int yearOf(int week) {
        // Example: week 50 is year 2, month (50 % 48)/4 = 0 and week 50 % 4 = 2.
        return 1 + (week + 0) / 48;
    }

    public final int currentYear() {
        return yearOf(weeks);
    }

    public final int monthOf(int week) {
        return (week + 0) % 48 / 4;
    }

    public final int currentMonth() {
        return monthOf(weeks);
    }

    public final int currentWeek() {
        return weeks % 4;
    }

    public final boolean hasMonthChanged() {
        return monthChanged;
    }

    public final void clearMonthChanged() {
        monthChanged = false;
    }

    public final boolean isTimeUp() {
        // 144 weeks is three years of 48.
        return weeks >= 144;
    }

    /**
     * String 163 gets the month name (164 plus month), the year, the 1-based week and the weeks
     * per month.
     */
    public final String dateText(int year, int month, int week) {
        StringBuffer buffer = new StringBuffer(getString(163));
        replaceDollarArgs(buffer, 0, getString(164 + month));
        replaceDollarArgs(buffer, 1, String.valueOf(year));
        replaceDollarArgs(buffer, 2, String.valueOf(week + 1));
        replaceDollarArgs(buffer, 3, String.valueOf(4));
        return buffer.toString();
    }

    public final int toMonths(int weekCount) {
        return weekCount / 4;
    }

    public final void initLicenses() {
        for (int i = 0; i < 7; i++) {
            // Starting licences come from column 0 of table 8.
            licenseOwned[i] = getFrameValue(8, i, 0) == 1;
        }
    }

    public final void grantLicense(int license) {
        licenseOwned[license] = true;
        addEffect(8, 0, license);
    }

    public final int licenseCount() {
        return 7;
    }

    public final String licenseName(int license) {
        return getString(74 + license);
    }

    public final String licenseDescription(int license) {
        return getString(74 + license);
    }

    public final int licenseIcon(int license) {
        return 0;
    }

    final void saveLicenses(DataOutputStream stream) throws IOException {
        for (int i = 0; i < 7; i++) {
            stream.writeBoolean(licenseOwned[i]);
        }
    }

    final void loadLicenses(DataInputStream stream) throws IOException {
        for (int i = 0; i < 7; i++) {
            licenseOwned[i] = stream.readBoolean();
        }
    }

    public final void initPasses() {
        for (int i = 0; i < 3; i++) {
            passOwned[i] = getFrameValue(9, i, 0) == 1;
        }
    }

    public final void grantPass(int pass) {
        // Passes already owned queue no effect.
        if (passOwned[pass]) {
            return;
        }
        passOwned[pass] = true;
        addEffect(15, 0, pass);
    }

    public final String passText() {
        StringBuffer buffer = new StringBuffer(getString(276));
        replaceDollarArgs(buffer, 2, self().formatNumber(money));
        StringBuffer details = new StringBuffer(getString(130));
        replaceDollarArgs(details, 0, self().formatNumber(self().recordingCost()));
        buffer.append((Object) details);
        return buffer.toString();
    }

    /**
     * String 275 while the rating is below 20% and fewer than three attempts were made, 274
     * otherwise.
     */
    public final String statusText() {
        if (enemyX[0] * 100 / 1000 < 20) {
            if (attempts < 3) {
                return getString(275);
            }
        }
        return getString(274);
    }

    public final void savePasses(DataOutputStream stream) throws IOException {
        for (int i = 0; i < 3; i++) {
            stream.writeBoolean(passOwned[i]);
        }
    }

    public final void loadPasses(DataInputStream stream) throws IOException {
        for (int i = 0; i < 3; i++) {
            passOwned[i] = stream.readBoolean();
        }
    }

    public final void initAreas() {
        for (int i = 0; i < 5; i++) {
            areaUnlocked[i] = getFrameValue(10, i, 0) == 1;
        }
    }

    public final void unlockArea(int area) {
        if (areaUnlocked[area]) {
            return;
        }
        areaUnlocked[area] = true;
        addEffect(14, 0, area);
    }

    public final boolean isAreaUnlocked(int area) {
        return areaUnlocked[area];
    }

    public final String areaName(int area) {
        return getString(50 + area);
    }

    // Base cost plus 10 for each rating point missing to the area's requirement
    public final int accessCost() {
        int shortfall = getFrameValue(10, self().locationParam(self().playerX), 1) - enemyX[0];
        if (shortfall <= 0) {
            return 200;
        }
        return 200 + 10 * shortfall;
    }

    public final int firstLockedArea() {
        for (int i = 0; i < 5; i++) {
            if (!areaUnlocked[i]) {
                return i;
            }
        }
        return -1;
    }

    public final boolean meetsAccessRequirement() {
        return enemyX[0] >= getFrameValue(10, self().locationParam(self().playerX), 2);
    }

    /**
     * Pays to enter; players who already meet column 1 also gain one point.
     */
    public final void payAccess() {
        accessPaid = true;
        addMoney(-accessCost(), 1);
        if (enemyX[0] >= getFrameValue(10, self().locationParam(self().playerX), 1)) {
            addStat(0, 1, true);
        }
    }

    public final boolean hasAccess() {
        return accessPaid || enemyX[0] >= getFrameValue(10, self().locationParam(self().playerX), 1);
    }

    /**
     * A visit takes a week. The player gains 10% of the gap between the upgrade-raised requirement
     * and their rating. Example: requirement 400, bonus 500, rating 300 gives (400+200-300)*10/100
     * = 30.
     */
    public final void completeVisit() {
        advanceWeeks(1);
        int required = getFrameValue(10, self().locationParam(self().playerX), 1);
        int gain = (required + required * upgradeBonusTotal / 1000 - enemyX[0]) * 10 / 100;
        if (gain > 0) {
            addStat(0, gain, true);
        }
        accessPaid = false;
        visitCompleted = true;
    }

    public final void clearVisit() {
        visitCompleted = false;
    }

    public final void applyPenalty() {
        addStat(0, -enemyX[0] * 10 / 100, true);
    }

    public final String accessCostText() {
        StringBuffer buffer = new StringBuffer(getString(125));
        replaceDollarArgs(buffer, 0, self().formatNumber(accessCost()));
        return buffer.toString();
    }

    public final void saveAreas(DataOutputStream stream) throws IOException {
        for (int i = 0; i < 5; i++) {
            stream.writeBoolean(areaUnlocked[i]);
        }
    }

    public final void loadAreas(DataInputStream stream) throws IOException {
        for (int i = 0; i < 5; i++) {
            areaUnlocked[i] = stream.readBoolean();
        }
    }

    public final String areaText() {
        return getString(158 + self().locationParam(self().playerX));
    }

    /**
     * Fills the chart with one entry for each rival from 6 down to 1, starting up to 12 weeks in
     * the past, then rescores and sorts.
     */
    public final void initEntries() {
        attempts = 0;
        chartQualified = false;
        entriesSorted = false;
        for (int i = 0; i < itemCount; i++) {
            entryOwner[i] = -1;
            entryScore[i] = itemCount - i;
        }
        entryOrder[0] = 0;
        for (int i = 0; i < itemCount; i++) {
            createEntry(6 - i % 6, i);
            entryStart[i] = -randomIndex(13);
        }
        updateEntries();
    }

    public final int entryAge(int entry) {
        return weeks - entryStart[entry];
    }

    /**
     * Builds a chart entry for owner. The studio and budget come from table 4 and the start is
     * this week. A target rival is taken only when the first draw or one redraw finds someone else
     * within 300 rating. Making the entry lowers the owner's relation with that target by 600.
     */
    private final void createEntry(int owner, int entry) {
        entryOwner[entry] = owner;
        entryStudio[entry] = getFrameValue(4, owner, 2);
        // Look for a rival with a similar rating, giving up after a few tries
        int rival = randomIndex(7);
        int tries = 3;
        while (absValue(enemyX[rival] - enemyX[owner]) > 300 || rival == owner) {
            rival = randomIndex(7);
            if (tries < 1) {
                break;
            }
            tries--;
        }
        // tries is 3 or 2 only when the first draw or the first redraw was accepted; later
        // acceptances leave no target.
        if (tries > 1) {
            entryTarget[entry] = rival;
        } else {
            entryTarget[entry] = noTarget;
        }
        entryProduct[entry] = productAtRank(randomIndex(6));
        // Stronger owners tend to pick higher-valued products: each rank from the top is taken
        // with chance rating/2 out of 1000, and rank 5 is the fallback.
        for (int rank = 0; rank < 6; rank++) {
            if (rank == 5 || randomIndex(1000) < enemyX[owner] / 2) {
                entryProduct[entry] = productAtRank(rank);
                break;
            }
        }
        entryLicense[entry] = randomIndex(7);
        entryBudget[entry] = getFrameValue(4, owner, 3);
        entryName[entry] = uniqueEntryName(entryProduct[entry]);
        entryStart[entry] = weeks;
        entriesSorted = false;
        entryTrend[entry] = trendNew;
        if (entryTarget[entry] != noTarget) {
            decreaseRelation(owner, entryTarget[entry], 600, true, false);
        }
    }

    private final String uniqueEntryName(int product) {
        String name = randomEntryName(product);
        boolean unique = false;
        // Draws names until none of the chart entries already uses it.
        while (!unique) {
            for (int rank = 0; rank < itemCount; rank++) {
                int entry = rankIndex(rank);
                String other = entryName[entry];
                if (other != null && other.equals(name)) {
                    name = randomEntryName(product);
                    break;
                }
                if (rank == itemCount - 1) {
                    unique = true;
                }
            }
        }
        return name;
    }

    private final String randomEntryName(int product) {
        StringBuffer buffer = new StringBuffer();
        // Three times in five a name from the product's own list (strings 318 + product*25 +
        // 0..23); otherwise string 272 with an optional part and a product word.
        if (randomIndex(5) < 3) {
            buffer.append(getString(318 + randomIndex(24) + product * 25));
        } else {
            buffer.append(getString(272));
            buffer.append(" ");
            if (randomIndex(4) != 0) {
                buffer.append(getString(285 + randomIndex(26)));
                buffer.append(" ");
            }
            if (product == 5) {
                if (randomIndex(2) == 1) {
                    buffer.append(getString(316));
                } else {
                    buffer.append(getString(317));
                }
            } else {
                buffer.append(getString(311 + product));
            }
        }
        return buffer.toString();
    }

    /**
     * Target 0 means none and becomes noTarget; locked targets open dialog 51.
     */
    public final void checkTarget() {
        if (selectedTarget > 0 && !targetUnlocked[selectedTarget]) {
            Platform.showDialog(51);
        } else {
            if (selectedTarget <= 0) {
                selectedTarget = noTarget;
            }
            Platform.showDialog(50);
        }
    }

    public final void checkProduct() {
        if (productOwned[selectedProduct]) {
            Platform.showDialog(50);
        } else {
            Platform.showDialog(51);
        }
    }

    public final void checkLicense() {
        // A missing licence opens 51; too little money opens 65 when qualified or 62 when not;
        // otherwise 50.
        if (!licenseOwned[selectedLicense]) {
            Platform.showDialog(51);
        } else if (!canAfford(recordingCost())) {
            if (isQualified()) {
                Platform.showDialog(65);
            } else {
                Platform.showDialog(62);
            }
        } else {
            Platform.showDialog(50);
        }
    }

    public final void confirm() {
        Platform.showDialog(50);
    }

    public final int computeEntryScore(int entry) {
        if (entryOwner[entry] == -1) {
            return 0;
        }
        int relationValue = 0;
        if (entryTarget[entry] != noTarget) {
            relationValue = getRelation(entryOwner[entry], entryTarget[entry]);
        }
        return scoreFor(enemyX[entryOwner[entry]], entryStudio[entry], entryLicense[entry], entryProduct[entry], entryBudget[entry], relationValue, entryStart[entry]);
    }

    /**
     * Score from rating, studio fit (table 9), product value, budget, relation and age. Example:
     * rating 500, fit 80, product 600, budget 300, relation 0, age 2 months: total 140000,
     * weighted 162000, boosted 43740, and 70% of 183740 is 128618. Scores are 0 from the tenth
     * month on.
     */
    public final int scoreFor(int rating, int studio, int license, int product, int budget, int relationValue, int start) {
        int months = toMonths(weeks - start);
        if (months > 9) {
            return 0;
        }
        int ratingPercent = rating * 100 / 1000;
        int fit = getFrameValue(9, studio, 2 + license);
        int productPercent = productValues[product] * 100 / 1000;
        int budgetPercent = budget * 100 / 1000;
        int total = ratingPercent * 50000 / 100 + productPercent * 100000 / 100 + budgetPercent * 50000 / 100 + 50000 * fit / 100;
        int weighted = productPercent * (percentOf(ratingPercent * 90 / 100, 750000) * fit / 100) / 100;
        int boosted = percentOf(budgetPercent * 90 / 100, weighted);
        if (relationValue < 0) {
            // A negative relation to the target adds up to 90% more.
            boosted += percentOf(absValue(relationValue) * 90 / 1000, boosted);
        }
        // Score fades out over nine months, starting at half strength in the first month
        return percentOf((9 - months) * (months < 1 ? 45 : 90) / 9, total + boosted);
    }

    /**
     * Refreshes the chart each turn. Rivals without a top-3 entry or one younger than 12 weeks get
     * a new entry 40% of the time, replacing the lowest entry that is not a player entry of 4
     * weeks or less. Then all scores are recomputed and resorted, and each entry's trend compares
     * its old and new places in entryOrder.
     */
    public final void updateEntries() {
        int[] previous = new int[itemCount];
        ensureSorted();
        System.arraycopy(entryOrder, 0, previous, 0, itemCount);
        // Trends are reset here, so the later trendNew test only skips entries created by
        // createEntry during this call.
        for (int i = 0; i < itemCount; i++) {
            entryTrend[i] = trendSame;
        }
        int last = itemCount - 1;
        for (int owner = 1; owner < 7; owner++) {
            if (!isFlagSet(owner)) {
                boolean missing = true;
                for (int rank = 0; rank < itemCount; rank++) {
                    int entry = rankIndex(rank);
                    if (entryOwner[entry] == owner && (rank < 3 || entryAge(entry) < 12)) {
                        missing = false;
                        break;
                    }
                }
                if (missing && randomIndex(5) >= 3) {
                    // Skip the player's recent entries at the bottom of the entryOrder
                    int entry = rankIndex(last);
                    int lastOwner = entryOwner[entry];
                    for (; lastOwner == 0 && entryAge(entry) <= 4; entry = rankIndex(last), lastOwner = entryOwner[entry]) {
                        last--;
                    }
                    createEntry(owner, rankIndex(last));
                    last--;
                }
            }
        }
        for (int entry = 0; entry < itemCount; entry++) {
            entryScore[entry] = computeEntryScore(entry);
        }
        entriesSorted = false;
        ensureSorted();
        for (int oldRank = 0; oldRank < itemCount; oldRank++) {
            int entry = previous[oldRank];
            if (entryTrend[entry] != trendNew) {
                // Entries younger than 4 weeks are marked new.
                if ((weeks - entryStart[entry]) / 4 == 0) {
                    entryTrend[entry] = trendNew;
                } else {
                    for (int newRank = 0; newRank < itemCount; newRank++) {
                        int other = entryOrder[newRank];
                        if (other == entry) {
                            if (oldRank == newRank) {
                                entryTrend[other] = trendSame;
                            } else if (oldRank > newRank) {
                                entryTrend[other] = trendUp;
                            } else {
                                entryTrend[other] = trendDown;
                            }
                        }
                    }
                }
            }
        }
    }

    public final void markQualified() {
        chartQualified = true;
        addEffect(16, 0, 0);
    }

    public final boolean isQualified() {
        return chartQualified;
    }

    public final boolean hasRecordingBudget() {
        return getBonusCount() >= 250;
    }

    public final boolean playerHasEntry() {
        for (int rank = 0; rank < itemCount; rank++) {
            int entry = rankIndex(rank);
            if (entryOwner[entry] == 0) {
                return true;
            }
        }
        return false;
    }

    public final void initRound() {
        // The session budget starts at the counter, capped at 300.
        sessionBudget = getBonusCount() > 300 ? 300 : getBonusCount();
        selectedTarget = 0;
    }

    public final void suggestTrackName() {
        input = uniqueEntryName(selectedProduct);
    }

    /**
     * A recording takes four weeks and costs the budget and money. Once qualified, the score is
     * compared with the lowest chart entry, which is replaced by the player's track when beaten.
     * Before qualifying, each of the first three attempts gains 33 plus score/10000 rating;
     * example: 128618 gives 45.
     */
    public final void finishRound() {
        advanceWeeks(4);
        addBonusCount(-sessionBudget);
        addMoney(-recordingCost(), 1);
        if (chartQualified) {
            ensureSorted();
            // entryOrder[0] is the lowest score.
            int slot = entryOrder[0];
            if (selectedTarget != noTarget)
                decreaseRelation(0, selectedTarget, 10 * 60, true, true);
            if (scoreFor(enemyX[0], locationParam(self().playerX), selectedLicense, selectedProduct, sessionBudget, getRelation(0, selectedTarget), weeks)
                    > entryScore[slot]) {
                entryName[slot] = input;
                entryTarget[slot] = selectedTarget;
                entryProduct[slot] = selectedProduct;
                entryLicense[slot] = selectedLicense;
                entryBudget[slot] = sessionBudget;
                entryStudio[slot] = locationParam(self().playerX);
                entryOwner[slot] = 0;
                entryStart[slot] = weeks;
                trackCharted = true;
            } else {
                trackCharted = false;
            }
        } else {
            this.attempts++;
            int gain = 33 + ((100 * (scoreFor(enemyX[0], locationParam(self().playerX), selectedLicense, selectedProduct, sessionBudget, getRelation(0, selectedTarget), weeks))) / (10 * 100 * 1000));
            if (this.attempts <= 3)
                addStat(0, gain, true);
            if (selectedTarget != noTarget)
                decreaseRelation(0, selectedTarget, 10 * 60, true, true);
        }
    }

    /**
     * Studio cost (table 9 column 1) plus licence cost (table 8 column 1), a third of it before
     * qualifying. Example: 3000+1500 becomes 1500.
     */
    public final int recordingCost() {
        int score = getFrameValue(9, locationParam(self().playerX), 1) + getFrameValue(8, selectedLicense, 1);
        if (!chartQualified) score /= 3;
        return score;
    }

    public final void adjustSessionBudget() {
        // Game actions 2 and 5 are Canvas LEFT and RIGHT; each press moves 100.
        if (isKeyDown(2))sessionBudget -= 100;
        else if (
                isKeyDown(5)) sessionBudget += 100;

        // Kept between 250 and the counter, snapping to the counter when within 100 of it.
        // Example: counter 420, budget 400 becomes 420.
        sessionBudget = clampValue(sessionBudget, 250, getBonusCount());

        if (sessionBudget + 100 > getBonusCount())
            sessionBudget = getBonusCount();
        clearAllKeys();
    }

    public final void drawBudgetPanel() {
        applyClipRect(2815441267064853L);
        self().drawPanel(2815441267064853L, 1122850, 2258824, 0);
        applyClipRect(3941362648219659L);
        self().drawLevelBar(false, sessionBudget, true);
        this.graphics.setColor(0xffffff);

        // The left arrow shows while the budget can still drop to 250, the right one while it is
        // at least 50 below the counter.
        if (sessionBudget >= 350)
            self().drawLeftArrow(3941362638913547L, 0xffffff);
        if (sessionBudget <= getBonusCount() - 50)
            self().drawRightArrow(43910809331826699L, 0xffffff);

        popClip();
        popClip();
    }

    public final int getChartLength() {
        return chartLength;
    }

    public final int entryTrendAt(int slot) {
        return entryTrend[rankIndex(slot)];
    }

    public final String entryNameAt(int slot) {
        ensureSorted();
        return entryName[rankIndex(slot)];
    }

    /**
     * Sorting is done only when something marked the order stale.
     */
    private final void ensureSorted() {
        if (!entriesSorted) {
            sortIndices(entryScore, entryOrder);
            entriesSorted = true;
        }
    }

    public final boolean isTrackCharted() {
        return trackCharted;
    }

    public final int rankIndex(int slot) {
        ensureSorted();
        // Rank 0 is the highest score, read from the end of the ascending order.
        return entryOrder[itemCount - 1 - slot];
    }

    /**
     * Scores are not saved; load recomputes them from the stored fields.
     */
    public final void save(DataOutputStream stream) throws IOException {
        for (int slot = 0; slot < itemCount; slot++) {
            stream.writeUTF(entryName[slot]);
            stream.writeInt(entryOwner[slot]);
            stream.writeInt(entryTarget[slot]);
            stream.writeInt(entryProduct[slot]);
            stream.writeInt(entryLicense[slot]);
            stream.writeInt(entryBudget[slot]);
            stream.writeInt(entryStudio[slot]);
            stream.writeInt(entryStart[slot]);
        }
        stream.writeBoolean(chartQualified);
    }

    public final void load(DataInputStream stream) throws IOException {
        for (int slot = 0; slot < itemCount; slot++) {
            entryName[slot] = stream.readUTF();
            entryOwner[slot] = stream.readInt();
            entryTarget[slot] = stream.readInt();
            entryProduct[slot] = stream.readInt();
            entryLicense[slot] = stream.readInt();
            entryBudget[slot] = stream.readInt();
            entryStudio[slot] = stream.readInt();
            entryStart[slot] = stream.readInt();
            entryScore[slot] = computeEntryScore(slot);
        }
        chartQualified = stream.readBoolean();
        entriesSorted = false;
    }

    // Fills indices with the positions of values in ascending order; values itself is left unchanged.
    static void sortIndices(int[] values, int[] indices) {
        int[] copy = new int[values.length];
        System.arraycopy(values, 0, copy, 0, values.length);
        for (int slot = 0; slot < values.length; slot++) {
            indices[slot] = slot;
        }
        quickSort(copy, indices, 0, values.length - 1);
    }

    /**
     * Partitions around the middle key and swaps keys and indices together so they stay paired;
     * entries with equal keys may end in any order.
     */
    private static void quickSort(int[] keys, int[] indices, int lo, int hi) {
        int left = lo;
        int right = hi;
        if (hi > lo) {
            int pivot = keys[(lo + hi) / 2];
            while (left <= right) {
                while (left < hi && keys[left] < pivot) left++;
                while (right > lo && keys[right] > pivot) right--;
                if (left <= right) {
                    swap(keys, left, right);
                    swap(indices, left, right);
                    left++;
                    right--;
                }
            }
            if (lo < right) quickSort(keys, indices, lo, right);
            if (left < hi) quickSort(keys, indices, left, hi);
        }
    }

    private static void swap(int[] values, int first, int second) {
        int temp = values[first];
        values[first] = values[second];
        values[second] = temp;
    }

    public final void resetBonusCount() {
        bonusCount = 0;
    }

    /**
     * The counter is kept in 0..1000, and an effect is queued only when the bar level changes.
     * Example: 240 to 260 moves from level 2 to 3.
     */
    public final void addBonusCount(int amount) {
        int previous = this.bonusCount;
        this.bonusCount = clampValue(this.bonusCount + amount, 0, 1000);
        int delta = this.bonusCount - previous;
        if (delta != 0 && self().barLevel(previous) != self().barLevel(this.bonusCount)) {
            addEffect(6, delta, 0);
        }
    }

    public final int getBonusCount() {
        return bonusCount;
    }

    /**
     * Offers up to two distinct picks followed by outcome 22. A pick of 22 ends the list early
     * with outcomeCount 1 or 2; otherwise all three slots are used.
     */
    public final void initSlots() {
        outcomesPlayed = 0;
        currentOutcome = 0;
        targetOutcomeShown = false;
        licenseOutcomeShown = false;
        tryOutcomeShown = false;
        for (int slot = 0; slot < 2; slot++) {
            // Redraws while the two offered titles match.
            offeredOutcomes[slot] = pickSlot();
            while (hasDuplicate(slot)) offeredOutcomes[slot] = pickSlot();
            if (offeredOutcomes[slot] == 22) offeredOutcomes[slot] = -1;
        }
        for (int slot = 0; slot < 2; slot++) {
            if (offeredOutcomes[slot] == -1 || offeredOutcomes[slot] == 22) {
                offeredOutcomes[slot] = 22;
                outcomeCount = slot + 1;
                return;
            }
        }
        offeredOutcomes[offeredOutcomes.length - 1] = 22;
        outcomeCount = 3;
        try {
            Thread.sleep(100);
        } catch (InterruptedException ex) {
        }
        self().applySettings();
    }

    /**
     * Replaces the slot that held the outcome just played with a new pick, then moves later picks
     * forward so 22 follows the remaining ones.
     */
    public final void refreshSlots() {
        selectedOutcome = 0;
        visitCompleted = false;
        int slot = 0;
        while (slot < 2) {
            if (offeredOutcomes[slot] == getCurrentOutcome() && getCurrentOutcome() != 0) {
                offeredOutcomes[slot] = pickSlot();
                while (offeredOutcomes[slot] != 22 && hasDuplicate(slot)) offeredOutcomes[slot] = pickSlot();
                if (offeredOutcomes[slot] == 22) offeredOutcomes[slot] = -1;
                break;
            }
            slot++;
        }
        int open = 0;
        while (open < 2) {
            if (offeredOutcomes[open] == -1 || offeredOutcomes[open] == 22) {
                for (int next = open + 1; next < 2; next++) {
                    if (offeredOutcomes[next] != 22 && offeredOutcomes[next] != -1) {
                        offeredOutcomes[next - 1] = offeredOutcomes[next];
                        open = next;
                    }
                }
                offeredOutcomes[open] = 22;
                outcomeCount = open + 1;
                return;
            }
            open++;
        }
        offeredOutcomes[offeredOutcomes.length - 1] = 22;
        outcomeCount = 3;
    }

    private final boolean hasDuplicate(int slot) {
        for (int other = 0; other < 2; other++) {
            if (slot != other) {
                if ((this.getTitle(other) != null) && (this.getTitle(slot) != null) && (this.getTitle(other).equals(this.getTitle(slot))))
                    return true;
            }
        }
        return false;
    }

    // Weighted random pick over the weights filled in by computeWeights.
    private final int pickSlot() {
        // Example: weights 0, 50, 30 with target 60 pass index 0 (total 0) and index 1 (50) and
        // stop at index 2. The total == 0 test keeps a leading zero weight from being picked when
        // target is 0. In the default menu index i maps to outcome i+1; sub-menus add their own
        // base.
        computeWeights();
        int target = randomIndex(weightTotal + 1);
        int total = menuItems[0];
        int idx = 0;
        while (total < target || total == 0) {
            idx++;
            total += menuItems[idx];
        }
        int result;
        switch (getCurrentOutcome()) {
            case 100:
                result = 1000 + idx;
                break;
            case 101:
                result = 1010 + idx;
                break;
            case 102:
                result = 1020 + idx;
                break;
            case 1600:
                result = 16000 + idx;
                break;
            case 1601:
                result = 16010 + idx;
                break;
            case 1700:
                result = 17000 + idx;
                break;
            case 1701:
                result = 17010 + idx;
                break;
            default:
                result = idx + 1;
                break;
        }
        return result;
    }

    /**
     * Fills the weights of the current menu. In the default menu the last weight, for outcome 22,
     * grows by 250 with each outcome played.
     */
    private final void computeWeights() {
        weightTotal = 0;
        for (int slot = 0; slot < menuItems.length; slot++)
            menuItems[slot] = 0;
        switch (getCurrentOutcome()) {
            case 100:
                menuItems[0] = hundredUnboughtWeight();
                menuItems[1] = hundredUnlearnedWeight();
                menuItems[2] = hundredFriendlyWeight();
                menuItems[3] = hundredCloseWeight();
                menuItems[4] = hundredFlatWeight();
                menuItems[5] = hundredExtraWeight();
                menuItems[6] = hundredHostileWeight();
                weightTotal += menuItems[0];
                weightTotal += menuItems[1];
                weightTotal += menuItems[2];
                weightTotal += menuItems[3];
                weightTotal += menuItems[4];
                weightTotal += menuItems[5];
                weightTotal += menuItems[6];
                break;
            case 101:
                menuItems[0] = hundredOneHostileWeight();
                menuItems[1] = hundredOneFlatWeight();
                menuItems[2] = hundredOneExtraWeight();
                weightTotal += menuItems[0];
                weightTotal += menuItems[1];
                weightTotal += menuItems[2];
                break;
            case 102:
                menuItems[0] = bothWeakWeight();
                menuItems[1] = targetStrongerWeight();
                menuItems[2] = selfStrongerWeight();
                weightTotal += menuItems[0];
                weightTotal += menuItems[1];
                weightTotal += menuItems[2];
                break;
            case 1600:
                menuItems[0] = sixteenHundredMainWeight();
                menuItems[1] = sixteenHundredSideWeight();
                menuItems[2] = sixteenHundredOtherWeight();
                weightTotal += menuItems[0];
                weightTotal += menuItems[1];
                weightTotal += menuItems[2];
                break;
            case 1601:
                menuItems[0] = lowBonusWeight();
                menuItems[1] = underHalfBonusWeight();
                menuItems[2] = midBonusWeight();
                menuItems[3] = highBonusWeight();
                weightTotal += menuItems[0];
                weightTotal += menuItems[1];
                weightTotal += menuItems[2];
                weightTotal += menuItems[3];
                break;
            case 1700:
                menuItems[0] = seventeenHundredMainWeight();
                menuItems[1] = seventeenHundredSideWeight();
                menuItems[2] = seventeenHundredOtherWeight();
                weightTotal += menuItems[0];
                weightTotal += menuItems[1];
                weightTotal += menuItems[2];
                break;
            case 1701:
                menuItems[0] = weakSelfWeight();
                menuItems[1] = strongSelfWeight();
                weightTotal += menuItems[0];
                weightTotal += menuItems[1];
                break;
            default:
                menuItems[0] = openTargetWeight();
                menuItems[1] = hostileTargetWeight();
                menuItems[2] = earlyTryWeight();
                menuItems[3] = baseStepWeight();
                menuItems[4] = steepLevelWeight();
                menuItems[5] = gentleLevelWeight();
                menuItems[6] = defaultFlatWeight();
                menuItems[7] = levelStepWeight();
                menuItems[8] = levelStepSquaredWeight();
                menuItems[9] = defaultMinorWeight();
                menuItems[10] = lockedWeight();
                menuItems[11] = ownedWeight();
                menuItems[12] = paramThreeWeight();
                menuItems[13] = paramThreeExtraWeight();
                menuItems[14] = levelOverRatingWeight();
                menuItems[15] = defaultMajorWeight();
                menuItems[16] = levelDecayWeight();
                menuItems[17] = friendlyTargetWeight();
                menuItems[18] = lateTryWeight();
                menuItems[19] = learnableWeight();
                menuItems[20] = unconfirmedWeight();
                menuItems[21] = getTimeBonus();
                weightTotal += menuItems[0];
                weightTotal += menuItems[1];
                weightTotal += menuItems[2];
                weightTotal += menuItems[3];
                weightTotal += menuItems[4];
                weightTotal += menuItems[5];
                weightTotal += menuItems[6];
                weightTotal += menuItems[7];
                weightTotal += menuItems[8];
                weightTotal += menuItems[9];
                weightTotal += menuItems[10];
                weightTotal += menuItems[11];
                weightTotal += menuItems[12];
                weightTotal += menuItems[13];
                weightTotal += menuItems[14];
                weightTotal += menuItems[15];
                weightTotal += menuItems[16];
                weightTotal += menuItems[17];
                weightTotal += menuItems[18];
                weightTotal += menuItems[19];
                weightTotal += menuItems[20];
                weightTotal += menuItems[21];
                break;
        }
    }

    private final int openTargetWeight() {
        int target = areaCompetitors[locationParam(self().playerX)];
        // A competitor in the area offers the target outcome once per visit.
        if (!targetOutcomeShown && target > 0) {
            return 200;
        }
        return 0;
    }

    private final int hostileTargetWeight() {
        int target = areaCompetitors[locationParam(self().playerX)];
        if (target > 0) {
            int relation = getRelation(0, target);
            // relation*100/1000 is the relation in percent. Below -60% the weight is |relation/10|
            // times the step size; example: -800 with step 2 gives 160.
            if ((relation * 100) / (10 * 100) < -60) {
                return absValue(((relation / 10) * getStepSize()));
            }
        }
        return 0;
    }

    private final int friendlyTargetWeight() {
        int target = areaCompetitors[locationParam(self().playerX)];
        if (target > 0) {
            int relation = getRelation(0, target);
            if ((relation * 100) / (10 * 100) > -50 && (!isQualified()) && enemyX[target] < 300) {
                return 25 + absValue((relation / 10));
            }
        }
        return 0;
    }

    private final int earlyTryWeight() {
        int rating = enemyX[0];
        // Early try at location param 1 while rating is under 20%, fewer than three attempts, not
        // qualified and not yet shown.
        if (locationParam(self().playerX) == 1 && (rating * 100) / (10 * 100) < 20 && this.attempts < 3 && (!isQualified()) && (!this.tryOutcomeShown)) {
            return 100;
        }

        return 0;
    }

    private final int lateTryWeight() {
        int rating = enemyX[0];
        // The later try at the same place appears once rating reaches 20% or three attempts are
        // used.
        if (locationParam(self().playerX) == 1 && (((rating * 100) / (10 * 100)) >= 20 || this.attempts >= 3) && (!isQualified())) {
            return 150;
        }

        return 0;
    }

    private final int baseStepWeight() {
        int step = 10;
        if (locationParam(self().playerX) == 3)
            step = (step << 1);
        return step;
    }

    private final int steepLevelWeight() {
        // Falls by 20 with each outcome played and stops at 0.
        int value = 100 - this.outcomesPlayed * 20;
        if (value > 0) {
            return value;
        }
        return 0;
    }

    private final int gentleLevelWeight() {
        int value = 100 - this.outcomesPlayed * 10;
        if (value > 0) {
            return value;
        }
        return 0;
    }

    private final int defaultFlatWeight() {
        return 50;
    }

    private final int levelStepWeight() {
        // Grows with outcomes played, scaled by the location's step size.
        return (20 + (this.outcomesPlayed * 5)) * getStepSize();
    }

    private final int levelStepSquaredWeight() {
        return ((this.outcomesPlayed * 10) * getStepSize() * getStepSize());
    }

    private final int unconfirmedWeight() {
        if (locationParam(self().playerX) == 3 && !this.licenseOutcomeShown) {
            return 100;
        }
        return 0;
    }

    private final int defaultMinorWeight() {
        return 30;
    }

    private final int lockedWeight() {
        if (hasMissingBasicUpgrade()) return 15;
        return 0;
    }

    private final int ownedWeight() {
        if (hasBasicUpgrade()) return ((this.outcomesPlayed * 10));
        return 0;
    }

    private final int paramThreeWeight() {
        if (locationParam(self().playerX) == 3) {
            return 50;
        }
        return 0;
    }

    private final int paramThreeExtraWeight() {
        if (locationParam(self().playerX) != 3) {
            return 0;
        }
        return 50;
    }

    private final int levelOverRatingWeight() {
        int rating = enemyX[0];
        // Outcomes played times 20 minus half the rating percent, never below 0.
        int value = (this.outcomesPlayed * 20) - ((rating * 100) / (10 * 200));
        if (value > 0) {
            return value;
        }
        return 0;
    }

    private final int defaultMajorWeight() {
        return 100;
    }

    private final int levelDecayWeight() {
        int value = 100 - this.outcomesPlayed * 10;
        if (value > 0) {
            return value;
        }
        return 0;
    }

    private final int hundredUnboughtWeight() {
        int target = areaCompetitors[locationParam(self().playerX)];
        // A competitor liked above 50% offers a pass while any pass is missing.
        if (target > 0 && (getRelation(0, target) * 100) / (10 * 100) > 50) {
            for (int k = 0; k < 3; k++) {
                if (!passOwned[k])
                    return 50;
            }
        }
        return 0;
    }

    private final int hundredUnlearnedWeight() {
        int target = areaCompetitors[locationParam(self().playerX)];
        if (target > 0) {
            int relation = getRelation(0, target);
            int unlearned = firstLockedArea();
            if (((relation * 100) / (10 * 100)) > 50 && unlearned != -1) {
                return 50;
            }
        }
        return 0;
    }

    private final int hundredFriendlyWeight() {
        int target = areaCompetitors[locationParam(self().playerX)];
        if (target > 0 && (((getRelation(0, target) * 100) / (10 * 100)) > 30)) {
            return 50;
        }
        return 0;
    }

    private final int hundredCloseWeight() {
        int target = areaCompetitors[locationParam(self().playerX)];
        if (target > 0 && (((getRelation(0, target) * 100) / (10 * 100)) > 50)) {
            return 50;
        }
        return 0;
    }

    private final int hundredFlatWeight() {
        return 50;
    }

    private final int hundredExtraWeight() {
        return 50;
    }

    private final int hundredHostileWeight() {
        int target = areaCompetitors[locationParam(self().playerX)];
        if (target > 0) {
            int relation = getRelation(0, target);
            if (((relation * 100) / (10 * 100)) < -60)
                return absValue(((relation / 20) * getStepSize()));
        }
        return 0;
    }

    private final int hundredOneHostileWeight() {
        int target = areaCompetitors[locationParam(self().playerX)];
        if (target > 0) {
            int relation = getRelation(0, target);
            if (((relation * 100) / (10 * 100)) < -50)
                return absValue((relation / 10) * getStepSize());
        }
        return 0;
    }

    private final int hundredOneFlatWeight() {
        return 50;
    }

    private final int hundredOneExtraWeight() {
        return 50;
    }

    private final int bothWeakWeight() {
        int target = areaCompetitors[locationParam(self().playerX)];
        if (target > 0 && enemyX[target] <= 300 && enemyX[0] <= 300) {
            return 50;
        }
        return 0;
    }

    private final int targetStrongerWeight() {
        int target = areaCompetitors[locationParam(self().playerX)];
        if (target > 0 && enemyX[target] >= 300 && enemyX[target] >= enemyX[0]) {
            return 50;
        }
        return 0;
    }

    private final int selfStrongerWeight() {
        int target = areaCompetitors[locationParam(self().playerX)];
        if (target > 0 && enemyX[0] >= 300 && enemyX[target] <= enemyX[0]) {
            return 50;
        }
        return 0;
    }

    private final int learnableWeight() {
        for (int slot = 0; slot < 5; slot++) {
            // The first locked area whose requirement is at most twice the rating gives a weight
            // equal to the rating percent.
            if (!isAreaUnlocked(slot) && ((enemyX[0]) << 1) >= getFrameValue(10, slot, 1)) {
                return ((enemyX[0] * 100) / (10 * 100));
            }
        }
        return 0;
    }

    private final int sixteenHundredMainWeight() {
        return 50;
    }

    private final int sixteenHundredSideWeight() {
        return 25;
    }

    private final int sixteenHundredOtherWeight() {
        return 25;
    }

    private final int lowBonusWeight() {
        // Upgrade bonus below 25%.
        if (((upgradeBonusTotal * 100) / (10 * 100)) < 25) {
            return 50;
        }
        return 0;
    }

    private final int underHalfBonusWeight() {
        if (((upgradeBonusTotal * 100) / (10 * 100)) < 50) {
            return 50;
        }
        return 0;
    }

    private final int midBonusWeight() {
        // Weight only strictly between 25% and 75%.
        int percent = ((upgradeBonusTotal * 100) / (10 * 100));
        if (percent < 75 && percent > 25) {
            return 50;
        }
        return 0;
    }

    private final int highBonusWeight() {
        if (((upgradeBonusTotal * 100) / (10 * 100)) > 50) {
            return 50;
        }
        return 0;
    }

    private final int seventeenHundredMainWeight() {
        return 35;
    }

    private final int seventeenHundredSideWeight() {
        return 35;
    }

    private final int seventeenHundredOtherWeight() {
        return 50;
    }

    private final int weakSelfWeight() {
        if ((((enemyX[0]) * 100) / (10 * 100)) < 66)
            return 50;
        return 0;
    }

    private final int strongSelfWeight() {
        if ((((enemyX[0]) * 100) / (10 * 100)) >= 66)
            return 50;
        return 0;
    }

    public final int getTimeBonus() {
        return this.outcomesPlayed * 250;
    }

    public final int getOutcomeCount() {
        return outcomeCount;
    }

    /**
     * Maps outcome ids to title strings; unknown ids give null, which hasDuplicate ignores.
     */
    public final String getTitle(int index) {
        int textId;
        switch (offeredOutcomes[index]) {
            case 1:
            case 100:
            case 101:
            case 102:
            case 1000:
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 1006:
            case 1010:
            case 1011:
            case 1012:
                textId = 176;
                break;
            case 2:
            case 18:
                textId = 178;
                break;
            case 3:
            case 4:
            case 19:
                textId = 179;
                break;
            case 5:
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
            case 15:
                textId = 184;
                break;
            case 6:
            case 10:
            case 20:
                textId = 183;
                break;
            case 13:
            case 14:
                textId = 182;
                break;
            case 16:
                textId = 180;
                break;
            case 17:
                textId = 181;
                break;
            case 21:
                textId = 185;
                break;
            case 22:
                textId = 177;
                break;
            default:
                return null;
        }
        return this.buildText(textId);
    }

    public final int getSlotExtra(int index) {
        return 0;
    }

    public final void chooseOutcome() {
        // Picking 22 opens dialog 41; any other outcome opens 49.
        currentOutcome = offeredOutcomes[this.getStateInt()];
        if (currentOutcome == 22)
            Platform.showDialog(41);
        else
            Platform.showDialog(49);
    }

    public final int getCurrentOutcome() {
        return currentOutcome;
    }

    /**
     * Outcomes 1, 16 and 17 have choices; the text ids chosen here are mapped to sub-menus by
     * updateChoice.
     */
    public void initChoices() {
        selectedOutcome = 0;
        int count = this.countItems();
        if (count > 0) {
            choiceTextIds = new int[count];
            switch (getCurrentOutcome()) {
                case 1:
                    choiceTextIds[0] = 186;
                    choiceTextIds[1] = 187;
                    choiceTextIds[2] = 188;
                    break;
                case 16:
                case 17:
                    choiceTextIds[0] = 186;
                    choiceTextIds[1] = 189;
                    break;
                default:
                    break;
            }
        }
    }

    public final boolean hasItems() {
        return countItems() > 0;
    }

    public final int countItems() {
        switch (getCurrentOutcome()) {
            case 1:
                return 3;
            case 16:
                return 2;
            case 17:
                return 2;
            default:
                return 0;
        }
    }

    public final int getItemExtra(int index) {
        return 0;
    }

    public final String getText(int index) {
        return getString(choiceTextIds[index]);
    }

    /**
     * Applies the chosen outcome: sets its message text, the follow-up dialog (58 unless changed)
     * and its effects on rating, counter, money, relations and unlocks. Outcomes 1, 16 and 17 only
     * lead to choices, so they do not count as played.
     */
    public final void applyOutcome() {
        int textId = -1;
        dialogId = 58;
        int target = areaCompetitors[locationParam(self().playerX)];
        int param0 = 0;
        int rating = enemyX[0];
        int money = this.money;
        switch (currentOutcome) {
            case 1:
                if (param0 < -100) {
                    textId = 197;
                } else if (param0 > 100) {
                    textId = 198;
                } else {
                    textId = 196;
                }
                dialogId = 59;
                targetOutcomeShown = true;
                unlockTarget(target);
                break;

            case 2:
                textId = 194;
                dialogId = 56;
                unlockTarget(target);
                break;

            case 3:
                if (attempts > 0) {
                    textId = 202;
                } else {
                    textId = 201;
                }
                dialogId = 59;
                tryOutcomeShown = true;
                break;

            case 4:
                textId = 217;
                hintText = productName(productAtRank(0));
                dialogId = 59;
                break;

            case 5:
                textId = 223;
                // adjustHealth and adjustTime may queue effects; without any the dialog changes to
                // 59.
                adjustHealth(25);
                adjustTime(200);
                if (!hasEffects()) {
                    dialogId = 59;
                }
                break;

            case 6:
                textId = 235;
                adjustHealth(8);
                // The cost grows with rating and 3% of money and is scaled by the location
                // multiplier in adjustScore.
                adjustScore(-scaleCost(rating + money * 3 / 100));
                break;

            case 7:
                textId = 236;
                adjustHealth(1);
                adjustScore(-scaleCost(rating + money * 6 / 100));
                break;

            case 8:
                textId = 237;
                adjustHealth(1);
                adjustScore(-scaleCost(rating + money * 6 / 100));
                break;

            case 9:
                textId = 238;
                adjustHealth(8);
                adjustScore(-scaleCost(money * 11 / 100));
                dialogId = 43;
                advanceWeeks(2);
                break;

            case 10:
                textId = 218;
                adjustTime(200);
                if (!hasEffects()) {
                    dialogId = 59;
                }
                break;

            case 11: {
                textId = 219;
                int itemIndex;
                // Needs an unowned upgrade below 7, since it draws until it finds one.
                for (itemIndex = randomIndex(10); upgradeOwned[itemIndex]
                        || (itemIndex == 7) || (itemIndex == 0x08) || (itemIndex == 0x09);) {
                    itemIndex = randomIndex(10);
                }
                grantUpgrade(itemIndex);
                adjustScore(-((upgradePrice(itemIndex) >> 2) + rating));
                hintText = getString(0x3a + itemIndex);
                break;
            }

            case 12: {
                textId = 220;
                int itemIndex;
                // Needs at least one owned upgrade, since it draws until it finds one.
                for (itemIndex = randomIndex(10); !upgradeOwned[itemIndex]; itemIndex = randomIndex(10)) {
                }
                revokeUpgrade(itemIndex);
                hintText = getString(0x3a + itemIndex);
                break;
            }

            case 13:
                textId = 222;
                hintText = productName(productAtRank((6) - (1 + randomIndex(2))));
                dialogId = 59;
                break;

            case 14:
                textId = 221;
                hintText = productName(productAtRank((0) + randomIndex(2)));
                dialogId = 59;
                break;

            case 15:
                textId = 224;
                adjustTime(100);
                adjustHealth(-6);
                if (!hasEffects()) {
                    dialogId = 59;
                }
                break;

            case 16:
                textId = 199;
                dialogId = 59;
                break;

            case 17:
                textId = 200;
                dialogId = 59;
                break;

            case 18:
                textId = 192;
                dialogId = 55;
                unlockTarget(target);
                break;

            case 19:
                textId = 203;
                markQualified();
                tryOutcomeShown = true;
                break;

            case 20: {
                int itemIndex = firstLockedArea();
                unlockArea(itemIndex);
                hintText = areaName(itemIndex);
                textId = 239;
                break;
            }

            case 21: {
                licenseOutcomeShown = true;
                int count = 7;
                int itemIndex = -1;
                for (int i = 0; i < count; i++) {
                    if (!licenseOwned[i]) {
                        itemIndex = i;
                        break;
                    }
                }
                if (itemIndex != -1) {
                    grantLicense(itemIndex);
                    hintText = licenseName(itemIndex);
                } else {
                    hintText = licenseName(randomIndex(count));
                }
                adjustTime(100);
                textId = 240;
                if (!hasEffects()) {
                    dialogId = 59;
                }
                break;
            }
			case 1001:{
			int itemIndex = firstLockedArea();
			unlockArea(itemIndex);
			hintText = areaName(itemIndex);
			textId = 204;
			if (!hasEffects()) {
			    dialogId = 59;
			}
			break;
			}
			case 1002:

			textId = 206;
			hintText = productName(productAtRank(( 0 )+randomIndex(2)));
			if (!hasEffects()) { dialogId = 59; }
			break;
			case 1003:
				textId = 207;	adjustHealth(25);
			if (!hasEffects()) { dialogId = 59; }
			break;
			case 1004:
				textId = 209;	adjustStat(target,200);
			adjustTime(100);
			if (!hasEffects()) { dialogId = 59; }
			break;
			case 1005:
				textId = 208;	adjustStat(target,400);
			adjustTime(200);  adjustHealth(8);
			if (!hasEffects()) { dialogId = 59; }
			break;
			case 1006:
				textId = 194;	dialogId = 56;
			break;
			case 1010:
				textId = 211;	dialogId = 56;
			break;
			case 1011:
				textId = 213;	adjustStat(target,-600);  adjustHealth(8);
			if (!hasEffects()) { dialogId = 59; }
			break;
			case 1012:
				textId = 212;	adjustStat(target,-400);
			if (!hasEffects()) { dialogId = 59; }
			break;
			case 1020:textId = 214; dialogId = 55;break;
			case 1021:textId = 215;if (!hasEffects()) { 	dialogId = 59; }break;
			case 1022:textId = 216;if (!hasEffects()) { 	dialogId = 59; }break;
			// Grants the first missing pass, or pass 0 when all are owned.
			case 1000:int itemIndex=0;
			for (int i=0;i<3;i++)
				if (!passOwned[i]){itemIndex=i; break;    }
				grantPass((  itemIndex));
				hintText = getString(0x37+itemIndex);
				if (!hasEffects()) {dialogId = 59; }
				textId= 205;
				break;
			case 16000: textId = 225; 	adjustTime(-100); if (!hasEffects()) {dialogId = 59; }	 break;
			case 16010: textId = 226; dialogId = 59; break;
			case 16011: textId = 227; adjustScore(-50); 	adjustTime(100);break;
			case 16001:
			case 17000: textId = 231; dialogId = 59;
						hintText = productName(productAtRank((0) + randomIndex(2)));
						break;
			case 16002:
			case 17001:
			     		textId = 232; dialogId = 59;
			     		hintText = productName(productAtRank(6 - (1 + randomIndex(2))));
						break;
			case 16012: textId = 228; adjustTime(100); 	if (!hasEffects()) {dialogId = 59; } break;
			case 17002: textId = 230; adjustTime(100); 	if (!hasEffects()) {dialogId = 59; } break;
			case 16013: textId = 229; adjustTime( self().firstPathTaken?100:300);dialogId=64;unlockProduct(3);lastPathSecond=false;self().firstPathTaken = true; break;
			case 17010: textId = 233; dialogId = 59; break;
			case 17011: textId = 234; adjustTime( self().secondPathTaken?100:300);dialogId=64;unlockProduct(3);lastPathSecond=true;self().secondPathTaken = true;break;


		}
		// Outcomes without text keep the previous message.
		if (textId != -1) {
			message = buildText(textId);

	    }
		switch (currentOutcome) {
			case 1:
			case 16:
			case 17:
				break;
			default:
				outcomesPlayed++;
		}
    }

	/**
	 * Turns the chosen answer into a sub-menu code, draws a concrete outcome from that menu's
	 * weights, and stores it in the offered slot so refreshSlots can replace it later.
	 */
	public final void updateChoice() {
		chosenTextId = choiceTextIds[getStateInt()];
		int idx = 0;
		for (int i = 0; i < 2; i++) {
			if (offeredOutcomes[i] == getCurrentOutcome()) { idx = i; break; }
		}

		switch (getCurrentOutcome()) {
		case 1:
			switch (chosenTextId) {
			case 186: currentOutcome = 100; break;
			case 187: currentOutcome = 101; break;
			case 188: currentOutcome = 102; break;
			}
			break;
		case 16:
			switch (chosenTextId) {
			case 186: currentOutcome = 1600; break;
			case 189: currentOutcome = 1601; break;
			}
			break;
		case 17:
			switch (chosenTextId) {
			case 186: currentOutcome = 1700; break;
			case 189: currentOutcome = 1701; break;
			}
			break;
		}

		currentOutcome = pickSlot();
		offeredOutcomes[idx] = currentOutcome;
		Platform.showDialog(49);
    }

    /**
     * $0 becomes the area's competitor when there is one; $1 to $4 all become hintText.
     */
    private final String buildText(int fragmentIndex) {
    	StringBuffer sb = new StringBuffer(getString(fragmentIndex));
    	if (areaCompetitors[locationParam(self().playerX)] > 0) {
			replaceDollarArgs(sb, 0, getSlotName(areaCompetitors[locationParam(self().playerX)]));
		}
		replaceDollarArgs(sb, 1, hintText);
		replaceDollarArgs(sb, 2, hintText);
		replaceDollarArgs(sb, 3, hintText);
		replaceDollarArgs(sb, 4, hintText);
        return sb.toString();
    }

    public final String getMessage() {
        return message;
    }

   	public final void postOutcomeCode() {
    	Platform.showDialog(dialogId);
	}

	public final boolean hasMessage() {
		if (message != null && message.startsWith("")) {
			return true;
		}
		return false;
	}

	public final String getMessageText() {
		return getMessage();
	}

	public final String getStatusText() {
		return getMessage();
	}

	public final void paintOutcome() {
		self().showMessage(null);
	}

    public final void paintSubOutcome() {
		self().showLoading();
	}

 	/**
 	 * Positive changes are cut to a tenth, at least 1, once the rating reaches column 3 of the
 	 * area; example: 25 becomes 2. Losses always apply in full.
 	 */
 	public final void adjustHealth(int amount) {
		int threshold = getFrameValue(10, locationParam(self().playerX), 3);
		if (enemyX[0] >= threshold) {
			if (amount > 0) {
				int slow = amount / 10;
				if (slow < 1) { slow = 1; }
				addStat(0, slow, true);
			} else {
				addStat(0, amount, true);
			}
		} else {
			addStat(0, amount, true);
		}
	}

   	/**
   	 * Location param 1 raises the change by a third: 200 becomes 266.
   	 */
   	public final void adjustTime(int amount) {
		if (locationParam(self().playerX) == 1) {
			amount = (amount * 4) / 3;
		}
		addBonusCount(amount);
	}

	public final void adjustScore(int amount) {
		// The multiplier is the location param plus one.
		addMoney(amount * getMultiplier(), 1);
	}

	public final void adjustStat(int slot, int amount) {
		if (amount > 0) {
			increaseRelation(0, slot, amount, true, true);
		} else {
			decreaseRelation(0, slot, -amount, true, true);
		}
	}

	/**
	 * Step size 4 at location param 2, 1 at 4, and 2 elsewhere.
	 */
	private final int getStepSize() {
		if (locationParam(self().playerX) == 2) {
			return 4;
		} else if (locationParam(self().playerX) == 4) {
			return 1;
		} else {
			return 2;
		}
	}

	private final int getMultiplier() {
		return locationParam(self().playerX) + 1;
	}

 	/**
 	 * Image entry for the outcome scene: competitor portraits from entry 17 on as in
 	 * loadStateImages, or fixed entries for the other kinds; -1 means none.
 	 */
 	public final int getIconIndex() {
		int target = areaCompetitors[locationParam(self().playerX)];
		switch (getCurrentOutcome()) {
		case 1:
		case 2:
		case 18:
		case 100:
		case 101:
		case 102:
		case 1000:
		case 1001:
		case 1002:
		case 1003:
		case 1004:
		case 1005:
		case 1006:
		case 1010:
		case 1011:
		case 1012:
		case 1020:
		case 1021:
		case 1022:
			return (17 + target);
		case 3:
		case 4:
		case 19:
			return 26;
		case 9:
			return 29;
		case 16:
		case 1600:
		case 1601:
			return 25;
		case 17:
		case 1700:
		case 1701:
			return 24;
		}
		return -1;
	}

 	public boolean isLastPathSecond() {
		return lastPathSecond;
	}

 	public final void lockTargets() {
		for (int i = 0; i < 7; i++) {
			targetUnlocked[i] = false;
		}
	}

	public final void unlockTarget(int slot) {
		if (targetUnlocked[slot]) { return; }
                targetUnlocked[slot] = true;
		addEffect(9, 0, slot);
	}

	/**
	 * Person 0 is the player; others use strings from 42 on.
	 */
	public final String getSlotName(int i) {
        if (i == 0) { return self().playerName; }
        return getString(41 + i);
    }

 	public final int getTargetCount() {
        return 7;
    }

	public final int getSlotValue(int i) {
 		return 0;
	}

    public final String getLabel(int i) {
  		if (i < 1) {
			return getString(0x78);
		}
		return getSlotName(i);
	}

	final void saveUnlockedTargets(DataOutputStream out) throws IOException {
		for (int i = 0; i < 7; i++) {
			out.writeBoolean(targetUnlocked[i]);
		}
	}

	final void loadUnlockedTargets(DataInputStream in) throws IOException {
		for (int i = 0; i < 7; i++) {
			targetUnlocked[i] = in.readBoolean();
		}
	}

	/**
	 * Draws the input centred in the text box and a cursor block after it. The cursor starts
	 * blinking 500 units after the last typed char.
	 */
	final void renderFrame(long panelClip, long textClip) {
		applyClipRect(panelClip);
		self().drawPanel(panelClip, 0, 2258824, 1);
		applyClipRect(textClip);
		int textWidth = drawString(0, input, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		if (cursorShown || now() - lastTypeTime < 500) {
		} else {
			cursorShown = true;
			markInputTime();
		}
		if (cursorShown) {
			graphics.setColor(isBlinkOn() ? 0xccddff : 0x114444);
			graphics.fillRect(screenWidth / 2 + textWidth / 2 + 1, 1, charWidth(0, ' '), screenHeight - 2);
		}
		popClip();
		popClip();
	}

	final boolean isInputEmpty() {
		return input.equals("");
	}

    final boolean hasInput() {
		return !isInputEmpty();
	}

	/**
	 * Moving lastTypeTime back 500 ends the multi-tap window, so the next digit starts a new char.
	 */
	final void deleteChar() {
		if (input.length() > 0) {
			lastDigit = -1;
			lastTypeTime = (int) (getLastKeyTime() - 500);
			input = input.substring(0, input.length() - 1);
			Platform.requestRepaint();
		}
	}

	/**
	 * Handles each new key press once, comparing key times. A digit pressed again within 500
	 * cycles the last char through that key's chars; otherwise it appends the first char while
	 * there is room. LEFT deletes, RIGHT, '*' and '#' add a space, FIRE confirms, and code -8
	 * deletes.
	 */
	final void handleKey() {
		if (getLastKeyTime() == lastTypeTime) {
			return;
		}
		keyCode = getLastKey();
		int num = keyCode - '0';

		if (num >= 0 && num <= 9) {
			int currentTime = (int) getLastKeyTime();
			if (input.length() > 0 && num == lastDigit && currentTime - lastTypeTime < 500) {
				// same key pressed again quickly: cycle through its characters
				charIndex++;
				if (charIndex >= keyChars[lastDigit].length()) {
					charIndex = 0;
				}
				// Replaces the last char with the next one for the same key.
				input = input.substring(0, input.length() - 1) + keyChars[lastDigit].charAt(charIndex);
			} else { // new char
				lastDigit = num;
				charIndex = 0;
				if (input.length() < maxInputLength()) {
					input = input + keyChars[lastDigit].charAt(charIndex);
				}
			}
			lastTypeTime = currentTime;
			clearHeldKeys();
			clearAllKeys();
			cursorShown = false;
			Platform.requestRepaint();
		} else {
			switch (self().screen.getGameAction(keyCode)) {
				case Canvas.LEFT:
					deleteChar();
					break;
				case Canvas.RIGHT:
					addSpace();
					break;
				case Canvas.FIRE:
					if (Platform.getState() == Platform.TRACK_NAME) {
						// Confirming opens dialog 10 in the track-name state and 5 elsewhere.
						Platform.showDialog(3 + 7);
					} else {
						Platform.showDialog(2 + 3);
					}
					break;
				default:
					if (keyCode == '*' || keyCode == '#') {
						addSpace();
					}
			}

			if (keyCode == -8) { // clear
				deleteChar();
			}

			lastDigit = -1; lastTypeTime = (int) (getLastKeyTime() - 500);
		}
	}

	/**
	 * No leading space and no space while the multi-tap window is still open.
	 */
	private final void addSpace() {
		int length = input.length();
		if (length > 0 && length < maxInputLength()) {
        	if (lastDigit != -1 && self().now() - lastTypeTime < 500) {
        		return;
        	}
			input += " ";
			Platform.requestRepaint();
		}
	}

	/**
	 * Allows one more char while the text still fits: 83 pixels when formatted into string 105 for
	 * the name, 124 pixels otherwise.
	 */
	private final int maxInputLength() {
		if (Platform.getState() == Platform.NAME) {
			StringBuffer sb = new StringBuffer(getString(105) + "");
			replaceDollarArgs(sb, 0, input);
			if (textWidth(0, sb.toString()) < 83) {
				return input.length() + 1;
			}
			return input.length();
		}
		if (textWidth(0, input + "") < 124) {
			return input.length() + 1;
		}
		return input.length();
	}

	private final void markInputTime() {
		blinkStart = now();
	}

  	private final boolean isBlinkOn() {
		// Alternates every 500 time units since blinkStart.
		return (now() - blinkStart) / 500 % 2 == 0;
	}

	public final void resetGame() {
		battlePhase = 0;
		phaseStart = 0;
		beatStart = 0;
		roundsPlayed = 0;
		count2 = 0;
		battleScore = 0;
		revealHeight = 0;
		// Two rounds at location param 0, three elsewhere.
		if (locationParam(self().playerX) == 0) {
			battleRounds = 2;
		} else {
			battleRounds = 3;
		}
		timer.restart();
	}

	public final void pauseTimer() {
		timer.pause();
		stopTrack();
	}

	public final void restartGame() {
		timer.restart();
		playTrack(2);
	}

	public final void resumeTimer() {
		timer.resume();
	}

	/**
	 * Battle state machine driven by timer. Phase 0 reveals the scene; 1 and 2 wait 1654 units; 3
	 * sweeps the rival's bar; 4 and 5 wait; 6 sweeps the player's bar and reads keys. At its end
	 * the slot scores are added and phase 7 returns to 2 for another round or moves on to 8.
	 * Phases 9 to 12 are the closing exchange, and phase 13 shows the result.
	 */
	public final void updateGame() {
		timer.update();
		switch (battlePhase) {
			case 0:
				if (revealHeight >= 97) {
					setPhase(1);
					break;
				}
				// Grows 8 pixels per tick, so 97 is reached after 13 ticks.
				revealHeight += 8;
				beatStart = timer.now();
				break;
			case 1:
				// 1654 is two 827-unit beats.
				if (timer.now() - beatStart > 1654) {
					setPhase(2);
				}
				break;
			case 2:
				if (timer.now() - beatStart > 1654) {
					setPhase(3);
				}
				break;
			case 3:
				// The bar reaching 172 ends the rival's sweep; meanwhile the rival frame changes
				// every 200 units.
				if (barProgress >= 172) {
					setPhase(4);
				} else if (timer.now() - beatStart > 200) {
					cycleRivalFrame();
					beatStart = timer.now();
				}
				updateProgress();
				break;
			case 4:
				if (timer.now() - phaseStart > 1654) {
					setPhase(5);
				}
				break;
			case 5:
				if (timer.now() - beatStart > 1654) {
					setPhase(6);
				}
				break;
			case 6:
				if (barProgress >= 172) {
					for (int i = 0; i < 5; i++) {
						battleScore += slotScores[i];
					}
					setPhase(7);
					break;
				}
				updateSelection();
				if (timer.now() - beatStart > 200) {
					playerFrame = 1;
				}
				updateProgress();
				break;
			case 7:
				if (timer.now() - phaseStart > 1654) {
					if (roundsPlayed >= battleRounds) {
						setPhase(8);
						break;
					}
					setPhase(2);
				}
				break;
			case 8:
				if (timer.now() - beatStart > 1654) {
					setPhase(9);
				}
				break;
			case 9:
				if (timer.now() - phaseStart > 1654) {
					setPhase(10);
					break;
				}
				if (timer.now() - beatStart > 200) {
					cycleRivalFrame();
					beatStart = timer.now();
				}
				break;
			case 10:
				if (timer.now() - beatStart > 1654) {
					setPhase(11);
				}
				break;
			case 11:
				if (timer.now() - phaseStart > 1654) {
					setPhase(12);
					break;
				}
				if (timer.now() - beatStart > 200) {
					if (playerFrame == 0) {
						playerFrame = 1;
					} else {
						playerFrame = 0;
					}
					beatStart = timer.now();
				}
				break;
			case 12:
				if (timer.now() - beatStart > 1654) {
					setPhase(13);
				}
				break;
		}
	}

	public final void drawGameTitle() {
		applyClipRect(11534543L);
		fillBackground(0);
		popClip();
		drawTitle(getString(247));
	}

	public final void drawGame() {
		drawGameScene();
		drawDialogFrame(getString(264));
	}

	public final void drawGameScene() {
		clearMessage();
		switch (battlePhase) {
			case 1:
				drawTargets();
				break;
			case 2:
				drawPrompt(getString(249));
				break;
			case 3:
				if (Platform.getState() != Platform.BATTLE_PAUSE && Platform.getState() != Platform.BATTLE_QUIT) {
					drawSlots();
				}
				break;
			case 4:
				drawTargets();
				break;
			case 5:
				drawPrompt(getString(248));
				break;
			case 6:
				if (Platform.getState() != Platform.BATTLE_PAUSE && Platform.getState() != Platform.BATTLE_QUIT) {
					drawSlots();
				}
				break;
			case 7:
				drawTargets();
				break;
			case 8:
				drawPrompt(getString(250));
				break;
			case 9: {
				String name = getSlotName(areaCompetitors[locationParam(self().playerX)]);
				drawMessage(name + "?");
				break;
			}
			case 10: {
				drawTargets();
				String name = getSlotName(areaCompetitors[locationParam(self().playerX)]);
				drawMessage(name + "?");
				break;
			}
			case 11:
				drawMessage(playerName + "?");
				break;
			case 12:
				drawTargets();
				drawMessage(playerName + "?");
				break;
		}
		applyClipRect(563143238221921L);
		drawTopBar();
		popClip();
		drawScore();
		drawStatPanel();
	}

	private final void drawPrompt(String prompt) {
		applyClipRect(563143238221921L);
		drawSpacedText(prompt, screenWidth * 65 / 100, screenHeight / 8, 16, getEngineValue() - phaseStart, 1000);
		popClip();
	}

	/**
	 * Sets sprite frames and the round setup for the new phase and restarts both phase timers.
	 * Entering 2 rolls new digits and clears scores; entering 3 counts a round; entering 13 opens
	 * dialog 53 for a win or 52 otherwise.
	 */
	private final void setPhase(int phase) {
		switch (phase) {
			case 0:
				rivalFrame = 2;
				playerFrame = 2;
				break;
			case 1:
				spawnTargets(phase);
				break;
			case 2:
				rollDigits();
				rivalFrame = 1;
				playerFrame = 2;
				for (int i = 0; i < slotScores.length; i++) {
					slotScores[i] = 0;
					slotY[i] = 17;
				}
				stopTrack();
				playTrack(2);
				break;
			case 3:
				barProgress = 0;
				roundsPlayed++;
				break;
			case 4:
				spawnTargets(phase);
				rivalFrame = 0;
				playerFrame = 2;
				break;
			case 5:
				rivalFrame = 2;
				playerFrame = 1;
				break;
			case 6:
				barProgress = 0;
				break;
			case 7:
				spawnTargets(phase);
				break;
			case 8:
				rivalFrame = 2;
				playerFrame = 2;
				break;
			case 9:
				rivalFrame = 1;
				playerFrame = 2;
				break;
			case 10:
				spawnTargets(phase);
				rivalFrame = 0;
				playerFrame = 2;
				break;
			case 11:
				rivalFrame = 2;
				playerFrame = 1;
				break;
			case 12:
				spawnTargets(phase);
				rivalFrame = 2;
				playerFrame = 0;
				break;
			case 13:
				rivalFrame = 2;
				playerFrame = 2;
				if (isBattleWon()) {
					Platform.showDialog(53);
					break;
				}
				Platform.showDialog(52);
				break;
		}
		battlePhase = phase;
		phaseStart = timer.now();
		beatStart = phaseStart;
	}

	private final void rollDigits() {
		for (int i = 0; i < slotDigits.length; i++) {
			slotDigits[i] = randomIndex(10);
		}
	}

	// progress follows the time spent in the current phase, up to 172
	private final void updateProgress() {
		if (barProgress < 172) {
			// Example: 2000 units into the phase give 2000*141>>12 = 68.
			barProgress = fixedToInt(fixedMul(intToFixed(timer.now() - phaseStart), progressRate));
		}
	}

    /**
     * Sets how many targets appear for each phase. The closing phase 12 shows more than before on
     * a win and fewer on a loss. Each target gets a random position and a start up to 500 units
     * ahead.
     */
    private final void spawnTargets(int phase) {
        int spawnsSet = 0;
        int count = randomIndex(10);
        switch (phase) {
            case 1:
                spawnsSet = 5;
                count = 5 + randomIndex(5);
                break;
            case 4:
                spawnsSet = 1;
                break;
            case 7:
                for (int slot = 0; slot < 5; ++slot) {
                    if (slotScores[slot] > 0) {
                        ++spawnsSet;
                    }
                }
                count = spawnsSet + randomIndex(5);
                break;
            case 10:
                spawnsSet = 4;
                count = randomIndex(9);
                if (count < 3) {
                    count += 3;
                }
                break;
            case 12:
                spawnsSet = 4;
                if (isBattleWon()) {
                    if (targetCount > count) {
                        int freeSpots = 10 - (targetCount + 1);
                        count = targetCount + 1 + randomIndex(freeSpots);
                    }
                } else if (targetCount < count) {
                    count = targetCount - 1 - randomIndex(targetCount - 1);
                }
                break;
        }
        targetCount = count;
        // at most two kind-0 targets in a row, unless spawnsSet is 5
        int inRow = 0;
        for (int spawned = 0; spawned < count; ++spawned) {
            targetX[spawned] = 50 + randomIndex(101);
            targetY[spawned] = 19 + randomIndex(37);
            targetStart[spawned] = getEngineValue() + randomIndex(500);
            // spawnsSet 0 gives only kind 1, and 5 allows a row of any length.
            if (inRow >= 2 && spawnsSet != 5 || spawnsSet == 0) {
                targetKinds[spawned] = 1;
                inRow = 0;
            } else {
                targetKinds[spawned] = 0;
                ++inRow;
            }
        }
    }

    private final void drawTargets() {
        int engineValue = getEngineValue();
        applyClipRect(563143238221921L);
        for (int i = 0; i < targetCount; ++i) {
            int start = targetStart[i];
            // A target shows from its start for 500 units, then its start is set to 0 so it is
            // skipped.
            if (start != 0 && start <= engineValue) {
                if (engineValue > start + 500) {
                    targetStart[i] = 0;
                    continue;
                }
                int x = targetX[i];
                // Rises along a sine up to 18°: at 500 units it is lifted by about 0.31 times half
                // the height.
                int y = targetY[i] - sinScaled(90 * (engineValue - start) / 5 / 500, screenHeight / 2);
                if (targetKinds[i] == 0) {
                    drawSprite(graphics, 18, x, y);
                } else {
                    drawSprite(graphics, 19, x, y);
                }
            }
        }
        popClip();
    }

    private final void cycleRivalFrame() {
        if (rivalFrame == 0) {
            rivalFrame = 2;
        } else if (rivalFrame == 1) {
            rivalFrame = 2;
        } else {
            rivalFrame = randomIndex(2);
        }
    }

    private final boolean isBattleWon() {
        // The win needs more than 15 points per round: 45 over three rounds, out of at most 105.
        return battleScore > (3 * battleRounds * 5);
    }

    public final boolean isDigitKeyDown(int i) {
        switch (i) {
            case 0:
                // Key codes 48..57 are the ASCII digits '0'..'9', which Canvas uses for number
                // keys.
                return wasKeyPressed(48);
            case 1:
                return wasKeyPressed(49);
            case 2:
                return wasKeyPressed(50);
            case 3:
                return wasKeyPressed(51);
            case 4:
                return wasKeyPressed(52);
            case 5:
                return wasKeyPressed(53);
            case 6:
                return wasKeyPressed(54);
            case 7:
                return wasKeyPressed(55);
            case 8:
                return wasKeyPressed(56);
            case 9:
                return wasKeyPressed(57);
        }
        return false;
    }

    public final boolean isAnyDigitDown() {
        return wasKeyPressed(48) || wasKeyPressed(49) || wasKeyPressed(50)
                || wasKeyPressed(51) || wasKeyPressed(52) || wasKeyPressed(53)
                || wasKeyPressed(54) || wasKeyPressed(55) || wasKeyPressed(56)
                || wasKeyPressed(57);
    }

    /**
     * While revealing, the clip is narrowed to a band around y 48 as tall as revealHeight, and the
     * full clip is restored afterwards.
     */
    private final void drawTopBar() {
        applyClipRect(563143238221921L);
        int cH = graphics.getClipHeight();
        int cY = graphics.getClipY();
        if (revealHeight < 97) {
            graphics.setClip(graphics.getClipX(), 48 - (revealHeight >> 1), graphics.getClipWidth(), revealHeight);
        }

        drawSpriteFrame(graphics, 16, 0, 97, rivalFrame);
        drawSpriteFrame(graphics, 17, 0, 97, playerFrame);

        if (revealHeight < 97) {
            graphics.setClip(graphics.getClipX(), cY, graphics.getClipWidth(), cH);
        }
        popClip();
    }

    /**
     * Slots sit every 28 pixels. During the rival's sweep they appear as the bar reaches them. In
     * the player's sweep they are coloured by score and only drawn while their y is under 35, so
     * missed slots that fall out of view disappear.
     */
    private final void drawSlots() {
        applyClipRect(563564145016867L);
        // background blinks between black and white
        fillBackground(timer.now() / 827 % 2 == 0 ? 0x0 : 0xffffff);
        graphics.getColor();
        drawSprite(graphics, 21, barProgress, 17);
        if (battlePhase == 3) {
            for (int i = 0; i < 5; ++i) {
                int x = (i + 1) * 28;
                if (x > barProgress) {
                    continue;
                }
                int color1 = graphics.getColor();
                graphics.setColor(0x00bb77);
                graphics.fillRect(x + 1, slotY[i] - 10 + 1, 18, 18);
                drawSprite(graphics, 22, x, slotY[i]);
                drawString(0, String.valueOf(slotDigits[i]), x + 10, slotY[i], 3);
                graphics.setColor(color1);
            }
        } else {
            for (int i = 0; i < 5; ++i) {
                if (slotY[i] < 35) {
                    int color1 = graphics.getColor();
                    if (slotScores[i] == 7) {
                        graphics.setColor(0x00bb77);
                    } else if (slotScores[i] == 2) {
                        graphics.setColor(0xcccc00);
                    } else if (slotScores[i] == -2) {
                        graphics.setColor(0xff0000);
                    } else {
                        graphics.setColor(0x777777);
                    }
                    graphics.fillRect((i + 1) * 28 + 1, slotY[i] - 10 + 1, 18, 18);
                    drawSprite(graphics, 22, (i + 1) * 28, slotY[i]);
                    if (slotScores[i] > 0) {
                        drawString(0, String.valueOf(slotDigits[i]), (i + 1) * 28 + 10, slotY[i], 3);
                    } else {
                        drawString(0, "", (i + 1) * 28 + 10, slotY[i], 3);
                    }
                    graphics.setColor(color1);
                }
            }
        }

        popClip();
    }

    public final void clearMessage() {
        showBattleMessage("");
    }

    public final void showBattleMessage(String s) {
        if (repaintRequested()) {
            clearScreen();
        } else {
            applyClipRect(563564145016867L);
            fillBackground(0);
            popClip();
        }
        applyClipRect(563143238221921L);
        fillBackground(0x0);
        {
            int cH = graphics.getClipHeight();
            int cY = graphics.getClipY();
            if (revealHeight < 97) {
                graphics.setClip(graphics.getClipX(), 49 - (revealHeight >> 1), graphics.getClipWidth(),
                        revealHeight);
            }
            drawSprite(graphics, 20, 0, 97);
            if (revealHeight < 97) {
                graphics.setClip(graphics.getClipX(), cY, graphics.getClipWidth(), cH);
            }
        }

        graphics.setColor(0);
        graphics.drawRect(0, 0, (screenWidth - 1), screenHeight - 1);
        graphics.drawRect(1, 1, (screenWidth - 3), screenHeight - 3);

        popClip();

        applyClipRect(563022979137562L);
        drawWrappedText(graphics, screenWidth, screenHeight, s, 1, 0, 1 | 2);

        popClip();
        drawStatPanel();
    }

    /** Draws a text message over a black background. */
    public final void drawMessage(String s) {
        applyClipRect(563022979137562L);
        fillBackground(0);
        drawWrappedText(graphics, screenWidth, screenHeight, s, 1, 0, 1 | 2);
        popClip();
    }

    /**
     * A slot is live while the bar is within 1 pixel of its 20-pixel span. Pressing its digit
     * scores 7 within 8 pixels of both edges and 2 elsewhere; another digit scores -2. Example:
     * the slot at 56 gives 7 for bar positions 64..68. Failed or missed slots fall 2 pixels per
     * tick.
     */
    private final void updateSelection() {
        for (int i = 1; i <= 5; ++i) {
            int x = i * 28;
            if (barProgress >= x - 1 && barProgress <= x + 20 + 1) {
                if (isDigitKeyDown(slotDigits[i - 1]) && slotScores[i - 1] == 0) {
                    // a press near the middle of the slot
                    if (barProgress >= x + 8 && barProgress <= x + 20 - 8) {
                        slotScores[i - 1] = 7;
                    } else {
                        slotScores[i - 1] = 2;
                    }
                    playerFrame = 0;
                    beatStart = timer.now();
                    break;
                }
                if (isAnyDigitDown() && slotScores[i - 1] == 0) {
                    slotScores[i - 1] = -2;
                }
                if (slotScores[i - 1] < 0) {
                    slotY[i - 1] += 2;
                }
            } else if (barProgress > i * 28 && slotScores[i - 1] <= 0) {
                slotY[i - 1] += 2;
            }
        }

        // Raw keys are cleared every tick so a held digit is not read twice.
        clearHeldKeys();
    }

    public final String randomGreeting() {
        // One of six greetings, strings 257..262.
        return getString(257 + randomIndex(6));
    }

    public final String randomFarewell() {
        return getString(251 + randomIndex(6));
    }

    /** Returns string {@code id} with {@code arg}, if given, inserted as its argument. */
    public final String formatString(int id, String arg) {
        StringBuffer sb = new StringBuffer(getString(id));
        if (arg != null) {
            replaceDollarArgs(sb, 0, arg);
        }
        return sb.toString();
    }

    public final void pauseBattle() {
        pauseTimer();
        applySettings();
    }

    public final void rewardBattle() {
        adjustHealth(55);
        // A won battle also worsens the relation with the area's competitor by 200.
        decreaseRelation(0, areaCompetitors[locationParam(self().playerX)], 200, true, true);
        adjustTime(200);
        adjustScore(2000);
    }

    public final void penalize() {
        adjustHealth(-20);
        adjustTime(100);
    }

    final void suspendPlayback() {
        timer.pause();
        stopTrack();
    }

    final void resumePlayback() {
        timer.start();
        playBattleMusic();
    }

    final void stopTimer() {
        timer.stop();
    }

    final void tickShootingRound() {
        timer.update();
        updateTimers();
    }

    public final void rewardWin() {
        stopTimer();
        addStat(0, 8, true);
        increaseRelation(0, areaCompetitors[locationParam(self().playerX)], 200, false, true);
        setFlag(0);
    }

    public final void rewardBig() {
        stopTimer();
        addStat(0, 25, true);
        int param = areaCompetitors[locationParam(self().playerX)];
        // Passing -600 to increaseRelation lowers the relation by 600.
        increaseRelation(0, param, -600, false, true);
        setFlag(param);
        clearSlot(locationParam(self().playerX));
    }

    public final void rewardSmall() {
        stopTimer();
        addStat(0, 8, true);
        increaseRelation(0, self().ambusherIndex, 200, false, true);
        setFlag(0);
    }

    public final void grantBonus() {
        stopTimer();
        addStat(0, 25, true);
    }

    public final boolean rollEvent() {
        // A 30% chance to lose 1 or 2 weeks.
        if (randomIndex(100) < 30) {
            advanceWeeks(1 + randomIndex(2));
            return true;
        }
        return false;
    }

    public final void pauseFight() {
        pauseTimer();
        applySettings();
    }

    /** Begins a run with the boss scene. */
    public final void startBossScene() {
        timer.start();
        bossScene = true;
        hitTime = 0;
        shotTime = 0;
        finished = false;
        aimX = 500;
        aimY = 494;
        aimSpread = 500;
        // Also scatters the five streaks across the 172 by 97 scene.
        if (bossScene) {
            for (int i = 0; i < 5; ++i) {
                starCoords[i * 2] = randomIndex(172);
                starCoords[i * 2 + 1] = randomIndex(97);
            }
        }
    }

    /** Begins a run with the walker scene. */
    public final void startWalkerScene() {
        timer.start();
        bossScene = false;
        hitTime = 0;
        shotTime = 0;
        finished = false;
        aimX = 500;
        aimY = 494;
        aimSpread = 500;
        if (bossScene) {
            for (int i = 0; i < 5; ++i) {
                starCoords[i * 2] = randomIndex(172);
                starCoords[i * 2 + 1] = randomIndex(97);
            }
        }
    }

    public final void refreshShootingLoader() {
        showLoaderScreen();
    }

    public final void paintShootingRound() {
        self().drawShootingScene();
    }

    public final void paintFightIntro() {
        if (repaintRequested()) {
            drawShootingScene();
        }
        drawDialogFrame(getString(264));
        drawStatPanel();
    }

    /**
     * Both calls clear the screen; the full message view is drawn when a full repaint is due.
     */
    public final void clearAndReport() {
        clearScreen();
        showMessage((String) null);
    }

    /**
     * Renders the side-scroller playfield (walker or boss, crosshair, backdrop).
     */
    public final void drawShootingScene() {
        // Background, clock sprite, the walker or the boss with streaks, then crosshair, hit text
        // and the closing drips.
        if (repaintRequested()) {
            clearScreen();
            drawStatPanel();
        }
        applyClipRect(563143238221921L);
        fillBackground(0xffffff);
        // These two draws advance the random sequence and their results are discarded.
        randomIndex(2);
        randomIndex(2);

        drawScrollingBackground();
        drawClock();
        if (bossScene) {
            drawStars();
            drawBoss();
        } else {
            drawWalker();
        }
        drawCrosshair();
        drawHitText();
        drawDrips();
        drawScreenBorder();
        popClip();
    }

    /** Advances the scene timers and handles aiming and shooting. */
    final void updateTimers() {
        // Timeline: aiming moves the crosshair between 5000 and 12500, and shooting is possible
        // after 5000. A hit opens dialog 53 3000 units later. Past 12500 without a hit the round
        // is finished, and dialog 52 opens after 22000.
        int engineValue = getEngineValue();
        if (finished) {
            if (engineValue > 22000) {
                switchState(52);
            }
        } else if (hitTime != 0) {
            if (engineValue - hitTime > 3000) {
                switchState(53);
            }
        } else {
            if (engineValue > 5000 && engineValue < 12500) {
                int direction = getDirection();
                // Each tick moves the aim 40 of 1000 in the held direction; holding still narrows
                // the spread by 100 down to 300, moving widens it up to 1000.
                aimX = clampValue(aimX + horizontalDelta(direction) * 40, 0, 1000);
                aimY = clampValue(aimY + verticalDelta(direction) * 40, 0, 1000);
                if (direction == 0) {
                    aimSpread = maxValue(300, aimSpread - 100);
                } else {
                    aimSpread = minValue(1000, aimSpread + 100);
                }
            }
            if (engineValue > 5000 && (wasKeyPressed(53) || isKeyDown(Platform.FIRE))) {
                shotTime = engineValue;
                if (isHitTarget()) {
                    hitTime = engineValue;
                    hitText = getString(245);
                } else {
                    hitText = getString(246);
                    // A miss lifts the aim by 200 and opens the spread fully.
                    aimY = clampValue(aimY - 200, 0, 1000);
                    aimSpread = 1000;
                }
                clearHeldKeys();
                clearKey(Platform.FIRE);
            }
            if (engineValue > 12500) {
                finished = true;
            }
        }
    }

    public final void paintFightWon() {
        if (repaintRequested()) {
            drawShootingScene();
        }
        drawDialogFrame(getString(264));
        drawStatPanel();
    }

    /**
     * The shot lands at a random point in the square around the crosshair and hits when it is
     * within 8 pixels (64 is 8 squared) of the target point on the boss or walker.
     */
    private final boolean isHitTarget() {
        int radius = getTargetRadius();
        int shotX = getTargetX() + randomIndex(radius * 2) - radius;
        int shotY = getTargetY() + randomIndex(radius * 2) - radius;
        int dx, dy;
        if (bossScene) {
            dx = getBossX() + (104 / 2);
            dy = getBossY() - 31;
        } else {
            dx = getCharX() + 13;
            dy = getCharY() - 39;
        }
        dx = absValue(shotX - dx);
        dy = absValue(shotY - dy);
        return (dx * dx + dy * dy < 64);
    }

    private final void drawStars() {
        int engineValue = getEngineValue();
        graphics.setColor(0);
        int i = 0;
        for (int i1 = 0; i1 < 5; ++i1) {
            // Each streak is three 2-by-2 grey squares; streaks move 4 to 20 pixels per frame and
            // wrap to the right edge once past -43.
            int i2 = starCoords[i] % 215;
            int i3 = starCoords[i + 1];
            graphics.setColor(0x5c9494);
            graphics.fillRect(i2, i3, 2, 2);
            graphics.setColor(0x31504f);
            graphics.fillRect(i2 + 2, i3, 2, 2);
            graphics.setColor(0x223536);
            graphics.fillRect(i2 + 4, i3, 2, 2);
            if (!finished || engineValue < 12500) {
                i2 -= (4 + i1 * 4);
                if (i2 < -43) {
                    i2 = 172;
                }
                starCoords[i] = i2;
            }
            i += 2;
        }
    }

    private final void drawScrollingBackground() {
        int engineValue = bossScene ? getEngineValue() : 0;
        if (finished) {
            engineValue = minValue(engineValue, 12500);
        }
        // Scrolls a 176-wide backdrop in the boss scene; drawing it twice covers the seam.
        int layerOffset = -176 * (engineValue / 10 % 1000) / 1000;
        drawSprite(graphics, 14, layerOffset, 97);
        drawSprite(graphics, 14, layerOffset + 176, 97);
    }

    /**
     * Renders temporary on-screen feedback text indicating hit/miss results.
     */
    private final void drawHitText() {
        int engineValue = getEngineValue();
        if (shotTime == 0) {
            return;
        }
        // Hit or miss text rises and spreads for 600 units after a shot.
        if (engineValue - shotTime > 600) {
            return;
        }
        int age = engineValue - shotTime;
        int x = getTargetX();
        int y = getTargetY() - fontHeightOf(1) - screenHeight / 5 * age / 600;
        drawSpacedText(hitText, x, y, 32, age, 600);
    }

    private final void drawCrosshair() {
        int engineValue = getEngineValue();
        if (finished) {
            return;
        }
        if (hitTime != 0) {
            return;
        }
        if (engineValue >= 5000 && engineValue <= 12500) {
            int x = getTargetX();
            int y = getTargetY();
            int radius = getTargetRadius();
            int size = 2 * radius;
            graphics.setColor(0xff0000);
            graphics.drawArc(x - radius, y - radius, size, size, 0, 360);
            graphics.drawLine(x, y - radius - 3, x, y - radius + 3);
            graphics.drawLine(x, y + radius - 3, x, y + radius + 3);
            graphics.drawLine(x - radius - 3, y, x - radius + 3, y);
            graphics.drawLine(x + radius - 3, y, x + radius + 3, y);
            return;
        }
    }

    private final int getTargetX() {
        // The aim 0..1000 is scaled to 172 pixels and swayed by up to 40 of 1000 over time.
        return (172 * (aimX + sinScaled(getEngineValue() / 25, 40)) / 1000);
    }

    private final int getTargetY() {
        return (97 * (aimY + sinScaled(getEngineValue() / 6, 70)) / 1000);
    }

    private final int getTargetRadius() {
        // Spread 300..1000 gives a radius of 5..17 pixels.
        return 17 * aimSpread / 1000;
    }

    private final void drawClock() {
        int engineValue = getEngineValue();
        // The clock scrolls with the backdrop in the boss scene and stays at the middle offset for
        // the walker.
        int offsetX = 139 - 176 * ((bossScene ? minValue(engineValue, 12500) : 6250) / 80 % 1000) / 1000;
        int offsetY = 97;
        if (engineValue < 2500) {
            drawSpriteFrame(graphics, 8, offsetX, offsetY, bossScene ? 0 : 4);
        } else if (finished) {
            drawSpriteFrame(graphics, 8, offsetX, offsetY, 7);
        } else {
            drawSpriteFrame(graphics, 8, offsetX, offsetY, 6);
            if (shotTime != 0 && engineValue - shotTime < 300) {
                drawSprite(graphics, 10, offsetX, offsetY);
            }
        }
    }

    /**
     * After 15000 units in a finished round, dark drops run down the screen at speeds that vary
     * with a sine of their index.
     */
    private final void drawDrips() {
        int engineValue = getEngineValue();
        if (!finished) {
            return;
        }
        if (engineValue < 15000) {
            return;
        }

        engineValue -= 15000;
        graphics.setColor(0);
        int dropWidth = screenWidth / 15;
        int index = 0;
        for (int x = 0; x < screenWidth; x += dropWidth) {
            int y = -(screenHeight / 4) + (screenHeight + (screenHeight / 2)) * (engineValue * (1 + absValue(sinScaled(index * 80, 4)))) / 7000;
            y += sinScaled(index * 25, screenHeight / 4);
            graphics.fillRect(x - 1, 0, dropWidth + 2, y);
            graphics.fillArc(x - 1, y - (dropWidth / 2), dropWidth + 2, dropWidth + 2, 0, 360);
            ++index;
        }
    }

    private final void drawWalker() {
        int engineValue = getEngineValue();
        int x = getCharX();
        int y = getCharY();
        if (hitTime == 0) {
            // Frame 0 before 2500, then a pose chosen by time and shots, and frame 3 once hit.
            if (engineValue < 2500) {
                drawSpriteFrame(graphics, 13, x, y, 0);
            } else {
                int i;
                if (engineValue >= 9500) {
                    i = 2;
                } else if (engineValue - shotTime < 500) {
                    i = 1;
                } else if (engineValue > 5000 && engineValue < 9500 && (engineValue % 1500) < 300) {
                    i = 0;
                } else {
                    i = 2;
                }
                drawSpriteFrame(graphics, 13, x, y, i);
                if (engineValue > 12500) {
                    drawSprite(graphics, 11, x, y);
                } else if (engineValue > 5000) {
                    drawRing(x + (39 / 3), y - 39);
                }
            }
        } else {
            drawSpriteFrame(graphics, 13, x, y, 3);
        }
    }

    private final void drawRing(int x, int y) {
        int engineValue = getEngineValue();
        int radius = 8;
        graphics.setColor(0x880000);
        graphics.drawArc(x - radius, y - radius, 2 * radius, 2 * radius, engineValue / 2, 120);
        graphics.drawArc(x - radius, y - radius, 2 * radius, 2 * radius, engineValue / 2 + 180, 120);
    }

    private final void drawBoss() {
        int engineValue = getEngineValue();
        int x = getBossX();
        int y = getBossY();
        drawSprite(graphics, 15, x, y);
        if (hitTime == 0) {
            if (engineValue > 12500) {
                drawSprite(graphics, 12, x, y);
            } else if (engineValue > 5000 && engineValue < 12500) {
                drawRing(x + (104 / 2), y - 31);
            }
        } else {
            drawSprite(graphics, 9, x, y);
        }
    }

    /**
     * Off screen until 1000, slides in until 3000, waits at 0 until 5000, then sways up to 68
     * pixels along a cosine. Example: at 2000 it is at -138 + sin(45°)*138, about -41.
     */
    private final int getBossX() {
        int i = -138;
        int engineValue = getEngineValue();
        if (engineValue < 1000) {
            return i;
        }
        if (engineValue < 3000) {
            i += sinScaled(90 * (engineValue - 1000) / 2000, 138);
            return i;
        }
        if (engineValue < 5000) {
            return (0);
        }
        i = (engineValue < 12000) ? (engineValue - 5000) / 10 : 700;
        i = -sinScaled(-90 + i, 34) - 34;
        return i;
    }

    private final int getBossY() {
        // After a hit the boss sinks 47 pixels over 2000 units.
        return (hitTime == 0) ? 97 : (97 + (47) * (getEngineValue() - hitTime)
                / 2000);
    }

    private final int getCharX() {
        int i = -33;
        // Position is frozen at the hit time once hit.
        int i1 = (hitTime == 0) ? getEngineValue() : hitTime;
        if (i1 < 1000) {
            return i;
        }
        if (i1 < 3000) {
            i += sinScaled(90 * (i1 - 1000) / 2000, 66);
            return i;
        }
        if (i1 < 5000) {
            return 33;
        }
        if (i1 < 9500) {
            // Between 5000 and 9500 the walker steps left, centre and right, changing every 1500
            // units.
            i = 33 + ((i1 / 1500 + 1) % 3 - 1) * 172 / 24;
        } else {
            i = 33;
        }
        return i;
    }

    private final int getCharY() {
        int i = 97;
        int i1 = (hitTime == 0) ? getEngineValue() : hitTime;
        if (i1 <= 5000 || i1 >= 9500) {
            return i;
        }
        i += (i1 / 1500 % 3 - 1) * 97 / 8;
        return i;
    }

    public final String buildNameText() {
        return formatString(243, getSlotName(ambusherIndex));
    }

    public final String buildAmbushSceneText() {
        return formatString(278, getSlotName(ambusherIndex));
    }

    public final String buildChallengeText() {
        return formatString(279, getSlotName(areaCompetitors[locationParam(self().playerX)]));
    }

    final void clearFlags() {
        for (int i = 0; i < 7; ++i) {
            personFought[i] = false;
        }
        endRequested = false;
        foughtTurns = 0;
    }

    final boolean isFlagSet(int i) {
        return personFought[i];
    }

    final boolean isFirstFlagSet() {
        return personFought[0];
    }

    /**
     * A second win while the player is still marked requests the career end; foughtTurns 2 keeps
     * the mark for two turns.
     */
    final void setFlag(int i) {
        if (i == 0) {
            foughtTurns = 2;
            if (personFought[0]) {
                endRequested = true;
            }
        }
        personFought[i] = true;
    }

    final void saveFlags(DataOutputStream stream) throws IOException {
        for (int i = 0; i < 7; ++i) {
            stream.writeBoolean(personFought[i]);
        }
        stream.writeInt(foughtTurns);
    }

    final void loadFlags(DataInputStream stream) throws IOException {
        for (int i = 0; i < 7; ++i) {
            personFought[i] = stream.readBoolean();
        }
        foughtTurns = stream.readInt();
    }

    /**
     * Rival marks last one turn; the player's mark stays until foughtTurns falls to 1.
     */
    final void decayFlags() {
        if (foughtTurns > 1) {
            --foughtTurns;
        } else {
            personFought[0] = false;
        }
        for (int i = 1; i < 7; ++i) {
            personFought[i] = false;
        }
    }

    public final boolean isEndRequested() {
        return endRequested;
    }

    public final void prepareNext() {
        // Product 5 is unlocked, 3 to 6 weeks pass and the player gains 8 rating.
        self().unlockProduct(5);
        self().advanceWeeks(3 + randomIndex(4));
        self().addStat(0, 8, true);
    }

   // One frame: Platform's update under Main's monitor, then the repaint outside it (paintFrame is synchronized).
   final void tick() {
      synchronized (this) {
         Platform.update();
         releaseKeys();
      }
      screen.repaint();
      screen.serviceRepaints();
   }

   // The free-running millisecond clock that also stamps the keys.
   final int now() {
      return (int) Platform.currentTime();
   }

   final void gameInit() {
   }

   final void initSettings() {
   }

   // Height of the pause bar: room for both of its lines.
   final int chooseValue(int small, int large) {
      return large;
   }

   final void grantLevel(int n) {
      // Unlocks area n.
      unlockArea(n);
   }

   // Worker thread 0: loads the career.
   final void loadCareerTask() {
      loadRecord("");
   }

   // Worker thread 4: saves the career.
   final void saveCareerTask() {
      saveRecord("");
   }

   final void clearStore(String name) {
      try {
         // A missing store throws, which is ignored.
         RecordStore.deleteRecordStore(name);
      } catch (Exception e) {
      }
   }

   final void beginSceneLoad() {
   }

   static int percentOf(int pct, int value) {
      // Multiplies before dividing, so percentOf(45, 200) is 90.
      return pct * value / 100;
   }

   // The amount actually charged for an event cost.
   final int scaleCost(int value) {
      return maxValue(0, value);
   }

   final void drawScore() {
   }
}
