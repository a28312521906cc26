/*
 * Wraps an Android MediaPlayer held by a MediaController, which gets this player as both its event
 * and seek listener. The state rises UNREALIZED, REALIZED, PREFETCHED, STARTED and drops to CLOSED
 * on close. realize sets the player's source from a file path or a raw resource, prefetch prepares
 * it and start plays it. Because prefetch calls realize and start calls prefetch, start works from
 * any open state, and each step returns early once it is already done. fireEvent turns the end of
 * the media into the next loop and turns an error into close.
 */
package unnamed;

import android.media.MediaPlayer;
import android.net.Uri;

import com.javaground.android.AndroidBridgeActivity;

import java.io.File;

/**
 * A J2ME player on Android's MediaPlayer, playing a raw resource or a file. A temporary file is
 * deleted when the player closes.
 */
public class AndroidPlayer implements Player, MediaController.EventListener, MediaController.SeekListener {
   /**
    * The states rise in number with progress, so seek can test "state < PREFETCHED"; CLOSED is 0,
    * below every other state.
    */
   public static final int CLOSED = 0;
   public static final int UNREALIZED = 100;
   public static final int REALIZED = 200;
   public static final int PREFETCHED = 300;
   public static final int STARTED = 400;

   private final int resId;
   private final String path;
   private final boolean temporary;
   public final String type;
   public final int id;
   private final MediaController controller = new MediaController(this, this);
   private int state = UNREALIZED;
   /**
    * -1 loops for ever through setLooping; any count above 1 is counted down in fireEvent. For
    * example, 3 plays, restarts at 2, restarts at 1, then stops: three plays.
    */
   private int loopsLeft = 1;
   public String lastEvent;
   public Object lastEventData;

   public AndroidPlayer(int resId, String type, int n) {
      this(resId, null, type, n, false);
   }

   public AndroidPlayer(String path, String type, int n, boolean temporary) {
      this(0, path, type, n, temporary);
   }

   /**
    * A resource player has a null path and a file player has resId 0; realize chooses the source
    * by testing path != null.
    */
   private AndroidPlayer(int resId, String path, String type, int n, boolean temporary) {
      this.resId = resId;
      this.path = path;
      this.type = type;
      this.id = n;
      this.temporary = temporary;
   }

   @Override
   public void realize() throws MediaException {
      if(state == CLOSED) {
         throw new MediaException("player closed");
      }
      // Already realized or further on, so the repeated calls made from prefetch and start do
      // nothing here.
      if(state != UNREALIZED) {
         return;
      }
      MediaPlayer player = controller.create();
      try {
         if(path != null) {
            player.setDataSource(path);
         } else {
            AndroidBridgeActivity a = Bridge.getActivity();
            player.setDataSource(a, Uri.parse("android.resource://" + a.getPackageName() + "/" + resId));
         }
      } catch(Exception ex) {
         // The state stays UNREALIZED, so a later call runs realize again.
         MediaController.release(controller);
         throw new MediaException("cannot open media: " + ex.getMessage());
      }
      state = REALIZED;
   }

   @Override
   public int getState() {
      return state;
   }

   @Override
   public void prefetch() throws MediaException {
      realize();
      // realize may have left the player PREFETCHED or STARTED already; only REALIZED still needs
      // prepare().
      if(state != REALIZED) {
         return;
      }
      try {
         MediaController.getPlayer(controller).prepare();
      } catch(Exception ex) {
         throw new MediaException("cannot prepare media: " + ex.getMessage());
      }
      MediaController.setState(controller, PlayerEvent.Prepared);
      state = PREFETCHED;
   }

   /** -1 plays for ever; n plays n times. */
   @Override
   public void setLoopCount(int count) {
      // Before realize there is no MediaPlayer, so only the count is kept; start applies the
      // looping later.
      loopsLeft = count;
      MediaPlayer player = MediaController.getPlayer(controller);
      if(player != null) {
         player.setLooping(count == -1);
      }
   }

   @Override
   public void start() throws MediaException {
      prefetch();
      if(state == STARTED) {
         return;
      }
      MediaPlayer player = MediaController.getPlayer(controller);
      player.setLooping(loopsLeft == -1);
      player.start();
      MediaController.setState(controller, PlayerEvent.Started);
      state = STARTED;
   }

   @Override
   public void stop() throws MediaException {
      if(state != STARTED) {
         return;
      }
      // Pausing keeps the MediaPlayer prepared, so the state goes back to PREFETCHED and a later
      // start resumes from the same place.
      MediaController.getPlayer(controller).pause();
      MediaController.setState(controller, PlayerEvent.Stopped);
      state = PREFETCHED;
   }

   @Override
   public void close() {
      MediaController.release(controller);
      if(temporary) {
         new File(path).delete();
      }
      state = CLOSED;
   }

   /** Takes and gives microseconds. */
   @Override
   public long seek(long now) throws MediaException {
      MediaPlayer player = MediaController.getPlayer(controller);
      if(player == null || state < PREFETCHED) {
         throw new MediaException("player not prefetched");
      }
      // Microseconds become milliseconds, so 2,500,000 seeks to 2500 ms. The requested time is
      // returned, not the position reached.
      player.seekTo((int)(now / 1000));
      return now;
   }

   public PlayerEvent getEvent() {
      return MediaController.getState(controller);
   }

   /** At the end of the media a player with plays left starts again; an error closes it. */
   @Override
   public void fireEvent(String event, Object data) {
      lastEvent = event;
      lastEventData = data;
      if("endOfMedia".equals(event)) {
         // Dropping to PREFETCHED lets start() go past its STARTED check and play again.
         state = PREFETCHED;
         if(loopsLeft > 1) {
            loopsLeft--;
            try {
               start();
            } catch(MediaException ex) {
               ex.printStackTrace();
            }
         }
      } else if("error".equals(event)) {
         close();
      }
   }

   @Override
   public void onSeekDone() {
   }
}
