package unnamed;

/**
 * Layout numbers of the menus, the results table and the race HUD on the landscape screen.
 */
public class LapLayout
{
    /** Gap between the carousel's centre card and a side card. */
    public static int cardSpacing = 24;
    /** Stat bars on the car cards. */
    public static int barSpacing = 14;
    public static int barWidth = 110;
    public static int barHeight = 10;
    /** Row pitch of the results table. */
    public static int rowSpacing = 46;
    /** Padding around a title panel. */
    public static int titlePadX = 12;
    public static int titlePadY = 6;
    /** Height of the track information panel above the soft keys. */
    public static int infoPanelHeight = 96;
    /** Left edge of the values of the results table, from mid-screen. */
    public static int valueOffset = 24;
    public static int bannerOffsetX = 0;
    public static int arrowOffsetY = 0;
    public static int versusSpacing = 48;
    public static int valueBoxOffset = 10;
    /** Inset of the speed bars inside the gauge. */
    public static int trackInsetX = 10;
    public static int trackInsetY = 10;
    /** Size of an opponent's collision box. */
    public static short spriteWidth = 98;
    public static short spriteHeight = 94;
    /** Width of each car's body, by car type. */
    public static int layoutWidth0 = 200;
    public static int layoutWidth1 = 200;
    public static int layoutWidth2 = 200;
    public static int layoutWidth3 = 200;
    public static int layoutWidth4 = 200;
    public static int centerOffsetX = 0;
    public static int centerOffsetY = 0;
}
