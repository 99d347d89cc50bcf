// Engine: the game's only Canvas; full screen, keeps each frame in a 176x220 off-screen image and forwards paints and keys to Main.
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Engine extends Canvas {

   static final int WIDTH = 176;
   static final int HEIGHT = 220;

   private final Main main;
   // screens redraw only what changed, so the last frame is kept here
   private final Image buffer;
   private final Graphics bufferGraphics;
   // set by freeze(): Main is no longer painted or given keys
   private boolean stopped;

   public Engine(Main main) {
      this.main = main;
      setFullScreenMode(true);
      this.buffer = Image.createImage(WIDTH, HEIGHT);
      this.bufferGraphics = this.buffer.getGraphics();
   }

   protected final void paint(Graphics g) {
      if (!this.stopped) {
         Graphics bg = this.bufferGraphics;
         // translate() adds to the current origin, so subtracting its own values brings a
         // translation a screen left behind back to 0,0.
         bg.translate(-bg.getTranslateX(), -bg.getTranslateY());
         // A clip left from the last frame would otherwise hide parts of this one.
         bg.setClip(0, 0, WIDTH, HEIGHT);
         this.main.paintFrame(bg, WIDTH, HEIGHT);
      }
      int width = getWidth();
      int height = getHeight();
      // On a screen bigger than the buffer, black fills what the 176x220 image does not cover.
      if (width > WIDTH || height > HEIGHT) {
         g.setColor(0);
         g.fillRect(0, 0, width, height);
      }
      // Drawn even when stopped, so the last frame stays on screen.
      g.drawImage(this.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
   }

   protected final void keyPressed(int keyCode) {
      if (!this.stopped) {
         this.main.onKeyPressed(keyCode);
      }
   }

   protected final void keyReleased(int keyCode) {
      if (!this.stopped) {
         this.main.onKeyReleased(keyCode);
      }
   }

   // Main asks the canvas for game actions itself; a key without one is no action rather than an exception.
   public final int getGameAction(int keyCode) {
      try {
         return super.getGameAction(keyCode);
      } catch (RuntimeException e) {
         return 0;
      }
   }

   // The canvas was hidden (call, other application): pause the game. pauseSynced acts only while the game runs.
   protected final void hideNotify() {
      if (!this.stopped) {
         this.main.pauseSynced();
      }
   }

   // Repaints the whole canvas; does not wait, since the caller may hold Main's monitor.
   final void invalidate() {
      repaint();
   }

   // Called on the exit path: stop painting Main (the last frame stays) and stop forwarding keys.
   final void freeze() {
      this.stopped = true;
   }
}
