// Sprite: a word-wrapped text box on a screen rectangle that shows its text a window of lines at a time (base of StandardSprite and ExtraSprite).
import javax.microedition.lcdui.Graphics;

public abstract class Sprite {

   // font for lines that start with '§' (the marked font every Main text call uses)
   static final int MARKED_FONT = 1;

   protected final Main main;
   // packed absolute rectangle x, y, width, height
   private long rect;
   private int width;
   private int height;
   private int plainFont;
   private int anchor;

   private String text;
   // per line: its length in chars and its pitch (line height + 1)
   private short[] lengths = new short[16];
   private int[] pitches = new int[16];
   private int lineCount;
   // the window: its first line and that line's first char
   private int firstLine;
   private int firstChar;

   protected Sprite(Main main) {
      this.main = main;
   }

   // true: scroll() turns a page; false: one line
   abstract boolean scrollsByPage();

   // rect: packed absolute rectangle; font: the plain font; anchor: Main's text anchor (1 centred, 0 left).
   final synchronized void setup(long rect, int font, int anchor) {
      this.rect = rect;
      this.width = Main.unpackWidth(rect);
      this.height = Main.unpackHeight(rect);
      this.plainFont = font;
      this.anchor = anchor;
      layout();
   }

   // Sets the text (null: empty box), back at the top.
   final synchronized void setLabel(String text) {
      this.text = text;
      layout();
   }

   private final void layout() {
      // Any new text, size or font resets the window to the top, because the old line offsets no
      // longer fit.
      this.lineCount = 0;
      this.firstLine = 0;
      this.firstChar = 0;
      String s = this.text;
      // With no lines, paint draws nothing and no scrolling is possible.
      if (s == null || this.width <= 0) {
         return;
      }
      int length = s.length();
      int pos = 0;
      int font = -1;
      while (pos < length) {
         font = this.main.selectFont(font, s, pos, MARKED_FONT, this.plainFont);
         int count = this.main.lineLength(font, this.width, s, pos);
         if (count < 1) {
            // a char wider than the box: give it a line of its own
            count = 1;
         }
         // Both arrays double together when full (16 to 32) and stay the same length.
         if (this.lineCount == this.lengths.length) {
            short[] newLengths = new short[this.lineCount * 2];
            int[] newPitches = new int[this.lineCount * 2];
            System.arraycopy(this.lengths, 0, newLengths, 0, this.lineCount);
            System.arraycopy(this.pitches, 0, newPitches, 0, this.lineCount);
            this.lengths = newLengths;
            this.pitches = newPitches;
         }
         this.lengths[this.lineCount] = (short) count;
         this.pitches[this.lineCount] = this.main.lineHeight(font) + 1;
         this.lineCount++;
         pos += count;
      }
   }

   // How many lines from line first fit the box height (at least one while lines remain).
   private final int visibleLines(int first) {
      int used = 0;
      int line = first;
      while (line < this.lineCount) {
         used += this.pitches[line];
         // The line that overflows the height is left out, except the window's first line, which
         // is always shown so a line taller than the box still appears.
         if (used > this.height && line > first) {
            break;
         }
         line++;
      }
      return line - first;
   }

   final synchronized void paint(Graphics g) {
      if (this.text == null || this.lineCount == 0) {
         return;
      }
      this.main.applyClipRect(this.rect);
      // popClip runs even if drawLines throws, so each applyClipRect is undone.
      try {
         this.main.drawLines(g, this.text, this.firstChar, 0, this.lengths, this.firstLine, visibleLines(this.firstLine), MARKED_FONT, this.plainFont, this.anchor);
      } finally {
         this.main.popClip();
      }
   }

   // Lines remain below the window.
   final synchronized boolean canScrollDown() {
      return this.firstLine + visibleLines(this.firstLine) < this.lineCount;
   }

   // Lines lie above the window.
   final synchronized boolean canScrollUp() {
      return this.firstLine > 0;
   }

   // Moves the window down a page or a line; nothing at the end. The box is then redrawn in full.
   final void scroll() {
      boolean moved = false;
      synchronized (this) {
         if (this.firstLine + visibleLines(this.firstLine) < this.lineCount) {
            int step = scrollsByPage() ? visibleLines(this.firstLine) : 1;
            for (int i = 0; i < step; i++) {
               // firstChar grows by the old first line's length before firstLine moves, so it
               // stays the first char of the new first line.
               this.firstChar += this.lengths[this.firstLine];
               this.firstLine++;
            }
            moved = true;
         }
      }
      if (moved) {
         // outside the lock: the state's static parts are redrawn on a full repaint only
         this.main.requestRepaint(true);
      }
   }
}
