/*
 * Holds the game's shared static state (screen size, soft-key codes, loaded images, audio, scores
 * and counters) and draws common interface pieces. init creates the frame timer, loads the text,
 * builds the audio player, Config and HighScores, fetches the soft-key images and allocates the
 * screen buffer. drawSoftKeys reads those images, so init must run before any frame draws soft
 * keys. Each Game is tied at construction to the GameScreen.instance that exists then.
 */
package unnamed;

public class Game
{
    public static byte levelByte;
    public static byte fontHeight;
    public static byte mode;
    public static byte phase;

    public static byte keyState;
    public static byte musicVolume;

    public static int selectedCar;
    public static int trackNumber;
    public static int cursorY;
    public static int stage;

    public static FpsCounter frameTimer;
    public static AudioPlayer audioPlayer;
    public static Image imgOptionA;
    public static Image imgOptionB;
    public static Image imgSoftLeft;
    public static Image imgSoftRight;

    public static String[] labels;

    public static int leftSoftKey;
    public static int rightSoftKey;
    public static int lastIndex;
    public static ImageDrawer screenBuffer;
    public static int level;
    public static short lapCount;
    public static boolean paused;
    public static short screenWidth;
    public static short screenHeight;
    public static int nextScreen;
    public static int ticks;
    public static boolean soundOn;
    public static long startTime;
    public static long lastTime;
    public static boolean inited;
    public static boolean loaded;
    public static Image imgCursor;
    public static Image imgKeyOk;
    public static Image imgSoftKeyA;
    public static boolean busy = false;
    public static int flags = 0;
    public static byte vibrate = 0;
    public static int carsOwned = 1;
    public static int rowIndex = 0;
    public static byte soundFlag = 0;
    public static int maxItems = 5;
    public static int itemCount = 0;
    public static int itemIndex = 0;
    /**
     * Five slots, the same as the starting maxItems.
     */
    public static int[] buffer = new int[5];
    public static int respect = 0;
    public static int cash = 0;
    public static boolean active = false;
    public static short posIndex = 0;
    public static String message = "";
    public static int currentPhase;
    public static boolean challenge;
    public static int headerOffset;
    public static int scoreValue;
    public static int bonusValue;
    /**
     * One generator shared by the whole game, created when the class loads.
     */
    public static FastRandom random = new FastRandom();
    public static boolean pendingSave = false;
    public HighScores scores;
    public Config menuScreen;
    public GameScreen state;

    public Game() {
	// GameScreen.instance must already exist, or state stays null.
	this.state = GameScreen.instance;
    }

    /**
     * Overlap test with exclusive edges, so rectangles that only touch don't count: (0,0,10,10)
     * against (10,0,5,5) gives false because 0 + 10 > 10 fails.
     */
    public static boolean rectsOverlap(final int x, final int y, final int width, final int height, final int cursorX, final int cursorY, final int bounds_width, final int bounds_height) {
	return x + width > cursorX && x < cursorX + bounds_width && y + height > cursorY && y < cursorY + bounds_height;
    }

