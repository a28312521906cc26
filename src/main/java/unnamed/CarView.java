package unnamed;

/**
 * Shows the selected car, its body and its name, for a while before a record's name entry;
 * finished once shown long enough.
 */
public class CarView
{
    /** The menu or race state the view is shown in. */
    public static int activeMenu;
    public static final int SHOW_FRAMES = 25;

    public boolean finished;
    /** The name of the car shown, once finished. */
    public String result;

    private final Game game;
    private int frames;

    public CarView(Game game)
    {
        this.game = game;
    }

    public void start()
    {
        frames = 0;
        finished = false;
        result = null;
    }

    public void paint(Graphics g)
    {
        Image body = ImageLoader.getImage((18 + Game.selectedCar) << 10);
        String name = GameScreen.textStore.getText(99 + Game.selectedCar);
        Drawing.drawImage(g, body, Game.screenWidth >> 1, Game.screenHeight >> 1, 3);
        GameScreen.menuImages.setFont(GameScreen.tileSetA);
        GameScreen.menuImages.drawString(g, name, Game.screenWidth >> 1, (Game.screenHeight >> 1) + (body.getHeight() >> 1) + 4, 17);
        game.drawSoftKeys(-1, 3, g, false);
        if (++frames >= SHOW_FRAMES)
        {
            finished = true;
            result = name;
        }
    }
}
