package unnamed;

/**
 * One glyph of a bitmap font: the character and where it stands on the font's sheet.
 */
public class SpriteFrame {
   public final char ch;
   public final Image image;
   public final int x;
   public final int y;
   public final int width;
   public final int height;

   public SpriteFrame(char ch, Image image, int x, int y, int width, int height) {
      this.ch = ch;
      this.image = image;
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }
}
