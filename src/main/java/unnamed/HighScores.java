package unnamed;

/**
 * The game's record holder; the saved progress itself is kept by AudioPlayer.
 */
public class HighScores
{
}
