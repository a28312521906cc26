package unnamed;

/**
 * Layout numbers of the race intro's rank images.
 */
public class Layout
{
    public static int offsetX = 8;
    public static int gap = 6;
}
