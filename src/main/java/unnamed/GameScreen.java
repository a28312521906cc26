/*
 * Drives the game's canvas. While splashing, each paint runs one loading step keyed by
 * Game.posIndex and draws the splash with a turning progress line. After that, paint renders the
 * SceneManager and paces frames, or draws a pause screen. Each update forwards held keys and at
 * most one pointer event to the engine, turning touches into key codes through hit tests on
 * soft-key slots, menu buttons, GameScreen2 boxes and keypad slots. Press, move and release share
 * static drag and selection state, so releasePoint depends on the pointerX that the last move
 * left. handleStateChange suspends, pauses and resumes the engine as the app is hidden and shown.
 */
package unnamed;

import main.GameMIDlet;

public class GameScreen extends Drawing {

    /**
     * Bitmap font used for the pause text; loadStage sets it up and measures font heights with it.
     */
    public static BitmapFont menuImages;
    /**
     * Milliseconds that paint last slept after rendering: 80 minus the frame delta.
     */
    public static int sleepMs = 0;
    public int frameTime;
    public Game world;
    public RenderState state;

    public SceneManager engine;
    public boolean running;
    /**
     * True from construction until loading reaches 100%; while it is set, paint runs loading steps
     * and pressPoint ignores touches.
     */
    public boolean splashing;
    public Image splashImage;
    public int loadPercent;
    public LoadingScreen gameLayer;

    public static SpriteFrame[] tileSetA;
    public static SpriteFrame[] tileSetB;
    public static SpriteFrame[] tileSetC;

    public static TextBank textStore;

    public static TextRenderer hudStore;

    public static boolean buttonsEnabled = false;
    /**
     * Where the last pointer release landed.
     */
    private static int touchX;
    private static int touchY;
    /**
     * Set when the app is hidden; cleared only when loadStage creates the engine.
     */
    private boolean pauseRequested;
    /**
     * While true, paint draws only the pause screen and pressPoint skips its touch handling; the
     * next press clears it and resumes the engine.
     */
    public static boolean paused;
    public static boolean resumePending;
    public int tickCount = 0;
    public static boolean rightEnabled;
    public static boolean leftEnabled;

    public static int buttonSize = 70;
    /**
     * Offset of the right soft-key slot from the right edge.
     */
    public static int buttonHalf = 50;
    /**
     * Distance of both soft-key slots above the bottom edge.
     */
    public static int buttonMargin = 32;
    /**
     * Shared size of every button in buttonXs/buttonYs. It is read from Game at class load and
     * again in initButtons, after loadStage has measured levelByte.
     */
    public static int buttonW = Game.screenWidth;
    public static int buttonH = Game.levelByte;
    /**
     * Length of slotXs/slotYs; the slot indexes 0 to 20 declared below must stay under it.
     */
    public static int slotCount = 21;
    public static int[] buttonXs;
    public static int[] buttonYs;
    public static int[] slotXs;
    public static int[] slotYs;
    /**
     * Size that hitRect uses for the arrow slots; initButtons sets it to 0.
     */
    public static int slotWidth;
    public static int slotHeight;
    public static boolean actionTriggered;
    public int lastButton;

    public static boolean speedInKmph;

    /**
     * Requests one relayout on the next update, which clears it; while it is set, phase 5 does not
     * restore button 0.
     */
    public static boolean needsReset;

    /**
     * Makes pressPoint skip touches; update clears it each frame before it reads the pointer.
     */
    public static boolean ignoreInput;

    public static byte stage;

    private boolean skipRender;

    public static Image overlayImage;

    public Image logo;

    public ScrollText hud;
    private SoftKeys softKeys;
    public static GameScreen instance;
    public long startTime = 0L;
    public long lastTime = 0L;
    public int frameStep = 5;
    public int frameLimit = 30;

    /**
     * Button or row index recorded by the last touch that hit one; most paths set it just before
     * sending key 27.
     */
    public static int selectedButton;
    /**
     * Highlight flags for the left (0) and right (1) soft keys: set on press, cleared on release
     * or on any drag.
     */
    public static boolean[] buttonPressed;


