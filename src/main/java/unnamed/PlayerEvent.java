package unnamed;

/**
 * What last happened to an Android media player.
 */
public enum PlayerEvent {
   Idle, Prepared, Started, Stopped, PlaybackCompleted, Error, Released
}
