/*
 * Checks the loaders against the packaged resources: pack entries must equal the raw part files
 * byte for byte, and images and texts must have the expected sizes and strings. It also checks the
 * menu font's widths, TextRenderer wrapping and ScrollText scrolling. Before each test, frame set
 * 3 << 10 is loaded into the static GameScreen.tileSetB, and the menu font is built from it for
 * the font test to use.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mibetia.twistedmachines.R;
import com.mibetia.twistedmachines.TwistedMachinesActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The resource packs, the text bank, the bitmap fonts and the text laid out with them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourceTest {

   @Before
   public void createActivity() {
      Robolectric.buildActivity(TwistedMachinesActivity.class).create();
      Game.screenWidth = 960;
      Game.screenHeight = 540;
      // Ids here put a pack number in the bits above 10 and an entry index below them; 3 << 10 is
      // 3072.
      GameScreen.tileSetB = ImageLoader.loadFrames(3 << 10);
      GameScreen.menuImages = new BitmapFont();
      GameScreen.menuImages.setFont(GameScreen.tileSetB);
   }

   /**
    * Reads a whole raw resource through a 4096-byte buffer and stops when read returns 0 or -1.
    */
   private static byte[] raw(int id) throws Exception {
      InputStream in = Bridge.getActivity().getResources().openRawResource(id);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      for(int n; (n = in.read(buf)) > 0; ) {
         out.write(buf, 0, n);
      }
      return out.toByteArray();
   }

   @Test
   public void packEntriesAreReadAcrossTheParts() throws Exception {
      // with one entry a part, entry i is part i + 1
      assertArrayEquals(raw(R.raw.rp31part201), ImageLoader.getEntry((31 << 10) + 200));
      // Entry 5 of pack 62 is part 6.
      assertArrayEquals(raw(R.raw.rp62part6), ImageLoader.getEntry((62 << 10) + 5));
   }

   @Test
   public void imageEntriesHaveTheSizesTheirCallersCut() {
      // rival strip: frames at x 0, 99, 172 and 222, the largest 98 by 94
      Image rival = ImageLoader.getImage((62 << 10) + 2);
      assertEquals(247, rival.getWidth());
      assertEquals(94, rival.getHeight());
      // Entry 5 is as wide as the screen set in setup, 960.
      assertEquals(960, ImageLoader.getImage((62 << 10) + 5).getWidth());
   }

   @Test
   public void textIdsGiveTheirStrings() {
      // 1025 is (1 << 10) + 1.
      TextBank text = ImageLoader.loadText(1025);
      assertEquals("CAREER", text.getText(13));
      assertEquals("CASH EARNED", text.getText(132));
   }

   @Test
   public void fontWidthsAddUpAndLongTextWraps() {
      BitmapFont font = GameScreen.menuImages;
      // A string's width is the sum of its character widths.
      assertEquals(font.getCharWidth('W') + font.getCharWidth('i'), font.stringWidth("Wi"));
      assertTrue(font.getCharWidth('W') > font.getCharWidth('i'));
      TextRenderer lines = new TextRenderer(null);
      int width = font.stringWidth("alpha beta");
      lines.wrapText(font, "alpha beta alpha beta\nepsilon", width);
      // "alpha beta" fills a line; the rest of the paragraph, then the break
      assertEquals(3, lines.getLineCount());
   }

   @Test
   public void scrollTextBreaksAtBrAndScrollsBetweenItsEnds() {
      ScrollText box = new ScrollText(null);
      // Six lines with four shown leaves two to scroll.
      box.setText("one<br>two<br>three<br>four<br>five<br>six", 4, false);
      assertEquals(6, box.lineCount);
      assertTrue(box.scrollable);
      box.scroll(true);
      // Scrolling up at the top leaves the offset at 0.
      assertEquals(0, box.scrollOffset);
      box.scroll(false);
      box.scroll(false);
      // Each step down moves the offset by one line height.
      assertEquals(-2 * box.lineHeight, box.scrollOffset);
      // two lines beyond the four shown: it stops there
      box.scroll(false);
      assertEquals(-2 * box.lineHeight, box.scrollOffset);
      box.scroll(true);
      box.scroll(true);
      box.scroll(true);
      assertEquals(0, box.scrollOffset);
   }
}
