/*
 * Draws on a 40x40 Image through its Graphics and reads the Android bitmap's pixels back. The
 * checks cover anchors, clip replacement versus narrowing, mirrored regions, and drawRGB's scan
 * length and alpha. An untouched pixel reads as opaque white, so WHITE marks where nothing was
 * drawn.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {
   private static final int RED = 0xffff0000;
   private static final int BLUE = 0xff0000ff;
   private static final int WHITE = 0xffffffff;

   /**
    * A fresh image for each test, so each one starts from white.
    */
   private final Image screen = Image.createImage(40, 40);
   private final Graphics g = screen.getGraphics();

   private int at(int x, int y) {
      return screen.bitmap.getPixel(x, y);
   }

   /** A 4x2 image: left half red, right half blue. */
   private static Image twoColours() {
      Bitmap b = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
      b.eraseColor(RED);
      b.setPixel(2, 0, BLUE);
      b.setPixel(3, 0, BLUE);
      b.setPixel(2, 1, BLUE);
      b.setPixel(3, 1, BLUE);
      return new Image(b);
   }

   @Test
   public void anchorsPlaceImagesByTheirCentreOrCorner() {
      Image img = twoColours();
      // Centred at 20,20, the 4x2 image covers x 18 to 21 and y 19 to 20, red on its left half and
      // blue on its right.
      g.drawImage(img, 20, 20, Graphics.HCENTER | Graphics.VCENTER);
      assertEquals(RED, at(18, 19));
      assertEquals(BLUE, at(21, 20));
      // Anchored by its bottom-right corner at 40,40, it covers x 36 to 39 and y 38 to 39, so
      // 35,39 stays white.
      g.drawImage(img, 40, 40, Graphics.RIGHT | Graphics.BOTTOM);
      assertEquals(RED, at(36, 38));
      assertEquals(BLUE, at(39, 39));
      assertEquals(WHITE, at(35, 39));
   }

   @Test
   public void setClipReplacesAndClipRectNarrows() {
      g.setClip(0, 0, 10, 10);
      // The second setClip replaces the first, so the fill reaches 15,15 but not 5,5.
      g.setClip(10, 10, 10, 10);
      // A 24-bit RGB value without an alpha byte still fills as opaque red.
      g.setColor(0xff0000);
      g.fillRect(0, 0, 40, 40);
      assertEquals(WHITE, at(5, 5));
      assertEquals(RED, at(15, 15));
      // clipRect intersects with the current clip, leaving x and y 10 to 14. The blue fill covers
      // 12,12, while 17,17 keeps the red.
      g.clipRect(10, 10, 5, 5);
      g.setColor(0, 0, 255);
      g.fillRect(0, 0, 40, 40);
      assertEquals(BLUE, at(12, 12));
      assertEquals(RED, at(17, 17));
   }

   @Test
   public void mirroredRegionSwapsSides() {
      // Anchor 20 is TOP | LEFT (16 + 4). The plain copy sits at y 0 and the mirrored one at y 10,
      // with its blue half now on the left.
      g.drawRegion(twoColours(), 0, 0, 4, 2, 0, 0, 0, 20);
      g.drawRegion(twoColours(), 0, 0, 4, 2, Graphics.TRANS_MIRROR, 0, 10, 20);
      assertEquals(RED, at(0, 0));
      assertEquals(BLUE, at(3, 0));
      assertEquals(BLUE, at(0, 10));
      assertEquals(RED, at(3, 10));
      // a mirrored part of the image: its right half only
      g.drawRegion(twoColours(), 2, 0, 2, 2, Graphics.TRANS_MIRROR, 0, 20, 20);
      assertEquals(BLUE, at(0, 20));
      assertEquals(WHITE, at(2, 20));
   }

   @Test
   public void drawRgbReadsRowsByScanLength() {
      int[] rgb = { RED, BLUE, 0, WHITE, 0x80000000, 0 };
      // Offset 0, scan length 3, a 2x2 block at 5,5. Row one takes entries 0 and 1, and row two
      // takes entries 3 and 4, skipping entry 2.
      g.drawRGB(rgb, 0, 3, 5, 5, 2, 2, true);
      assertEquals(RED, at(5, 5));
      assertEquals(BLUE, at(6, 5));
      assertEquals(WHITE, at(5, 6));
      // half-transparent black over white
      assertEquals(0x80, at(6, 6) & 0xff, 2);
   }
}
