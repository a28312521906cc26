package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * An image over an Android bitmap; a created one is mutable and draws through getGraphics.
 */
public class Image {
   public final Bitmap bitmap;

   public Image(Bitmap bitmap) {
      this.bitmap = bitmap;
   }

   /** A mutable image, white as J2ME makes it. */
   public static Image createImage(int width, int height) {
      Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      bitmap.eraseColor(Color.WHITE);
      return new Image(bitmap);
   }

   public Graphics getGraphics() {
      return new Graphics(bitmap);
   }

   public int getWidth() {
      return bitmap.getWidth();
   }

   public int getHeight() {
      return bitmap.getHeight();
   }
}
