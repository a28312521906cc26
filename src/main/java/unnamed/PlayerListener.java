/*
 * Forwards Android MediaPlayer completion, error and seek-complete callbacks to its
 * MediaController. Each callback is ignored when it comes from a player other than the
 * controller's current one.
 */
package unnamed;

import android.media.MediaPlayer;

public class PlayerListener
implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener
{
    public final MediaController owner;

    private PlayerListener(final MediaController owner) {
	this.owner = owner;
    }

    /**
     * Callers must supply an AccessTag, but only the owner is kept.
     */
    public PlayerListener(final MediaController owner, final AccessTag tag) {
	this(owner);
    }

    @Override
    public void onCompletion(final MediaPlayer player) {
	if (player == MediaController.getPlayer(this.owner)) {
	    MediaController.setState(this.owner, PlayerEvent.PlaybackCompleted);
	    MediaController.getListener(this.owner).fireEvent("endOfMedia", Long.valueOf(-1L));
	}
    }

    @Override
    public boolean onError(final MediaPlayer player, final int what, final int extra) {
	if (player == MediaController.getPlayer(this.owner)) {
	    // Marks the error state and releases the player, then reports a message built from the
	    // what code.
	    MediaController.setErrorState(this.owner, PlayerEvent.Error);
	    MediaController.release(this.owner);
	    final String newMessage = MediaController.getErrorMessage(this.owner, what);
	    MediaController.getListener(this.owner).fireEvent("error", newMessage);
	    // Returning true tells Android the error is handled, so onCompletion is not also called.
	    // Returning false for a foreign player leaves that to Android.
	    return true;
	}
	return false;
    }

    @Override
    public void onSeekComplete(final MediaPlayer mPlayer) {
	if (mPlayer == MediaController.getPlayer(this.owner)) {
	    MediaController.getSeekListener(this.owner).onSeekDone();
	}
    }

}
