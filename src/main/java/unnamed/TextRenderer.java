package unnamed;

import java.util.ArrayList;

/**
 * Text wrapped into lines of a given width and drawn with a bitmap font; '\n' breaks a line.
 * Lines stand one and a half font heights apart.
 */
public class TextRenderer {
   private final ArrayList<String> lines = new ArrayList<String>();
   private BitmapFont font;
   private int width;

   public TextRenderer(GameScreen screen) {
   }

   public void wrapText(BitmapFont font, String text, int width) {
      this.font = font;
      this.width = width;
      lines.clear();
      String[] paragraphs = text.split("\n", -1);
      for(int p = 0; p < paragraphs.length; p++) {
         String[] words = paragraphs[p].trim().split(" +");
         String line = "";
         for(int w = 0; w < words.length; w++) {
            String longer = line.length() == 0 ? words[w] : line + " " + words[w];
            if(line.length() > 0 && font.stringWidth(longer) > width) {
               lines.add(line);
               line = words[w];
            } else {
               line = longer;
            }
         }
         lines.add(line);
      }
   }

   public int getLineCount() {
      return lines.size();
   }

   public int getTextWidth() {
      return width;
   }

   private int getLineSpacing() {
      return font.getHeight() + (font.getHeight() >> 1);
   }

   /** With anchor 1 (HCENTER) each line is centred in the wrapping width from x. */
   public void paint(Graphics g, int x, int y, int anchor) {
      for(int i = 0; i < lines.size(); i++) {
         String line = lines.get(i);
         int lineX = (anchor & Graphics.HCENTER) != 0 ? x + (width - font.stringWidth(line)) / 2 : x;
         font.drawString(g, line, lineX, y + i * getLineSpacing(), 20);
      }
   }

   public void reset() {
      lines.clear();
   }
}