    /**
     * Shows soft-key button 0 on the loading screen in mode 3 and on the main menu (scene 1, menu
     * 0). It does nothing while paused or before buttons are enabled.
     */
    private void checkPauseState() {
        if (!buttonsEnabled || paused) return;

        if (engine.getSceneIndex() == 0 && LoadingScreen.mode == 3) {
            showButton((byte) 0);
        }

        if (engine.getSceneIndex() == 1 && MenuScreen.currentMenu == 0) {
            showButton((byte) 0);
        }
    }

    /**
     * Publishes itself as the static instance and resets the shared flags, so the first paint
     * starts loading from posIndex 0 with the splash shown.
     */
    public GameScreen(BaseMidlet midlet) {
        super(midlet);
        instance = this;
        splashing = true;
        resumePending = false;
        Game.posIndex = 0;
        stage = 1;
        Game.nextScreen = 11;
        buttonsEnabled = false;
    }

    /**
     * Needs Game.screenWidth, screenHeight and levelByte to be set, so loadStage calls it only
     * after measuring the fonts. Example on a 480x800 screen: the left soft slot sits at (0, 768)
     * and the right one at (430, 768).
     */
    public static void initButtons() {
        slotXs = new int[slotCount];
        slotYs = new int[slotCount];


        slotXs[slotReserved2] = 0;
        slotYs[slotReserved2] = 0;
        slotXs[slotReserved3] = 0;
        slotYs[slotReserved3] = 0;

        slotXs[slotLeftSoft] = 0;
        slotYs[slotLeftSoft] = Game.screenHeight - buttonMargin;

        slotXs[slotRightSoft] = Game.screenWidth - buttonHalf;
        slotYs[slotRightSoft] = Game.screenHeight - buttonMargin;

        slotXs[slotReserved4] = 0;
        slotYs[slotReserved4] = 0;

        slotXs[slotReserved5] = 0;
        slotYs[slotReserved5] = 0;

        buttonW = Game.screenWidth;
        buttonH = Game.levelByte;

        slotWidth = 0;
        slotHeight = 0;
    }

    /**
     * All four edges are inclusive, so a width of w covers w + 1 columns: left 10 with width 5
     * accepts x from 10 to 15.
     */
    public static boolean inRect(int x, int y, int left, int top, int width, int height) {
        return x >= left && x <= left + width && y >= top && y <= top + height;
    }

    private boolean hitButton(int x, int y, int btn) {
        return inRect(x, y, buttonXs[btn], buttonYs[btn], buttonW, buttonH);
    }

    /**
     * Each box has its own position and size, taken from GameScreen2's arrays.
     */
    private boolean hitBox(int x, int y, int box) {
        return inRect(x, y, GameScreen2.slotX[box], GameScreen2.slotY[box],
                GameScreen2.slotWidth[box], GameScreen2.slotHeight[box]);
    }

    /**
     * Grows the button by shrink on every side: with 15 and a 100-wide button, the hit area spans
     * 130 pixels, starting 15 left of the button.
     */
    private boolean hitShrunk(int x, int y, int shrink, int btn) {

        return inRect(x, y, (buttonXs[btn] - shrink), (buttonYs[btn] - shrink),
                (buttonW + 2 * shrink), (buttonH + 2 * shrink));
    }

    private boolean hitSlotBox(int x, int y, int slot) {
        return inRect(x, y, buttonXs[slot], buttonYs[slot], buttonW,
                buttonH);
    }

    public static int pressW = 50;

    public static int pressH = 50;

    public static int touchMargin = 25;

    /**
     * Uses the shared pressW x pressH size grown by shrink on each side. With shrink 100 and the
     * 50x50 default, the area runs from 100 left of the slot to 150 right of it.
     */
    private boolean hitSlot(int x, int y, int index, int shrink) {
        System.out.println("xpos" + x + "ypos" + y);
        return inRect(x, y, slotXs[index] - shrink, slotYs[index] - shrink,
                pressW + 2 * shrink, pressH + 2 * shrink);
    }

    public static void destroy() {
        // Asks the running MIDlet to destroy the app.
        GameMIDlet.getInstance().destroyApp(false);
    }


    private boolean hitRect(int x, int y, int index, int shrink) {
        return inRect(x, y, slotXs[index], slotYs[index], slotWidth,
                slotHeight);
    }

