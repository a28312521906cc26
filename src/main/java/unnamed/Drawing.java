package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;

/**
 * The game's canvas: a view with its own thread, which runs update() and paint(Graphics) into a
 * frame that the view shows, frame after frame. Touches reach the game as PointerInput events and
 * the back key as key 15. State changes: 0 started, 1 hidden, 2 shown again, 5 ready for input.
 */
public class Drawing extends View implements NativeScreen, Runnable {
   public static final byte KEY_BACK = 15;
   private static final long FRAME_PAUSE = 10;

   public static Thread thread;

   protected final BaseMidlet midlet;
   private final Bitmap frame;
   private final Graphics frameGraphics;
   private volatile boolean running;
   private int pressedKeys;
   private int polledKeys;
   private int updateMode;
   private final LinkedList<Integer> stateChanges = new LinkedList<Integer>();

   public Drawing(BaseMidlet midlet) {
      super(Bridge.getActivity());
      this.midlet = midlet;
      frame = Bitmap.createBitmap(getScreenWidth(), getScreenHeight(), Bitmap.Config.ARGB_8888);
      frameGraphics = new Graphics(frame);
      setFocusable(true);
      setFocusableInTouchMode(true);
   }

   public static Thread getThread() {
      return thread;
   }

   public static void setThread(Thread t) {
      thread = t;
   }

   public static void drawImage(Graphics g, Image image, int x, int y, int anchor) {
      g.drawImage(image, x, y, anchor);
   }

   public static void drawRGB(Graphics g, int[] rgb, int offset, int scan, int x, int y, int width, int height, boolean alpha) {
      g.drawRGB(rgb, offset, scan, x, y, width, height, alpha);
   }

   public void update() {
   }

   public void paint(Graphics g) {
   }

   public void handleStateChange(int phase) {
   }

   /** State changes reach the game on its own thread, before its next frame. */
   private void post(int phase) {
      synchronized(stateChanges) {
         stateChanges.add(phase);
      }
   }

   public int getScreenWidth() {
      return displayMetrics().widthPixels;
   }

   public int getScreenHeight() {
      return displayMetrics().heightPixels;
   }

   private DisplayMetrics displayMetrics() {
      return getResources().getDisplayMetrics();
   }

   /** Starts the game's thread the first time; later, shows the screen again. */
   @Override
   public void refresh() {
      if(thread == null) {
         running = true;
         thread = new Thread(this, "game");
         post(0);
         post(5);
         thread.start();
      } else {
         resume();
      }
      requestFocus();
   }

   @Override
   public void suspend() {
      pause();
   }

   public void pause() {
      post(1);
   }

   public void resume() {
      post(2);
      post(5);
   }

   /** Event 3 ends the game's thread and its activity. */
   public void handleEvent(int event) {
      if(event == 3) {
         running = false;
         if(!Bridge.getActivity().isFinishing()) {
            Bridge.getActivity().finish();
         }
      }
   }

   @Override
   public void run() {
      while(running) {
         while(true) {
            Integer phase;
            synchronized(stateChanges) {
               phase = stateChanges.poll();
            }
            if(phase == null) {
               break;
            }
            handleStateChange(phase);
         }
         update();
         synchronized(frame) {
            paint(frameGraphics);
         }
         postInvalidate();
         try {
            Thread.sleep(FRAME_PAUSE);
         } catch(InterruptedException ex) {
            return;
         }
      }
   }

   @Override
   protected void onDraw(Canvas canvas) {
      synchronized(frame) {
         canvas.drawBitmap(frame, 0, 0, null);
      }
   }

   /** A copy of what the screen shows now. */
   public Bitmap getFrame() {
      synchronized(frame) {
         return frame.copy(Bitmap.Config.ARGB_8888, false);
      }
   }

   public void setUpdateMode(int mode) {
      updateMode = mode;
   }

   /** Lays the view out again over the whole screen. */
   public void applyLayout(int mode) {
      setUpdateMode(mode);
      requestLayout();
   }

   public void refreshDisplay() {
      postInvalidate();
   }

   public void restoreDisplay() {
      requestFocus();
      postInvalidate();
   }

   /** Takes the keys pressed since the last poll; a key held counts once. */
   public synchronized void pollKeys() {
      polledKeys = pressedKeys;
      pressedKeys = 0;
   }

   public boolean isKeyDown(byte key) {
      return (polledKeys & 1 << key) != 0;
   }

   /** The back key is 15, the digits 0..9 are 16..25 and the pound key is 3. */
   private static int keyOf(int keyCode) {
      if(keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
         return 16 + keyCode - KeyEvent.KEYCODE_0;
      }
      return keyCode == KeyEvent.KEYCODE_BACK ? KEY_BACK : keyCode == KeyEvent.KEYCODE_POUND ? 3 : -1;
   }

   @Override
   public synchronized boolean onKeyDown(int keyCode, KeyEvent event) {
      int key = keyOf(keyCode);
      if(key < 0) {
         return super.onKeyDown(keyCode, event);
      }
      if(event.getRepeatCount() == 0) {
         pressedKeys |= 1 << key;
      }
      return true;
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      return keyOf(keyCode) >= 0 || super.onKeyUp(keyCode, event);
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      int type;
      switch(event.getActionMasked()) {
         case MotionEvent.ACTION_DOWN:
            type = 1;
            break;
         case MotionEvent.ACTION_MOVE:
            type = 2;
            break;
         case MotionEvent.ACTION_UP:
         case MotionEvent.ACTION_CANCEL:
            type = 3;
            break;
         default:
            return false;
      }
      PointerInput.add(type, (int)event.getX(), (int)event.getY(), event.getActionMasked());
      return true;
   }

   /** Writes the update mode and the keys pressed and not yet polled. */
   public void writeState(OutputStream out) {
      try {
         DataOutputStream data = new DataOutputStream(out);
         data.writeInt(updateMode);
         data.writeInt(pressedKeys);
         data.flush();
      } catch(IOException ex) {
         ex.printStackTrace();
      }
   }

   public void readState(InputStream in) {
      try {
         DataInputStream data = new DataInputStream(in);
         updateMode = data.readInt();
         pressedKeys = data.readInt();
      } catch(IOException ex) {
         ex.printStackTrace();
      }
   }
}
