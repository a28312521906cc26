package unnamed;

/**
 * Display settings the scenes set.
 */
public class Settings
{
	public static boolean visible;
	public static long frameDelay;
	public static boolean useFrameDelay;
	public static boolean gameActive;
}