    @Override
    public void update() {
        // Captured before the reset; if Game.screenWidth no longer matches this width, the update
        // handles no input.
        int savedWidth = getWidth();
        if (needsReset) {

            applyLayout(2);
            refreshDisplay();


        }


        // Both flags last one update; ignoreInput is cleared here, before the pointer handling
        // below.
        needsReset = false;
        ignoreInput = false;

        // Nothing is handled until loadStage step 10 sets running.
        if (!running || Game.screenWidth != savedWidth)
            return;


        // With key state 10 no keys or touches are read; only the display is refreshed.
        if (Game.keyState != 10) {


            pollKeys();
            if (isKeyDown((byte) 15))
                engine.keyPressed(15);
            // the pound key (3) and the keypad digits (16..25)
            if (isKeyDown((byte) 3))
                engine.keyPressed(3);
            for (byte key = 16; key <= 25; key++)
                if (isKeyDown(key))
                    engine.keyPressed(key);

            // At most one pointer event is taken per update: type 1 presses, type 2 moves and type
            // 3 releases.
            if (PointerInput.hasEvent()) {
                pointerAction = PointerInput.getAction();
                switch (PointerInput.getType()) {
                    case 1:
                        dragStartX = PointerInput.getX();
                        dragStartY = PointerInput.getY();
                        pressPoint(dragStartX, dragStartY);
                        dragOffset = 0;
                        break;
                    case 2:
                        pointerX = PointerInput.getX();
                        pointerY = PointerInput.getY();
                        checkDragVertical();
                        break;

                    case 3:

                        touchX = PointerInput.getX();
                        touchY = PointerInput.getY();

                        // Must run before releasePoint, which zeroes pointerX. It compares the
                        // last move position with the press, so a tap with no moves leaves
                        // pointerX at 0 and is not a swipe.
                        checkDragHorizontal();

                        releasePoint(touchX, touchY);
                        dragOffset = 0;
                        break;
                }
            }
        } else {
            refreshDisplay();
        }

    }


    /**
     * Called from paint once per splash frame. Each step relies on earlier ones: step 7 uses the
     * world from step 4, and step 9 uses the engine from step 4 and the state from step 8. Values
     * outside 4 to 10 only refresh the screen size.
     */
    public void loadStage() {
        Game.screenWidth = (short) getScreenWidth();


        Game.screenHeight = (short) getScreenHeight();

        if (Game.posIndex == 4) {
            pauseRequested = false;
            paused = false;
            world = new Game();
            engine = new SceneManager();
            engine.setup(5, world);
        }

        if (Game.posIndex == 5) {
            tileSetB = ImageLoader.loadFrames(3072);
            tileSetC = ImageLoader.loadFrames(17408);
            tileSetA = ImageLoader.loadFrames(2048);
        }

        if (Game.posIndex == 6) {
            menuImages = new BitmapFont();
            menuImages.setFont(tileSetA);
            // levelByte comes from tileSetA's height and fontHeight from tileSetB's; initButtons
            // below reads levelByte as the button height.
            Game.levelByte = (byte) menuImages.getHeight();
            menuImages.setFont(tileSetB);
            Game.fontHeight = (byte) menuImages.getHeight();
            PointerInput.setActive(true);
            PointerInput.setBuffered(false);
            initButtons();
        }
        if (Game.posIndex == 7) {

            hudStore = new TextRenderer(this);
            world.init();
            hud = new ScrollText(this);
            Game.audioPlayer.prepare();
        }

        if (Game.posIndex == 8) {

            initSoftKeys();
            // Shared with the loading scene, which is added in step 9.
            state = new RenderState();
            state.visible = true;
            state.cached = true;
            state.frameDelay = 70L;

        }

        if (Game.posIndex == 9) {

            gameLayer = new LoadingScreen();
            engine.addScene(0, gameLayer, state);
            engine.addScene(1, new MenuScreen(), null);
            engine.addScene(2, new GameScreen2(), null);
        }

        if (Game.posIndex == 10) {
            // From here update handles input, while paint keeps showing the splash until posIndex
            // reaches 20.
            engine.startScene(0, true);
            Game.phase = 0;
            skipRender = false;
            running = true;
        }

    }

