// StandardSprite: the text box of the dialog panel (flagged: scrolls a page at a time) and of the full text page (scrolls a line at a time).
public class StandardSprite extends Sprite {

   /**
    * Defaults to false, so a new sprite scrolls a line at a time until setPaged(true) is called.
    */
   private boolean paged;

   public StandardSprite(Main main) {
      super(main);
   }

   // true: scroll() turns a page (the dialog box with the "more" dots)
   final void setPaged(boolean paged) {
      this.paged = paged;
   }

   final boolean scrollsByPage() {
      return this.paged;
   }
}
