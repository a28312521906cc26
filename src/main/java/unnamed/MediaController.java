/*
 * Wraps one Android MediaPlayer for the game: create makes a fresh player whose completion, error
 * and seek callbacks go to a PlayerListener tied to this controller. The static methods, each
 * given the owning controller, read or change its player, state and listeners. The state starts,
 * and restarts on each create, at Idle; release frees the player and ends at Released unless the
 * state is Error.
 */
package unnamed;

import android.media.MediaPlayer;

/**
 * The Android side of one player: its MediaPlayer, what last happened to it, and where its
 * events go.
 */
public class MediaController {
   /** Receives a player's events, J2ME style: "endOfMedia", "error". */
   public interface EventListener {
      void fireEvent(String event, Object data);
   }

   public interface SeekListener {
      void onSeekDone();
   }

   private MediaPlayer player;
   private PlayerEvent state = PlayerEvent.Idle;
   private final EventListener listener;
   private final SeekListener seekListener;

   public MediaController(EventListener listener, SeekListener seekListener) {
      this.listener = listener;
      this.seekListener = seekListener;
   }

   /** A new MediaPlayer whose callbacks reach this controller. */
   MediaPlayer create() {
      player = new MediaPlayer();
      // One callbacks object handles all three callbacks: completion, error and seek completion.
      PlayerListener callbacks = new PlayerListener(this, AccessTag.MEDIA);
      player.setOnCompletionListener(callbacks);
      player.setOnErrorListener(callbacks);
      player.setOnSeekCompleteListener(callbacks);
      // A new player starts Idle, so a state left from an earlier player does not carry over.
      state = PlayerEvent.Idle;
      return player;
   }

   public static MediaPlayer getPlayer(MediaController owner) {
      return owner.player;
   }

   public static PlayerEvent getState(MediaController owner) {
      return owner.state;
   }

   public static void setState(MediaController owner, PlayerEvent event) {
      owner.state = event;
   }

   public static void setErrorState(MediaController owner, PlayerEvent event) {
      owner.state = event;
   }

   public static void release(MediaController owner) {
      if(owner.player != null) {
         owner.player.release();
         owner.player = null;
      }
      // An Error state is kept through release so the failure still shows afterwards; any other
      // state becomes Released. A second call only resets the state, since the player is already
      // null.
      if(owner.state != PlayerEvent.Error) {
         owner.state = PlayerEvent.Released;
      }
   }

   /**
    * The owner is not used. Codes other than the three named ones give their number, so 1 gives
    * "media error 1".
    */
   public static String getErrorMessage(MediaController owner, int what) {
      switch(what) {
         case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
            return "media server died";
         case MediaPlayer.MEDIA_ERROR_IO:
            return "media could not be read";
         case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
            return "media format not supported";
         default:
            return "media error " + what;
      }
   }

   public static EventListener getListener(MediaController owner) {
      return owner.listener;
   }

   public static SeekListener getSeekListener(MediaController owner) {
      return owner.seekListener;
   }
}