    /**
     * Defines soft-key entries 0, 5, 3 and 4 only where they are not yet defined, so repeated
     * calls such as the one from showButton keep existing definitions. Unused images are released
     * afterwards.
     */
    public void initSoftKeys() {
        if (softKeys == null)
            softKeys = new SoftKeyBar(this, 7);

        if (!softKeys.isDefined(0))
            softKeys.define(0, 7170, -1, 1);

        if (!softKeys.isDefined(5))
            softKeys.define(5, 7168, -1, 1);

        if (!softKeys.isDefined(3))
            softKeys.define(3, 7171, 1, 1);

        if (!softKeys.isDefined(4))
            softKeys.define(4, 7169, 1, 1);

        ImageLoader.releaseUnused();
    }

    /**
     * Builds the texts made from the strings of text entry textId: each car's price label, as the
     * shop shows it.
     */
    public void initText(int textId) {
        // The text entry is loaded once; later calls reuse it whatever textId is given.
        if (textStore == null)
            textStore = ImageLoader.loadText(textId);
        // One label per entry of upgradeCosts: a cost of 1500 gives "$1500".
        Game.labels = new String[MenuScreen.upgradeCosts.length];
        for (int i = 0; i < Game.labels.length; i++)
            Game.labels[i] = "$" + MenuScreen.upgradeCosts[i];
    }

    /**
     * The loading screen has handed over to the menus.
     */
    public void onLoadingDone() {
        checkPauseState();
    }

