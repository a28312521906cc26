/*
 * Tests the platform layer directly on a Drawing built from GameMIDlet's instance. The activity is
 * created but never started, so no game loop runs unless a test starts one. Touches and keys are
 * fed straight into the view and read back through PointerInput and the view's key polling. The
 * thread test uses its own Drawing subclass, and the state test writes, reads and rewrites the
 * saved bytes to check that they round-trip.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.mibetia.twistedmachines.TwistedMachinesActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import main.GameMIDlet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The platform layer under a created (not yet started) activity: the JAD, touches, the back
 * key, the game's thread and the saved state.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlatformTest {
   private Drawing view;

   @Before
   public void createActivity() {
      Robolectric.buildActivity(TwistedMachinesActivity.class).create();
      view = new Drawing(GameMIDlet.getInstance());
   }

   @Test
   public void jadAttributesAreReadAndAbsentOnesAreNull() {
      BaseMidlet midlet = GameMIDlet.getInstance();
      // MIDlet-1 holds comma-separated fields, and the third names the MIDlet class.
      assertEquals("main.GameMIDlet", midlet.getJadAttribute("MIDlet-1").split(",")[2].trim());
      assertEquals("1.0.0", midlet.getJadAttribute("MIDlet-Version"));
      // An attribute the JAD does not declare comes back as null.
      assertNull(midlet.getJadAttribute("Glu-Upsell-URL"));
   }

   private void touch(int action, int x, int y) {
      // Down time and event time are both now, with no meta state, for a single touch point.
      long now = SystemClock.uptimeMillis();
      view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
   }

   @Test
   public void touchesArriveAsPressDragAndRelease() {
      PointerInput.setActive(true);
      PointerInput.setBuffered(false);
      touch(MotionEvent.ACTION_DOWN, 10, 20);
      touch(MotionEvent.ACTION_MOVE, 30, 40);
      touch(MotionEvent.ACTION_MOVE, 50, 60);
      touch(MotionEvent.ACTION_UP, 70, 80);
      assertTrue(PointerInput.hasEvent());
      // Events come out in arrival order, typed 1 for a press, 2 for a drag and 3 for a release.
      assertEquals(1, PointerInput.getType());
      assertEquals(10, PointerInput.getX());
      assertTrue(PointerInput.hasEvent());
      // unbuffered, the drags before the game's next look come as the last one
      assertEquals(2, PointerInput.getType());
      assertEquals(60, PointerInput.getY());
      assertTrue(PointerInput.hasEvent());
      assertEquals(3, PointerInput.getType());
      assertEquals(70, PointerInput.getX());
      // Four touches gave three events in all, since the two moves became one.
      assertFalse(PointerInput.hasEvent());
      PointerInput.setActive(false);
      // Once inactive, touches are not queued at all.
      touch(MotionEvent.ACTION_DOWN, 10, 20);
      assertFalse(PointerInput.hasEvent());
   }

   @Test
   public void backKeyIsKey15UntilPolledAfterItsRelease() {
      view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      view.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
      // The press and release are recorded but are not visible until the next poll.
      assertFalse(view.isKeyDown((byte)15));
      view.pollKeys();
      // pressed and released between two polls, it still counts once
      assertTrue(view.isKeyDown((byte)15));
      view.pollKeys();
      // The following poll clears the key, as no further press came.
      assertFalse(view.isKeyDown((byte)15));
   }

   @Test
   public void gameThreadRunsFramesAndEndsOnEvent3() throws Exception {
      final int[] frames = new int[1];
      // Counts paint calls, so the test can see frames run without drawing anything.
      Drawing counting = new Drawing(GameMIDlet.getInstance()) {
         @Override
         public void paint(Graphics g) {
            frames[0]++;
         }
      };
      // Clears the shared thread reference, so the one read after refresh() is the thread
      // refresh() started.
      Drawing.setThread(null);
      counting.refresh();
      Thread thread = Drawing.getThread();
      Thread.sleep(200);
      // 200 ms must be enough for at least two frames.
      assertTrue(frames[0] > 1);
      // Event 3 ends the loop; join allows it up to 2 s.
      counting.handleEvent(3);
      thread.join(2000);
      assertFalse(thread.isAlive());
   }

   @Test
   public void stateWrittenIsReadBack() {
      // Update mode 2 and a held back key make the written state hold values that differ from a
      // new view's.
      view.setUpdateMode(2);
      view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      ByteArrayOutputStream saved = new ByteArrayOutputStream();
      view.writeState(saved);
      Drawing other = new Drawing(GameMIDlet.getInstance());
      other.readState(new ByteArrayInputStream(saved.toByteArray()));
      ByteArrayOutputStream again = new ByteArrayOutputStream();
      other.writeState(again);
      // Arrays.toString lets assertEquals show the bytes if they differ. The second write must
      // match the first byte for byte.
      assertEquals(java.util.Arrays.toString(saved.toByteArray()), java.util.Arrays.toString(again.toByteArray()));
      other.pollKeys();
      // The back key pressed before writing is restored into the new view and seen at its first
      // poll.
      assertTrue(other.isKeyDown((byte)15));
   }
}
