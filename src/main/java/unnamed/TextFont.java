/*
 * Maps J2ME font requests onto an anti-aliased Android Paint. The face is ignored; only the bold
 * bit of style and the size pick the typeface and text size. Widths are measured with that paint
 * and rounded up.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A system font as J2ME's Font: style 1 bold; size 0 medium, 8 small, 16 large.
 */
public class TextFont {
   public static final int STYLE_BOLD = 1;
   public static final int SIZE_SMALL = 8;
   public static final int SIZE_LARGE = 16;

   final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

   private TextFont(int style, int size) {
      paint.setTypeface((style & STYLE_BOLD) != 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
      // Small is 12, large 22, and any other size, medium 0 included, is 16.
      paint.setTextSize(size == SIZE_SMALL ? 12 : size == SIZE_LARGE ? 22 : 16);
   }

   public static TextFont getFont(int face, int style, int size) {
      return new TextFont(style, size);
   }

   public int stringWidth(String s) {
      return (int)Math.ceil(paint.measureText(s));
   }

   public int getHeight() {
      Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
      return metrics.descent - metrics.ascent;
   }

   int getAscent() {
      // Android's ascent is negative above the baseline, so it is negated to a positive distance.
      return -paint.getFontMetricsInt().ascent;
   }
}