    /**
     * Opens url in the platform's browser.
     */
    public void openUrl(String url) {
        // Sends an ACTION_VIEW intent for the parsed URI through the bridge activity; Android
        // picks the app that handles it.
        Bridge.getActivity().startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse(url)));
    }

    public void disableSoftKeys() {
        if (softKeys != null) {
            softKeys.select(-1);
            softKeys.setEnabled(false);
        }
    }

    /**
     * Only in phase 1: a move of more than 35 pixels from the press sends key 5 when leftwards and
     * key 2 when rightwards. Example: a press at x 200 and a last move at 150 give a gap of 50, so
     * key 5. pointerX must be above 0, which excludes releases with no move.
     */
    public void checkDragHorizontal() {

        if (Game.phase == 1) {
            if (pointerX < dragStartX && (dragStartX - pointerX) > 35 && pointerX > 0) {
                engine.keyPressed(5);
            } else if (pointerX > dragStartX && (pointerX - dragStartX) > 35 && pointerX > 0) {
                engine.keyPressed(2);
            }
        }
    }

    /**
     * Example: angle 90 around (240, 400) gives (240, 420); the short casts truncate, so the tiny
     * cosine term is dropped.
     */
    public short[] circlePoint(short angle, int cx, int cy, int radius) {
        short[] point = new short[2];

        // Convert angle to radians
        double angleInRadians = Math.toRadians(angle);

        // the line length is fixed at 20 pixels
        point[0] = (short) (cx + Math.cos(angleInRadians) * 20);
        point[1] = (short) (cy + Math.sin(angleInRadians) * 20);

        return point;
    }

    /**
     * Indexes into slotXs/slotYs, 0 to 20. Slots 6 to 15 carry keypad keys 17 to 25 and 16, and
     * slot 16 carries key 3; pressPoint sends the key in each name.
     */
    public static byte slotLeftSoft = 0;
    public static byte slotRightSoft = 1;
    public static byte slotReserved2 = 2;
    public static byte slotReserved3 = 3;
    public static byte slotReserved4 = 4;
    public static byte slotReserved5 = 5;
    public static byte slotKey17 = 6;
    public static byte slotKey18 = 7;
    public static byte slotKey19 = 8;
    public static byte slotKey20 = 9;
    public static byte slotKey21 = 10;
    public static byte slotKey22 = 11;
    public static byte slotKey23 = 12;
    public static byte slotKey24 = 13;
    public static byte slotKey25 = 14;
    public static byte slotKey16 = 15;
    public static byte slotKey3 = 16;
    public static byte slotReserved17 = 17;
    public static byte slotReserved18 = 18;
    public static byte slotArrowLeft = 19;
    public static byte slotArrowRight = 20;

    public static byte buttonGap = 12;

    /**
     * Any move first clears the soft-key highlights. Then, in menu 11 of phase 1 or whenever
     * GameScreen2's mode is 2 (&& binds tighter than ||), each move sends key 6 when upward and
     * key 1 when downward. dragStartY follows the pointer, so each move event gives at most one
     * step.
     */
    public void checkDragVertical() {
        if (buttonPressed != null) {
            for (int i = 0; i < buttonPressed.length; i++) {
                if (buttonPressed[i]) {
                    buttonPressed[i] = false;
                }
            }
        }

        if (!(Game.phase == 1 && MenuScreen.currentMenu == 11 || GameScreen2.selectedMode == 2)) {
            return;
        }

        if (pointerY < dragStartY) {
            engine.keyPressed(6);
            dragStartY = pointerY;

        } else if (pointerY > dragStartY) {
            engine.keyPressed(1);
            dragStartY = pointerY;

        }
    }

    @Override
    public void handleStateChange(int phase) {
        if (phase == 0) {
            setUpdateMode(2);

        } else if (phase == 1) {
            // Hidden: a pause is requested.
            pauseRequested = true;

            if (softKeys != null) {
                softKeys.select(-1);
                softKeys.setEnabled(false);
            }

            // While no race is loading, the engine is suspended; a requested pause shows the
            // pause screen, except in scene 2, where a running race opens its own pause menu as
            // the back key does and any other race screen stays as it is.
            if (!splashing && !Game.loaded && engine.getSceneIndex() != 2) {
                engine.suspend();

            }

            if (pauseRequested && !splashing) {
                paused = true;

                if (engine.getSceneIndex() == 2) {
                    paused = false;
                    if (Game.keyState == 4)
                        engine.keyPressed(15);
                }

            }

            if (splashing) {
                resumePending = true;
            }

        } else if (phase == 2) {
            restoreDisplay();


            // A paused game is not resumed here; pressPoint resumes it on the next touch. Splash
            // loading and key state 10 also keep the engine suspended.
            if (!paused && !splashing && Game.keyState != 10) {
                engine.resume();

            }
        } else if (phase == 5) {

            // Re-enables the soft keys disabled while hidden, and restores button 0 unless a reset
            // is pending.
            if (softKeys != null) {
                softKeys.setEnabled(true);
            }

            if (!needsReset) {
                checkPauseState();
            }
        }

        // The base class sees every phase after the handling above.
        super.handleStateChange(phase);
    }

    /**
     * Does nothing until buttonsEnabled is set. Otherwise it creates the soft keys if needed and,
     * only when entry 0 is not already active, enables them and assigns btn, which is remembered
     * in lastButton.
     */
    public void showButton(byte btn) {

        if (buttonsEnabled) {
            if (softKeys == null)
                initSoftKeys();
            if (!softKeys.isActive(0)) {
                softKeys.setEnabled(true);
                softKeys.setButton(0, btn);
                lastButton = btn;
            }
        }
    }

    public int touchCount = 0;

    @Override
    public void paint(Graphics graphics) {
        if (!splashing) {
            // The pause screen is a white fill with text entry 8 centred horizontally; it replaces
            // all scene drawing.
            if (paused) {
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
                menuImages.setFont(tileSetB);
                menuImages.drawString(graphics, textStore.getText(8), Game.screenWidth >> 1, ((Game.screenHeight - Game.levelByte) >> 1), 17);

                return;
            }

            if (running && !skipRender) {

                engine.render(graphics);
                // Frame pacing: after rendering, a delta of 1 to 79 ms sleeps for the rest of 80
                // ms, so 30 ms gives a 50 ms sleep. A delta of 0, or of 80 and above, gives no
                // sleep.
                frameTime = Game.frameTimer.getFrameDelta();
                if (frameTime > 0 && frameTime < (80)) {
                    sleepMs = (80) - frameTime;
                    try {
                        Thread.sleep(sleepMs);
                    } catch (Exception e) {
                    }
                }
            }
        } else {

            graphics.setColor(0x000000);
            graphics.fillRect(0, 0, getWidth(), getHeight());

            // One loading step per paint, keyed by posIndex before it is raised below.
            loadStage();
            if (splashImage == null)
                splashImage = ImageLoader.getImage(29698);

            graphics.setColor(0x000000);
            graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
            Drawing.drawImage(graphics, splashImage,
                    (Game.screenWidth - splashImage.getWidth()) / 2,
                    (Game.screenHeight - splashImage.getHeight()) / 2,
                    20);
            // Loading takes 20 paints. A paint entering with posIndex 4 raises it to 5, giving
            // 25%. One entering with 19 raises it to 20, so loadPercent is 20 * 100 / 20 = 100,
            // splashing ends and posIndex goes back to 0.
            if (Game.posIndex < 100)
                ++Game.posIndex;
            loadPercent = (Game.posIndex * 100) / 20;

            if (loadPercent >= 100)
                loadPercent = 100;

            final int fontW = 100 * (Game.screenWidth / 100) + 4;


            graphics.setColor(0xffffff);

            final int fontH = Game.screenHeight;
            final int fontY = Game.screenWidth;

            // progress indicator: red line from the centre, turning with the load percentage
            splashPoints = circlePoint((short) (loadPercent * 3.6f), Game.screenWidth / 2, Game.screenHeight / 2, splashImage.getWidth() / 2);
            graphics.setColor(255, 0, 0);
            // The 3.6 factor maps 100 percent to a full turn: at 25 percent the line points at 90
            // degrees.
            graphics.drawLine(splashPoints[0], splashPoints[1], Game.screenWidth / 2, Game.screenHeight / 2);


            if (loadPercent >= 100) {
                splashing = false;
                Game.posIndex = 0;
            }

            if (!splashing && splashImage != null)
                splashImage = null;
        }
    }

    public short[] splashPoints;


    /**
     * Soft keys are only highlighted on press; their keys are sent on release. In the race (phase
     * 2, key state 4), the first matching GameScreen2 box sends its key, which stays down until
     * releasePoint sends keyReleased.
     */
    public void pressPoint(int x, int y) {

        if (!splashing && !paused && !ignoreInput) {

            // The soft-key test grows the 50x50 slot by 100 on each side and returns, so nothing
            // under it is pressed.
            if (Game.leftSoftKey != (-1) && hitSlot(x, y, slotLeftSoft, 100)) {

                if (buttonPressed != null) {
                    buttonPressed[0] = true;

                }
                return;

            }

            if (Game.rightSoftKey != (-1) && hitSlot(x, y, slotRightSoft, 100)) {

                System.out.println("Key is getting pressed");
                if (buttonPressed != null)
                    buttonPressed[1] = true;
                return;

            }


            if (Game.phase == 1) {
                if (Game.lastIndex != 2) {

                }

            }


            if (Game.phase == 2) {

                if (Game.keyState == 4) {
                    if (!RaceTrack.hintShown) {
                        // Boxes 5, 0, 1, 2, 3 and 4 send keys 27, 1, 6, 2, 5 and 21, tested in
                        // that order. The first hit wins, and its box index is passed to
                        // setLastKey.
                        if (hitBox(x, y, 5)) {
                            engine.keyPressed(27);
                            GameScreen2.setLastKey(5);
                            actionTriggered = true;
                            return;

                        }

                        if (hitBox(x, y, 0)) {
                            engine.keyPressed(1);
                            GameScreen2.setLastKey(0);
                            actionTriggered = true;
                            return;

                        }

                        if (hitBox(x, y, 1)) {
                            engine.keyPressed(6);
                            GameScreen2.setLastKey(1);
                            actionTriggered = true;
                            return;

                        }

                        if (hitBox(x, y, 2)) {
                            engine.keyPressed(2);
                            GameScreen2.setLastKey(2);
                            actionTriggered = true;
                            return;

                        }

                        if (hitBox(x, y, 3)) {
                            engine.keyPressed(5);
                            GameScreen2.setLastKey(3);
                            actionTriggered = true;
                            return;

                        }
                        if (hitBox(x, y, 4)) {
                            engine.keyPressed(21);
                            GameScreen2.setLastKey(4);
                            actionTriggered = true;
                            return;

                        }
                    } else if (RaceTrack.hintShown) {
                        // Once the hint is shown, a press anywhere acts as box 4.
                        engine.keyPressed(21);
                        GameScreen2.setLastKey(4);
                        actionTriggered = true;
                        return;
                    }
                }

                // Only selects; key 27 follows on a release over the same button.
                if (Game.keyState == 18 && GameScreen2.selectedMode == 4) {
                    for (int i = 0; i < buttonXs.length; i++) {

                        if(hitShrunk(x, y, 15, i)) {

                            selectedButton = i;
                            return;
                        }
                    }
                }

                if (Game.keyState == 2) {

                }

            }
            byte d = Game.keyState;

            // Keypad slots are tested independently, so a point inside several slots sends each of
            // their keys; pressedKey keeps the last one hit.
            if (Game.keyState == 7) {

                if (hitSlot(x, y, slotKey16, 0)) {
                    engine.keyPressed(16);
                    pressedKey = slotKey16;
                    keyHeld = true;

                }
                if (hitSlot(x, y, slotKey17, 0)) {
                    engine.keyPressed(17);
                    pressedKey = slotKey17;
                    keyHeld = true;

                }
                if (hitSlot(x, y, slotKey18, 0)) {
                    engine.keyPressed(18);
                    pressedKey = slotKey18;
                    keyHeld = true;

                }
                if (hitSlot(x, y, slotKey19, 0)) {
                    engine.keyPressed(19);

                    pressedKey = slotKey19;
                    keyHeld = true;

                }
                if (hitSlot(x, y, slotKey20, 0)) {
                    engine.keyPressed(20);

                    pressedKey = slotKey20;
                    keyHeld = true;

                }
                if (hitSlot(x, y, slotKey21, 0)) {
                    engine.keyPressed(21);

                    pressedKey = slotKey21;
                    keyHeld = true;

                }
                if (hitSlot(x, y, slotKey22, 0)) {
                    engine.keyPressed(22);

                    pressedKey = slotKey22;
                    keyHeld = true;

                }
                if (hitSlot(x, y, slotKey23, 0)) {
                    engine.keyPressed(23);

                    pressedKey = slotKey23;
                    keyHeld = true;

                }
                if (hitSlot(x, y, slotKey24, 0)) {
                    engine.keyPressed(24);

                    pressedKey = slotKey24;
                    keyHeld = true;

                }
                if (hitSlot(x, y, slotKey25, 0)) {
                    engine.keyPressed(25);

                    pressedKey = slotKey25;
                    keyHeld = true;

                }
                if (hitSlot(x, y, slotKey3, 0)) {
                    engine.keyPressed(3);

                    pressedKey = slotKey3;
                    keyHeld = true;

                }


            }
        }

        // Reached even when the checks above skipped the touch, so any press ends the pause
        // instead of acting.
        if (paused) {
            paused = false;
            engine.resume();
            checkPauseState();
        }
    }

    public static byte pressedKey;


    /**
     * Set when a keypad slot is pressed, cleared on any release.
     */
    public static boolean keyHeld;

    public int pointerX;
    public int pointerY;
    /**
     * Press position; dragStartY moves along with vertical drags.
     */
    public static int dragStartX;
    public static int dragStartY;
    public static int dragOffset;

    public byte pointerAction;

    /**
     * Turns a release into key events. Soft keys send 27 (left) or 29 (right); otherwise menu
     * buttons and arrows, GameScreen2 buttons and race key releases are handled by state. pointerX
     * and pointerY are zeroed first, after checkDragHorizontal has read them.
     */
    public void releasePoint(int x, int y) {

        actionTriggered = false;

        keyHeld = false;
        pointerX = 0;
        pointerY = 0;


        if (Game.leftSoftKey != (-1) && hitSlot(x, y, slotLeftSoft, 100)) {

            engine.keyPressed(27);

            if (buttonPressed != null) buttonPressed[0] = false;

            // From now on hitSlot uses a size of -120. With a grow of 100 the box is 80 pixels
            // wide and tall, starting 100 left of and above the slot; with 0, no point lies
            // inside.
            pressW = -120;
            pressH = -120;



        } else if (Game.rightSoftKey != (-1) && hitSlot(x, y, slotRightSoft, 100)) {

            System.out.println("Relesed is getting pressed");
            engine.keyPressed(29);

            if (buttonPressed != null) buttonPressed[1] = false;

            pressW = -120;
            pressH = -120;


        } else {

        if (Game.phase == 1) {
            // Menus with these lastIndex values share a button and two arrow slots. An arrow sends
            // a step key (2 left, 5 right) and then key 0, only when that direction is enabled.
            if (Game.lastIndex == 0
                    || Game.lastIndex == 12
                    || Game.lastIndex == 15
                    || Game.lastIndex == 16
                    || Game.lastIndex == 17
                    || Game.lastIndex == 13
                    || Game.lastIndex == 21
                    || Game.lastIndex == 18
                    || Game.lastIndex == 11
            ) {
                    if (hitButton(x, y, 0)) {

                        selectedButton = Game.rowIndex;
                        engine.keyPressed(27);

                    } else if (hitRect(x, y, slotArrowLeft, slotWidth)) {

                        selectedButton = Game.rowIndex;
                        System.out.println("pointerUpdate" + Game.rowIndex);

                        if (leftEnabled) {
                            engine.keyPressed(2);
                            engine.keyPressed(0);
                        }
                    }
                    else if (hitRect(x, y, slotArrowRight, slotWidth)) {

                        selectedButton = Game.rowIndex;

                        System.out.println("pointerUpdateRight" + Game.rowIndex);

                        if (rightEnabled) {
                            engine.keyPressed(5);
                            engine.keyPressed(0);
                        }
                    }

            } else if (Game.lastIndex == 10) {
                if (hitButton(x, y, 0)) {

                    selectedButton = 0;
                    engine.keyPressed(27);


                }

            }

        }
            
            if (Game.keyState == 2) {

                // The first button that contains the point is selected and confirmed with key 27.
                if (GameScreen2.selectedMode == 0) {

                    for (int i = 0; i < buttonYs.length; i++) {
                        if (hitSlotBox(x, y, i)) {

                            selectedButton = i;
                            engine.keyPressed(27);

                            return;

                        }
                    }

                }
            }


            if (Game.keyState == 18 && GameScreen2.selectedMode == 4) {

               // Same hit area as on press, grown by 15 pixels, so press and release test the same
               // button bounds.
               for(int i = 0; i < buttonXs.length; i++){

                   System.out.println("is comg " + i);

                   if(hitShrunk(x, y, 15, i)) {

                       selectedButton = i;
                       engine.keyPressed(27);

                       return;
                   }


               }

            }

            if (Game.phase == 2) {
                if (Game.keyState == 4) {


                    // Before the tutorial ends, unless hintStep is 3, any release clears key 1 and
                    // all four steering keys wherever it lands. Otherwise box 0 releases keys 1 and
                    // 21, and any other release clears the four steering keys.
                    if (!RaceTrack.hintShown && RaceTrack.hintStep != 3) {
                        engine.keyReleased(1);
                        engine.keyReleased(21);
                        engine.keyReleased(2);
                        engine.keyReleased(5);
                        engine.keyReleased(6);
                    }

                    else if (hitBox(x, y, 0)) {
                        engine.keyReleased(1);
                        engine.keyReleased(21);
                    }
                    else if (hitBox(x, y, 1)) {
                        engine.keyReleased(6);
                        engine.keyReleased(2);
                        engine.keyReleased(5);
                        engine.keyReleased(21);

                    } else if (hitBox(x, y, 2)) {
                        System.out.println("left released");
                        engine.keyReleased(2);
                        engine.keyReleased(21);
                        engine.keyReleased(5);
                        engine.keyReleased(6);

                    } else if (hitBox(x, y, 3)) {
                        System.out.println("right released");

                        engine.keyReleased(5);
                        engine.keyReleased(2);
                        engine.keyReleased(21);
                        engine.keyReleased(6);

                    } else if(hitBox(x, y, 4)){

                        engine.keyReleased(21);
                            engine.keyReleased(2);
                            engine.keyReleased(5);
                            engine.keyReleased(6);


                    } else {
                        engine.keyReleased(21);
                        engine.keyReleased(2);
                        engine.keyReleased(5);
                        engine.keyReleased(6);
                    }
                }
            }
        }

    }

}
