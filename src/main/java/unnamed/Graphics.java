/*
 * Draws J2ME-style calls onto a Canvas over one Bitmap. A single Paint serves fills and outlines,
 * so each call sets its style first. Anchored positions become top-left corners through left() and
 * top(). The clip is kept by a canvas save level: setClip goes back to it, while clipRect narrows
 * whatever clip is current. Text uses the TextFont's own Paint, given the current colour at each
 * call.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * J2ME-style drawing on an Android canvas. Anchors: 1 HCENTER, 2 VCENTER, 4 LEFT, 8 RIGHT,
 * 16 TOP, 32 BOTTOM, 64 BASELINE. Region transforms: 0 none, 2 mirrored.
 */
public class Graphics {
   public static final int HCENTER = 1;
   public static final int VCENTER = 2;
   public static final int RIGHT = 8;
   public static final int BOTTOM = 32;
   public static final int BASELINE = 64;
   /**
    * drawRegion handles only this transform; any other value draws the region unmirrored.
    */
   public static final int TRANS_MIRROR = 2;

   private final Canvas canvas;
   private final Paint paint = new Paint();
   /**
    * The save count taken at construction. setClip restores to it, which drops every earlier clip,
    * then saves again.
    */
   private int clipLevel;
   private TextFont font = TextFont.getFont(0, 0, 0);

   public Graphics(Bitmap target) {
      canvas = new Canvas(target);
      clipLevel = canvas.save();
   }

   public void setColor(int rgb) {
      // The alpha is always forced opaque: 0x336699 becomes 0xff336699, and any alpha in rgb is
      // overwritten.
      paint.setColor(0xff000000 | rgb);
   }

   public void setColor(int red, int green, int blue) {
      // Each component is masked to 8 bits, so red 300 becomes 300 & 0xff = 44, giving 0x2c0000.
      setColor((red & 0xff) << 16 | (green & 0xff) << 8 | blue & 0xff);
   }

   public void setFont(TextFont font) {
      this.font = font;
   }

   private Paint fill() {
      paint.setStyle(Paint.Style.FILL);
      return paint;
   }

   private Paint outline() {
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(1);
      return paint;
   }

   public void fillRect(int x, int y, int width, int height) {
      canvas.drawRect(x, y, x + width, y + height, fill());
   }

   /** Covers width + 1 by height + 1 pixels, as J2ME does. */
   public void drawRect(int x, int y, int width, int height) {
      // The half-pixel offset centres the 1-pixel stroke on pixels. drawRect(0, 0, 10, 5) strokes
      // 0.5 to 10.5, which covers columns 0..10.
      canvas.drawRect(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f, outline());
   }

   public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
      // The arc sizes are diameters and Android takes radii, so they are halved.
      canvas.drawRoundRect(new RectF(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f),
            arcWidth / 2f, arcHeight / 2f, outline());
   }

   public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
      canvas.drawRoundRect(new RectF(x, y, x + width, y + height), arcWidth / 2f, arcHeight / 2f, fill());
   }

   public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
      Path path = new Path();
      path.moveTo(x1, y1);
      path.lineTo(x2, y2);
      path.lineTo(x3, y3);
      path.close();
      canvas.drawPath(path, fill());
   }

   /** Angles in degrees, counter-clockwise from three o'clock. */
   public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
      // Android's angles run clockwise, so both are negated: start 0 with arc 90 sweeps -90, the
      // upper right quarter. useCenter true fills a wedge.
      canvas.drawArc(new RectF(x, y, x + width, y + height), -startAngle, -arcAngle, true, fill());
   }

   public void drawLine(int x1, int y1, int x2, int y2) {
      canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, outline());
   }

   /** Replaces the clip. */
   public void setClip(int x, int y, int width, int height) {
      canvas.restoreToCount(clipLevel);
      clipLevel = canvas.save();
      canvas.clipRect(x, y, x + width, y + height);
   }

   /** Narrows the clip to its intersection with the rectangle. */
   public void clipRect(int x, int y, int width, int height) {
      // This clip lasts until the next setClip.
      canvas.clipRect(x, y, x + width, y + height);
   }

   private static int left(int x, int width, int anchor) {
      // HCENTER wins over RIGHT. With x 100 and width 40, HCENTER gives 80, RIGHT gives 60, and
      // neither gives 100.
      return (anchor & HCENTER) != 0 ? x - width / 2 : (anchor & RIGHT) != 0 ? x - width : x;
   }

   private static int top(int y, int height, int anchor) {
      // BASELINE is not handled here and counts as top; only drawString treats it.
      return (anchor & VCENTER) != 0 ? y - height / 2 : (anchor & BOTTOM) != 0 ? y - height : y;
   }

   public void drawImage(Image image, int x, int y, int anchor) {
      canvas.drawBitmap(image.bitmap, left(x, image.getWidth(), anchor), top(y, image.getHeight(), anchor), null);
   }

   public void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
      int dx = left(x, width, anchor);
      int dy = top(y, height, anchor);
      // The save and restore keep this region's clip from narrowing later drawing.
      canvas.save();
      canvas.clipRect(dx, dy, dx + width, dy + height);
      if(transform == TRANS_MIRROR) {
         Matrix mirror = new Matrix();
         mirror.setScale(-1, 1);
         // With x' = dx + width + srcX - x, source column srcX lands at dx + width and srcX +
         // width lands at dx. The clip hides the rest of the flipped bitmap.
         mirror.postTranslate(dx + width + srcX, dy - srcY);
         canvas.drawBitmap(image.bitmap, mirror, null);
      } else {
         // The source and destination are the same size, so nothing is scaled.
         canvas.drawBitmap(image.bitmap, new Rect(srcX, srcY, srcX + width, srcY + height),
               new Rect(dx, dy, dx + width, dy + height), null);
      }
      canvas.restore();
   }

   public void drawRGB(int[] rgb, int offset, int scan, int x, int y, int width, int height, boolean alpha) {
      // An empty or negative size draws nothing and creates no bitmap.
      if(width <= 0 || height <= 0) {
         return;
      }
      Bitmap pixels = Bitmap.createBitmap(rgb, offset, scan, width, height, Bitmap.Config.ARGB_8888);
      if(!alpha) {
         // Without alpha, the pixels are drawn as opaque.
         pixels.setHasAlpha(false);
      }
      canvas.drawBitmap(pixels, x, y, null);
   }

   public void drawString(String text, int x, int y, int anchor) {
      Paint textPaint = font.paint;
      // The font's shared Paint takes the current colour, so text follows the last setColor.
      textPaint.setColor(paint.getColor());
      int dx = left(x, font.stringWidth(text), anchor);
      // Without BASELINE, y is placed by anchor as the top, and the font's ascent moves it down to
      // the baseline drawText expects.
      int baseline = (anchor & BASELINE) != 0 ? y : top(y, font.getHeight(), anchor) + font.getAscent();
      canvas.drawText(text, dx, baseline, textPaint);
   }
}
