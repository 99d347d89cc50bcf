// ExtraSprite: the text box beside the icon in the splash panel; scrolls a page at a time.
public class ExtraSprite extends Sprite {

   public ExtraSprite(Main main) {
      super(main);
   }

   /**
    * Constant true: every scroll of this box moves a whole page.
    */
   final boolean scrollsByPage() {
      return true;
   }
}