    public void drawSoftKeys(final int leftKey, final int rightKey, final Graphics graphics, final boolean highlighted) {
	final int default_X_position = 5;

	// Resets the clip to the full screen so that earlier clipping, such as ScrollText's text area,
	// can't cut off the keys.
	graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
	Game.leftSoftKey = leftKey;
	Game.rightSoftKey = rightKey;
        // Both keys sit one pixel above the bottom edge, and the right key is inset 5 pixels like
        // the left one. Its position always comes from imgSoftKeyA's size, whichever image is
        // drawn there.
        final int xPosRight = Game.screenWidth - Game.imgSoftKeyA.getWidth() - 5;
	final int yPos = Game.screenHeight - Game.imgSoftKeyA.getHeight() - 1;

	// Codes 0 and 2 draw the same image; a code with no case draws nothing on that side.
	switch (Game.leftSoftKey) {
	    case 0:
	    case 2: {
                Drawing.drawImage(graphics,
                        Game.imgSoftLeft,
                        default_X_position,
                        yPos, 20);
		break;
	    }
	    case 1: {
                Drawing.drawImage(graphics,
                        Game.imgSoftKeyA,
                        default_X_position,
                        yPos, 20);

		break;
	    }
	    case 4: {
                Drawing.drawImage(graphics,
	            Game.imgKeyOk,
                        default_X_position,
                        yPos, 20);

		break;
	    }
	}
	switch (Game.rightSoftKey) {
	    case 1: {
                Drawing.drawImage(graphics,
	            Game.imgSoftKeyA,
                        xPosRight,
                        yPos, 20);

		break;
	    }
	    case 3: {
                Drawing.drawImage(graphics,
                        Game.imgKeyOk,
                        xPosRight,
                        yPos, 20);

		break;
	    }
	}
        // Pressed highlights are drawn unless phase is 1 and MenuScreen.currentMenu is 0.
        if (Game.phase != 1 || MenuScreen.currentMenu != 0) {
            // A pressed left key draws imgSoftRight over the left slot and returns, so no right
            // highlight is drawn in the same frame.
            if (GameScreen.buttonPressed[0]) {
                System.out.println("is not coming");
                Drawing.drawImage(graphics, Game.imgSoftRight,
                        default_X_position - ((Game.imgSoftRight.getWidth() - Game.imgSoftKeyA.getWidth()) >> 1),
                        yPos - ((Game.imgSoftRight.getHeight() - Game.imgSoftKeyA.getHeight()) >> 1), 20);

		return;
            }

            if (GameScreen.buttonPressed[1]) {
                // The highlight image follows the right key's code. Centring subtracts half the
                // size difference, so a 40-pixel highlight over a 30-pixel key starts 5 pixels
                // further left.
                switch (Game.rightSoftKey) {
		    case 1: {
                        Drawing.drawImage(graphics,
                                Game.imgOptionA,
	            xPosRight - ((Game.imgOptionA.getWidth() - Game.imgSoftKeyA.getWidth()) >> 1),
	            yPos - ((Game.imgOptionA.getHeight() - Game.imgSoftKeyA.getHeight()) >> 1), 20);

			break;
		    }
		    case 3: {
                        Drawing.drawImage(graphics,
                                Game.imgOptionB,
	            xPosRight - ((Game.imgOptionB.getWidth() - Game.imgSoftKeyA.getWidth()) >> 1),
	            yPos - ((Game.imgOptionB.getHeight() - Game.imgSoftKeyA.getHeight()) >> 1), 20);

			break;
		    }
		}
	    }
	}
    }

    public void drawButton(Graphics g, int x, int y, int width, int height, int offset)
    {
    	// Three nested fills, each inset 2 pixels per side from the one before: a grey outer band,
    	// a light band and a dark body. For width 100 the inner fills are 96 and 92 wide.
    	g.setColor(153 << 16 | 153 << 8 | 153 );
    	g.fillRect(x, y, width, height);

    	g.setColor(246 << 16 | 246 << 8 | 246);
    	g.fillRect(x + 1 * 2, y + 1 * 2, width - 2 * 2, height - 2 * 2);

    	g.setColor(58 << 16 | 58 << 8 | 60);
    	g.fillRect(x + 2 * 2, y + 2 * 2, width - 4 * 2, height - 4 * 2);
    }

    public void init() {
	Game.inited = false;
	Game.musicVolume = 0;
	Game.frameTimer = new FpsCounter();
	GameScreen.textStore = ImageLoader.loadText(1025);
	this.state.initText(1025);
	// The audio player, cursor image and screen buffer are created only when null, so they survive
	// repeated init calls. The soft-key images, Config and HighScores are replaced on every call.
	if (Game.audioPlayer == null) {
	    Game.audioPlayer = new AudioPlayer(this.state, this);
	}
	this.menuScreen = new Config(this);
	if (Game.imgCursor == null) {
	    Game.imgCursor = ImageLoader.getImage(8192);
	}
	Game.imgSoftKeyA = ImageLoader.getImage(30728);
	Game.imgOptionA = ImageLoader.getImage(30727);
	Game.imgSoftLeft = ImageLoader.getImage(30722);
	Game.imgSoftRight = ImageLoader.getImage(30721);
	Game.imgKeyOk = ImageLoader.getImage(30725);
	Game.imgOptionB = ImageLoader.getImage(30724);
	this.scores = new HighScores();
	if (Game.screenBuffer == null) {
	    // Sized from screenWidth and screenHeight at the first init; later changes to those values
	    // don't resize it.
	    Game.screenBuffer = new ImageDrawer(Game.screenWidth, Game.screenHeight);
	}
	ImageLoader.release();
    }
}
