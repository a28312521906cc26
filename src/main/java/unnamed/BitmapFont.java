package unnamed;

/**
 * Draws text with the glyphs of a font pack. Anchors as Graphics; HCENTER wins
 * over LEFT and RIGHT (anchors 5 and 9).
 */
public class BitmapFont {
   private SpriteFrame[] frames;
   private int height;

   /** Selects the font: the glyphs of one font pack. One not loaded (null) leaves the current. */
   public void setFont(SpriteFrame[] frames) {
      if(frames == null) {
         return;
      }
      this.frames = frames;
      height = 0;
      for(int i = 0; i < frames.length; i++) {
         height = Math.max(height, frames[i].height);
      }
   }

   private SpriteFrame glyph(char c) {
      for(int i = 0; i < frames.length; i++) {
         if(frames[i].ch == c) {
            return frames[i];
         }
      }
      return null;
   }

   /** A character the font lacks takes the width of a space. */
   public int getCharWidth(char c) {
      SpriteFrame frame = glyph(c);
      if(frame == null) {
         frame = glyph(' ');
      }
      return frame == null ? height / 3 : frame.width;
   }

   public int stringWidth(String s) {
      int width = 0;
      for(int i = 0; i < s.length(); i++) {
         width += getCharWidth(s.charAt(i));
      }
      return width;
   }

   /** The height of one line of text. */
   public int stringHeight(String s) {
      return height;
   }

   public int getHeight() {
      return height;
   }

   public void drawString(Graphics g, String s, int x, int y, int anchor) {
      if((anchor & Graphics.HCENTER) != 0) {
         x -= stringWidth(s) / 2;
      } else if((anchor & Graphics.RIGHT) != 0) {
         x -= stringWidth(s);
      }
      if((anchor & Graphics.VCENTER) != 0) {
         y -= height / 2;
      } else if((anchor & Graphics.BOTTOM) != 0) {
         y -= height;
      }
      for(int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         SpriteFrame frame = glyph(c);
         if(frame != null) {
            g.drawRegion(frame.image, frame.x, frame.y, frame.width, frame.height, 0, x, y, 20);
         }
         x += getCharWidth(c);
      }
   }
}
