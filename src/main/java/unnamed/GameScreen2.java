/*
 * Runs the race scene as a state machine keyed on the shared Game.keyState. While Game.loaded is
 * set, onRender draws a loading gauge and loads assets one step at a time through applyState; once
 * it is cleared, each frame draws for the current state with drawByMode and advances the
 * RaceTrack. onKeyPressed sends keys to handleMenuKey in the menu states 2 and 18 and to
 * handleKeyPress otherwise, and onKeyReleased clears the race flags that presses set. layoutMenu
 * fills the shared MenuView board, and handleSelection acts on its choices by changing state,
 * restarting the race or returning to the main menu through setState(1, true) together with
 * cleanupForState.
 */
package unnamed;

public class GameScreen2 extends BaseScene
{

    /**
     * Fills the six static slot rectangles from the current screen size. Slot 0 is an empty
     * rectangle at the origin, and slots 2 and 3 each cover a quarter of the screen.
     * drawSideBadges recomputes the slots on every call, so a change in screen size takes effect
     * on the next frame. Example: on a 240x320 screen, slot 3 sits at (120, 228) with size
     * 120x160.
     */
    public static void layoutSlots()
    {
        slotX[2] = 0;
        slotY[2] = Game.screenHeight / 2 + 48;
        slotX[1] = 0;
        slotY[1] = Game.screenHeight / 2;
        slotX[0] = 0;
        slotY[0] = 0;
        slotX[3] = Game.screenWidth / 2;
        slotY[3] = Game.screenHeight / 2 + 68;
        slotX[4] = Game.screenWidth - 68;
        slotY[4] = Game.screenHeight / 2;
        slotX[5] = Game.screenWidth - 85;
        slotY[5] = 0;
        slotWidth[2] = Game.screenWidth / 2;
        slotHeight[2] = Game.screenHeight / 2;
        slotWidth[1] = 65;
        slotHeight[1] = 48;
        slotWidth[0] = 0;
        slotHeight[0] = 0;
        slotWidth[3] = Game.screenWidth / 2;
        slotHeight[3] = Game.screenHeight / 2;
        slotWidth[4] = 68;
        slotHeight[4] = 68;
        slotWidth[5] = 85;
        slotHeight[5] = 85;
    }

    /**
     * Stores the code in the shared static lastKey; the paths that resume racing set it to -1.
     */
    public static void setLastKey(int i)
    {
        lastKey = i;
    }

    /**
     * Creates the RaceTrack bound to this screen, marks the game active and enters state 4, the
     * state in which updateLogic runs the RaceTrack. The cast throws if getTag returns an object
     * of another type. screen is read from GameScreen.instance, so that must be set before this
     * constructor runs.
     */
    public GameScreen2()
    {
        logic = new RaceTrack(this);
        offset = 0.0F;
        System.out.println("entered in in game constructor ");
        game = (Game)getTag();
        Settings.gameActive = true;
        Game.keyState = 4;
        screen = GameScreen.instance;
    }

    /**
     * Releases are acted on only in state 4 and are ignored in every other state.
     */
    @Override
    public void onKeyReleased(int keyCode)
    {
        switch(Game.keyState)
        {
        case 4:
            onNitroRelease(keyCode);
            break;
        }
    }

    /**
     * A set Game.loaded selects the loading branch. There, each frame draws the gauge, which
     * advances Game.posIndex, and applyState then loads that step's assets. When loading
     * completes, drawLoading clears Game.loaded, and from the next frame the first branch ticks
     * the frame timer, draws the current state and then advances the race logic.
     */
    @Override
    public void onRender(Graphics graphics)
    {
        if(!Game.loaded)
        {
            Game.frameTimer.update();
            drawByMode(graphics);
            updateLogic();
        } else
        {
            drawLoading(graphics);
            // Runs after drawLoading, so it receives the already advanced index. That gives steps
            // 1 through 20 while loading and 0 on the frame that ends it, because drawLoading
            // resets the index there.
            applyState(Game.posIndex, 4);
            // Music and sound start once, at step 10. challengeStarted stops later frames from
            // starting them again, and state 15 clears it before a reload.
            if(Game.posIndex == 10 && !challengeStarted)
            {
                Game.audioPlayer.startMusic();
                Game.audioPlayer.playSound();
                challengeStarted = true;
            }
        }
    }

    /**
     * Draws a centered dialog. The text is wrapped to the screen width less two panel margins, and
     * the panel height is twice the wrapped text height plus two margins, stored in the shared
     * MenuView fields. Example: panelX 4, a line height of 10 and 3 lines give (10*3 << 1) + 8 =
     * 68.
     */
    public void drawMessage(Graphics graphics, String s)
    {
        GameScreen.hudStore.wrapText(GameScreen.menuImages, s, Game.screenWidth - (MenuView.panelX << 1));
        GameScreen.menuImages.setFont(GameScreen.tileSetB);
        MenuView.panelHeight = (GameScreen.menuImages.stringHeight("A") * GameScreen.hudStore.getLineCount() << 1) + (MenuView.panelX << 1);
        // Because >> binds looser than -, this is (screenHeight - panelHeight) / 2, which centers
        // the panel vertically; 320 and 68 give 126.
        MenuView.panelY = Game.screenHeight - MenuView.panelHeight >> 1;
        game.drawButton(graphics, 0, MenuView.panelY - MenuView.panelX, Game.screenWidth, MenuView.panelHeight, 0);
        // The text starts a quarter of the spare height below the panel top, (panelHeight - text
        // height) >> 2; with 68 and 30 that is 9.
        GameScreen.hudStore.paint(graphics, MenuView.panelX, MenuView.panelY + (MenuView.panelHeight - GameScreen.menuImages.stringHeight("A") * GameScreen.hudStore.getLineCount() >> 2), 17);
        game.drawSoftKeys(2, 3, graphics, false);
    }

    /**
     * When flag is false, drops the references to the menu board and the car view; onFocus(false)
     * creates new instances of both.
     */
    @Override
    public void onVisibility(boolean flag)
    {
        if(!flag)
        {
            if(board != null)
                board = null;
            if(carView != null)
                carView = null;
        }
    }

    /**
     * Zeroing both times makes Game.startTime + Game.lastTime equal 0, which state 19 checks
     * before it hands an elapsed time to the audio player.
     */
    public void resetTimers()
    {
        Game.startTime = 0L;
        Game.lastTime = 0L;
    }

    /**
     * Clears only lastTime and leaves startTime as it was.
     */
    public void clearElapsed()
    {
        Game.lastTime = 0L;
    }

    /**
     * The RaceTrack advances only in state 4, so in pause, dialog and menu states the race stands
     * still.
     */
    public void updateLogic()
    {
        switch(Game.keyState)
        {
        case 4:
            logic.run();
            break;
        }
    }

    /**
     * Drops the images that applyState loaded for a state. State 2 unloads the menu header, 18 and
     * 20 release the board's images for those states, and 4 releases the track images plus the HUD
     * images from loading steps 3 and 5. Any other state does nothing.
     */
    public void cleanupForState(int state)
    {
        switch(state)
        {
        case 2:
            board.unloadHeader();
            break;

        case 18:
            board.releaseImages(18);
            break;

        case 20:
            board.releaseImages(20);
            break;

        case 4:
            logic.releaseImages();
            if(gaugeImage != null)
                gaugeImage = null;
            if(leftBarImage != null)
                leftBarImage = null;
            if(rightBarImage != null)
                rightBarImage = null;
            // applyState loads the three badges together, so testing the first one is enough to
            // clear all three.
            if(topRightBadge != null)
            {
                topRightBadge = null;
                midRightBadge = null;
                leftBadge = null;
            }
            break;

        default:
            break;
        }
    }

    /**
     * Clears the flag that the matching press in handleKeyPress set, so an action lasts only until
     * its key is released. Codes come in pairs that are treated alike, such as 1 with 18 and 2
     * with 20.
     */
    public void onNitroRelease(int keyCode)
    {
        System.out.println("entered in nitro release" + keyCode);
        switch(Game.keyState)
        {
        case 4:
            switch(keyCode)
            {
            case 6:
            case 24:
                logic.raceFinished = false;
                return;

            case 1:
            case 18:
                logic.accelerating = false;
                return;

            case 2:
            case 20:
                logic.steerLeft = false;
                // Releasing either steer key also zeroes slideOffset.
                logic.slideOffset = 0;
                return;

            case 5:
            case 22:
                logic.steerRight = false;
                logic.slideOffset = 0;
                return;

            case 21:
                // Releasing code 21 sets afterIntro while the hint step is below 3 and no hint is
                // showing, and it ends an active boost.
                if(RaceTrack.hintStep < 3 && !RaceTrack.hintShown)
                    logic.afterIntro = true;
                if(logic.boostActive)
                    logic.boostActive = false;
                return;
            }
            break;
        }
    }

    /**
     * Handles presses in every state except the menu states 2 and 18. State 7 is handled first and
     * returns. Otherwise, the race controls run for state 4, and then a second switch on the key
     * handles scrolling in state 3 and the confirm and back codes for each state.
     */
    public void handleKeyPress(int keyCode)
    {
        if(Game.keyState == 7)
        {
            switch(keyCode)
            {
            default:
                // map numeric key codes to the ASCII digits '0'..'9'
                if(keyCode == 16)
                    keyCode = 48;
                if(keyCode == 17)
                    keyCode = 49;
                if(keyCode == 18)
                    keyCode = 50;
                if(keyCode == 19)
                    keyCode = 51;
                if(keyCode == 20)
                    keyCode = 52;
                if(keyCode == 21)
                    keyCode = 53;
                if(keyCode == 22)
                    keyCode = 54;
                if(keyCode == 23)
                    keyCode = 55;
                if(keyCode == 24)
                    keyCode = 56;
                if(keyCode == 25)
                    keyCode = 57;
                // Code 3 becomes 35 and also raises the audio player's hashPressed flag before the
                // key is passed on.
                if(keyCode == 3)
                {
                    keyCode = 35;
                    Game.audioPlayer.hashPressed = true;
                }
                Game.audioPlayer.pressKey(keyCode);
                break;

            // Code 29 in state 7 leaves for the main menu, releasing the state 4 assets before
            // setState(1, true).
            case 29:
                MenuScreen.currentMenu = 0;
                Game.mode = 0;
                cleanupForState(4);
                setState(1, true);
                break;
            }
            return;
        }
        switch(Game.keyState)
        {
        case 4:
            switch(keyCode)
            {
            case 6:
            case 24:
                // raceFinished is set only when no hint is showing and the intro is not playing.
                // The boost stop additionally needs crashState 1, needsNewGame clear, a running
                // race, and both intro flags clear.
                if(!RaceTrack.hintShown && !logic.introPlaying)
                    logic.raceFinished = true;
                if(logic.crashState == 1 && !logic.needsNewGame && logic.running && !logic.introPlaying && !logic.afterIntro)
                    logic.playerCar.stopBoost();
                break;

            case 8:
                logic.running = true;
                break;

            case 1:
            case 18:
                logic.accelerating = true;
                // Acceleration is flagged in every case, but the boost call requires the same five
                // conditions as the stop in the 6/24 case.
                if(logic.crashState == 1 && !logic.needsNewGame && logic.running && !logic.introPlaying && !logic.afterIntro)
                    logic.playerCar.boost();
                break;

            case 2:
            case 20:
                logic.steerLeft = true;
                break;

            case 5:
            case 22:
                logic.steerRight = true;
                break;

            case 21:
                // Code 21 starts a boost only when boostTimer is positive and no boost, hint or
                // intro is active. The same press also dismisses a hint shown at steps 0 to 3.
                // Because the boost test runs first, a press that closes a hint does not also
                // start a boost.
                if(logic.boostTimer > 0 && !logic.boostActive && !RaceTrack.hintShown && !logic.introPlaying)
                    logic.boostActive = true;
                if(RaceTrack.hintStep >= 0 && RaceTrack.hintStep <= 3 && RaceTrack.hintShown)
                    RaceTrack.hintShown = false;
                break;
            }
            break;
        }
        // Runs after the state 4 switch for the same key. In state 4, codes 8 and 21 reach the
        // case below, but only 27 acts there.
        switch(keyCode)
        {
        case 6:
        case 24:
            // In state 3, these codes scroll the HUD text and return before any other handling.
            if(Game.keyState == 3)
            {
                screen.hud.scroll(false);
                return;
            }
            break;

        case 1:
        case 18:
            if(Game.keyState == 3)
            {
                screen.hud.scroll(true);
                return;
            }
            break;

        case 8:
        case 21:
        case 27:
            switch(Game.keyState)
            {
            case 4:
                // Code 27 opens the in-race menu. layoutMenu(0, true) builds menu 0, the state
                // moves to 2, and applyState loads that state's board resources.
                if(keyCode == 27)
                {
                    layoutMenu(0, true);
                    Game.keyState = 2;
                    applyState(0, Game.keyState);
                    screen.disableSoftKeys();
                }
                break;

            case 3:
                // Leaving state 3 resumes racing; setting lastKey to -1 and clearing keyLatch
                // discard any key recorded before the pause.
                Game.keyState = 4;
                lastKey = -1;
                keyLatch = false;
                break;

            case 15:
                // Only code 27 restarts from state 15. It releases the race images, clears the
                // challenge and the timers, and sets Game.loaded with posIndex 0, so onRender runs
                // the loader again from the start.
                if(keyCode == 21 || keyCode == 8)
                    break;
                cleanupForState(4);
                Game.challenge = false;
                resetTimers();
                challengeStarted = false;
                Game.loaded = true;
                Game.posIndex = 0;
                break;

            case 11:
                // Only code 27 acts in state 11: it moves to state 12 and starts the car view.
                if(keyCode == 8 || keyCode == 21)
                    break;
                Game.keyState = 12;
                CarView.activeMenu = 12;
                carView.start();
                break;

            case 19:
                // The elapsed time is passed on and state 7 entered only when startTime + lastTime
                // is positive. With both zero, as after resetTimers, the key has no effect.
                if(Game.lastTime + Game.startTime > 0L)
                {
                    Game.audioPlayer.setElapsed(Game.startTime + Game.lastTime);
                    Game.keyState = 7;
                }
                break;

            case 16:
                // Clears the pending save flag and moves to state 7.
                Game.pendingSave = false;
                Game.keyState = 7;
                break;

            case 9:
                // Nothing happens when Config.soundOption equals YES. Otherwise a menu is built,
                // with a label holding the audio player's code added only when popupText is
                // non-empty.
                if(!Config.soundOption.equals("YES"))
                {
                    game.menuScreen.beginMenu();
                    if(Config.popupText != null && Config.popupText.length() > 0)
                        game.menuScreen.showLabel(Game.audioPlayer.label, String.valueOf(Game.audioPlayer.code));
                    game.menuScreen.endMenu();
                }
                break;

            case 20:
                // Here setState runs before cleanupForState(4), the opposite order from the code
                // 29 cases below.
                MenuScreen.currentMenu = 0;
                Game.mode = 0;
                setState(1, true);
                cleanupForState(4);
                break;
            }
            break;

        // Code 29 backs out of the listed states. States 17, 11, 12 and 9 return to the main menu
        // with Game.mode 0, and 12 and 9 also reset the tick count, the car view's result and the
        // sound flag.
        case 29:
            switch(Game.keyState)
            {
            case 17:
                MenuScreen.currentMenu = 0;
                Game.mode = 0;
                clearElapsed();
                cleanupForState(4);
                setState(1, true);
                break;

            case 15:
                // State 15 goes straight to the main menu without releasing the race images.
                setState(1, true);
                break;

            case 19:
                // In state 19, code 29 only clears lastTime and keeps the state.
                clearElapsed();
                break;

            case 11:
                MenuScreen.currentMenu = 0;
                Game.mode = 0;
                cleanupForState(4);
                setState(1, true);
                break;

            case 12:
                Game.ticks = 0;
                carView.finished = false;
                carView.result = null;
                Game.soundOn = true;
                MenuScreen.currentMenu = 0;
                Game.mode = 0;
                cleanupForState(4);
                setState(1, true);
                break;

            case 9:
                Game.ticks = 0;
                carView.finished = false;
                carView.result = null;
                Game.soundOn = true;
                MenuScreen.currentMenu = 0;
                Game.mode = 0;
                cleanupForState(4);
                setState(1, true);
                break;
            }
            break;
        }
    }

    /**
     * Moves the selection in the current board menu. Menu 4 moves with codes 2/20 and 5/22, while
     * the other menus use 1/18 and 6/24; menu 2 scrolls the HUD text instead. Codes 21 and 27 act
     * on the selection, and 15 and 29 step back through advanceMenu.
     */
    public void handleMenuKey(int keyCode)
    {
        switch(keyCode)
        {
        case 2:
        case 20:
            if(selectedMode == 4)
                board.moveSelectionUp(4);
            break;

        case 1:
        case 18:
            if(selectedMode == 2)
            {
                screen.hud.scroll(true);
                break;
            }
            if(selectedMode != 4)
                board.moveSelectionUp(selectedMode);
            break;

        case 6:
        case 24:
            if(selectedMode == 2)
            {
                screen.hud.scroll(false);
                break;
            }
            if(selectedMode != 4)
                board.moveSelectionDown(selectedMode);
            break;

        case 5:
        case 22:
            if(selectedMode == 4)
                board.moveSelectionDown(4);
            break;

        case 21:
        case 27:
            handleSelection(keyCode);
            break;

        case 15:
        case 29:
            advanceMenu();
            break;
        }
    }

    public void handleSelection(int keyCode)
    {
        // The chosen entry is GameScreen.selectedButton plus the board's first slot and is stored
        // as the item's phase. Example: selectedButton 2 with slots[0] 3 selects entry 5.
        board.items[selectedMode].phase = (byte)(GameScreen.selectedButton + board.slots[0]);
        boolean handled = false;
        switch(selectedMode)
        {
        case 0:
            // Entries whose startIndex is -1 or -2 take no action here but still reach the
            // option-value step at the end.
            if(board.entries[board.items[selectedMode].phase].startIndex == -1 || board.entries[board.items[selectedMode].phase].startIndex == -2)
                break;
            switch(board.entries[board.items[selectedMode].phase].startIndex)
            {
            // startIndex 11 and 10 switch Game.nextScreen between 10 and 11 and toggle
            // GameScreen.buttonsEnabled. Game.nextScreen is the third entry id of menu 0, and
            // buttonsEnabled decides whether button 5 is shown when racing resumes.
            case 11:
                Game.nextScreen = 10;
                GameScreen.buttonsEnabled = true;
                screen.disableSoftKeys();
                screen.showButton((byte)3);
                break;

            case 10:
                Game.nextScreen = 11;
                GameScreen.buttonsEnabled = false;
                screen.disableSoftKeys();
                break;

            case 23:
                // handled stops the option-value step at the end from opening another menu once
                // racing has resumed.
                handled = true;
                Game.frameTimer.reset();
                board.unloadHeader();
                Game.keyState = 4;
                lastKey = -1;
                if(GameScreen.buttonsEnabled)
                {
                    game.state.disableSoftKeys();
                    game.state.showButton((byte)5);
                }
                break;
            }
            break;

        case 1:
            // Codes 8 and 21 leave without acting. Any other code restarts the race: it resets the
            // timer and the start time, calls newGame and sets needsNewGame, which blocks the
            // boost calls in handleKeyPress while it stays set.
            if(keyCode == 8 || keyCode == 21)
            {
                return;
            } else
            {
                handled = true;
                Game.frameTimer.reset();
                board.unloadHeader();
                Game.keyState = 4;
                logic.startTime = System.currentTimeMillis();
                logic.newGame();
                logic.needsNewGame = true;
                logic.passedHalf = false;
                if(GameScreen.buttonsEnabled)
                {
                    game.state.disableSoftKeys();
                    game.state.showButton((byte)5);
                }
                break;
            }

        case 3:
            // Codes 8 and 21 return early. Any other code goes to the main menu and releases both
            // the race images and the menu header.
            if(keyCode == 8 || keyCode == 21)
            {
                return;
            } else
            {
                MenuScreen.currentMenu = 0;
                Game.mode = 0;
                setState(1, true);
                cleanupForState(4);
                cleanupForState(2);
                break;
            }

        case 4:
            if(board.entries[board.items[selectedMode].phase].startIndex != -1 && board.entries[board.items[selectedMode].phase].startIndex != -2)
            {
                switch(board.entries[board.items[selectedMode].phase].startIndex)
                {
                case 23:
                    cleanupForState(18);
                    // soundFlag 0 returns to menu 0, and soundFlag 1 picks menu 24 or 16 depending
                    // on Game.active. Any other value keeps MenuScreen.currentMenu unchanged.
                    if(Game.soundFlag == 0)
                        MenuScreen.currentMenu = 0;
                    else
                    if(Game.soundFlag == 1)
                    {
                        if(Game.active)
                        {
                            // This is checked before itemCount advances below. On the last item
                            // with its buffer at or past the maximum, state 20 is shown instead. The break
                            // leaves the action switch, skipping the scene change, the counter
                            // update and the sound.
                            if(Game.itemCount == Game.maxItems - 1 && Game.buffer[Game.itemCount] >= board.maxCounts[Game.itemCount])
                            {
                                board.loadImages(20);
                                Game.keyState = 20;
                                break;
                            }
                            MenuScreen.currentMenu = 24;
                        } else
                        {
                            MenuScreen.currentMenu = 16;
                            layoutMenu(0, false);
                        }
                    }
                    Game.mode = 0;
                    setState(1, true);
                    cleanupForState(4);
                    // With soundFlag 1 and Game.active, the item counter advances but never past
                    // maxItems, and Game.stage and the new item's buffer entry start at 0.
                    // Otherwise, the buffer entry grows by one only when it equals stage - 1 and
                    // is then capped at itemIndex. Example: stage 3 and buffer 2 give 3, lowered
                    // to itemIndex if that is smaller.
                    if(Game.soundFlag == 1)
                        if(Game.active)
                        {
                            if(Game.itemCount < Game.maxItems)
                                Game.itemCount++;
                            Game.stage = 0;
                            Game.buffer[Game.itemCount] = 0;
                        } else
                        {
                            if(Game.buffer[Game.itemCount] == Game.stage - 1)
                                Game.buffer[Game.itemCount]++;
                            System.out.println(Game.stage + "   won race challenge boss " + Game.buffer[Game.itemCount]);
                            if(Game.buffer[Game.itemCount] > Game.itemIndex)
                                Game.buffer[Game.itemCount] = Game.itemIndex;
                        }
                    Game.audioPlayer.playSound();
                    break;
                }
            }
            // boostTimer is zeroed for every selection in menu 4, including entries with
            // startIndex -1 or -2 and the early break to state 20.
            logic.boostTimer = 0;
            break;
        }
        // The selected entry's option value names the next menu, and its items are reset only when
        // that menu differs from the current one.
        if(!handled && board.hasOptionValue(selectedMode))
        {
            int target = board.getOptionValue(selectedMode);
            layoutMenu(target, target != selectedMode);
        }
    }

    @Override
    public void onFocus(boolean flag)
    {
        // passedHalf is cleared on every call, whatever the flag.
        logic.passedHalf = false;
        if(!flag)
        {
            // With flag false, this builds a new car view and menu board, resumes the race logic
            // and lays out menu 0. With flag true during state 4, it opens the in-race menu in
            // state 2 instead.
            carView = new CarView(game);
            logic.resume();
            board = new MenuView(game);
            board.setItemCounts(16, 5);
            layoutMenu(0, true);
            tick = 0;
            Game.posIndex = 0;
            screen.disableSoftKeys();
        } else
        if(Game.keyState == 4)
        {
            layoutMenu(0, true);
            Game.keyState = 2;
            board.loadResources();
        }
        // The shared button array is created with 50 entries on first use and reused afterwards.
        if(GameScreen.buttonPressed == null)
            GameScreen.buttonPressed = new boolean[50];
    }

    /**
     * Makes menuId the selected menu, records the one shown before it, and fills its board items;
     * flag resets the item's selection first. A menuId of -1 becomes menu 0 with a reset, and the
     * previous mode recorded is then 0.
     */
    public void layoutMenu(int menuId, boolean flag)
    {
        GameScreen.menuImages.setFont(GameScreen.tileSetB);
        if(menuId == -1)
        {
            previousMode = 0;
            selectedMode = 0;
            menuId = 0;
            flag = true;
        }
        previousMode = selectedMode;
        selectedMode = menuId;
        board.setVisibleCount(16);
        // Menu 4 uses board mode 0, and every other menu uses mode 2.
        if(menuId == 4)
            board.setMode(0);
        else
            board.setMode(2);
        if(flag)
            board.items[menuId].reset();
        board.layoutPanel(5);
        switch(menuId)
        {
        case 0:
        {
            // Each id pairs with the action at the same index, and actions[2] stays 0 from array
            // creation. The third id is Game.nextScreen, which handleSelection switches between 10
            // and 11.
            int ids[] = {
                23, 16, Game.nextScreen, 68, 24
            };
            int actions[] = new int[ids.length];
            actions[0] = -1;
            actions[1] = 1;
            actions[3] = 2;
            actions[4] = 3;
            board.configureItems(menuId, ids, actions, -1, -1, ids.length, -1, -1, -1, -1);
            board.setItems(menuId, ids, ids.length);
            break;
        }

        case 4:
            GameScreen.selectedButton = -1;
            // Which two entries menu 4 lists depends on the result. With Game.active, raceStage 1
            // gives ids 23 and 16 and any other stage gives 16 and 24. Without it, a raceStage
            // below 3 gives 23 and 16. drawByMode uses the same tests to choose its win or lose
            // text.
            if(Game.active)
            {
                if(logic.playerCar.raceStage == 1)
                {
                    int ids[] = {
                        23, 16
                    };
                    int actions[] = new int[ids.length];
                    actions[0] = -1;
                    actions[1] = 1;
                    board.configureItems(menuId, ids, actions, -1, -1, ids.length, -1, -1, -1, -1);
                    board.setItems(menuId, ids, ids.length);
                } else
                {
                    int ids[] = {
                        16, 24
                    };
                    int actions[] = new int[ids.length];
                    actions[0] = 1;
                    actions[1] = 3;
                    board.configureItems(menuId, ids, actions, -1, -1, ids.length, -1, -1, -1, -1);
                    board.setItems(menuId, ids, ids.length);
                }
            } else
            if(logic.playerCar.raceStage < 3)
            {
                int ids[] = {
                    23, 16
                };
                int actions[] = new int[ids.length];
                actions[0] = -1;
                actions[1] = 1;
                board.configureItems(menuId, ids, actions, -1, -1, ids.length, -1, -1, -1, -1);
                board.setItems(menuId, ids, ids.length);
            } else
            {
                int ids[] = {
                    16, 24
                };
                int actions[] = new int[ids.length];
                actions[0] = 1;
                actions[1] = 3;
                board.configureItems(menuId, ids, actions, -1, -1, ids.length, -1, -1, -1, -1);
                board.setItems(menuId, ids, ids.length);
            }
            break;

        case 1:
            // Menus 1 and 3 are text dialogs. Their text is wrapped to the screen width less four
            // margins, the panel is sized as in drawMessage, and previousMode is passed to
            // configureItems.
            GameScreen.hudStore.wrapText(GameScreen.menuImages, GameScreen.textStore.getText(47), Game.screenWidth - (MenuView.panelX << 2));
            GameScreen.menuImages.setFont(GameScreen.tileSetB);
            MenuView.panelHeight = (GameScreen.menuImages.stringHeight("A") * GameScreen.hudStore.getLineCount() << 1) + (MenuView.panelX << 1);
            MenuView.panelY = Game.screenHeight - MenuView.panelHeight >> 1;
            board.configureItems(menuId, null, null, -1, -1, 0, -1, previousMode, 2, 3);
            break;

        case 2:
        {
            // The number of lines that fit is the screen height less 30, divided by one and a
            // quarter font heights. Example: height 320 and font height 16 give 290 / 20 = 14
            // lines.
            int lines = (Game.screenHeight - 30) / (Game.fontHeight + (Game.fontHeight >> 2));
            String message = GameScreen.textStore.getText(54);
            screen.hud.setText(message, lines, false);
            board.configureItems(menuId, null, null, 68, -1, 0, -1, 0, -1, 1);
            break;
        }

        case 3:
            GameScreen.hudStore.wrapText(GameScreen.menuImages, GameScreen.textStore.getText(48), Game.screenWidth - (MenuView.panelX << 2));
            GameScreen.menuImages.setFont(GameScreen.tileSetB);
            MenuView.panelHeight = (GameScreen.menuImages.stringHeight("A") * GameScreen.hudStore.getLineCount() << 1) + (MenuView.panelX << 1);
            MenuView.panelY = Game.screenHeight - MenuView.panelHeight >> 1;
            board.configureItems(menuId, null, null, -1, -1, 0, -1, previousMode, 2, 3);
            break;
        }
    }

    @Override
    public void onKeyPressed(int keyCode)
    {
        // Keys are ignored while Game.loaded is set, that is, while the loader runs.
        if(!Game.loaded)
        {
            // Outside state 7, code 15 is remapped. In state 4 it becomes 27, which opens the
            // menu. In menu 0 it resumes racing directly, and the unchanged 15 then reaches
            // handleKeyPress, which has no state 4 case for it. Anywhere else it becomes 29.
            if(keyCode == 15 && Game.keyState != 7)
                if(Game.keyState == 4)
                    keyCode = 27;
                else
                if(selectedMode == 0)
                {
                    Game.frameTimer.reset();
                    board.unloadHeader();
                    Game.keyState = 4;
                    lastKey = -1;
                    if(GameScreen.buttonsEnabled)
                    {
                        game.state.disableSoftKeys();
                        game.state.showButton((byte)5);
                    }
                } else
                {
                    keyCode = 29;
                }
            switch(Game.keyState)
            {
            default:
                handleKeyPress(keyCode);
                break;

            case 2:
            case 18:
                handleMenuKey(keyCode);
                break;
            }
        }
    }

    /**
     * Draws one loading frame, a gauge on black with a red needle, and then advances
     * Game.posIndex. perc is posIndex * 100 / 20, so loading takes 20 steps of 5 percent. At 100
     * percent it ends loading: it enters state 4, clears Game.loaded and resets posIndex to 0.
     */
    public void drawLoading(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        if(gaugeImage == null)
            gaugeImage = ImageLoader.getImage(0x7402);
        perc = Game.posIndex * 100 / 20;
        if(perc >= 100)
            perc = 100;
        graphics.setColor(0xffffff);
        int barWidth = (Game.screenWidth / 100) * 100 + 4;
        short height = Game.screenHeight;
        short width = Game.screenWidth;
        Drawing.drawImage(graphics, gaugeImage, (Game.screenWidth - gaugeImage.getWidth()) / 2, (Game.screenHeight - gaugeImage.getHeight()) / 2, 20);
        // The angle passed is 3.6 times perc, so 50 percent gives 180 and 100 percent gives 360.
        // The first two entries of the result are used as the needle's end point.
        needlePoint = screen.circlePoint((short)(3.6F * perc), Game.screenWidth / 2, Game.screenHeight / 2, gaugeImage.getWidth() / 2);
        graphics.setColor(255, 0, 0);
        graphics.drawLine(needlePoint[0], needlePoint[1], Game.screenWidth / 2, Game.screenHeight / 2);
        if(perc < 100)
        {
            Game.posIndex++;
        } else
        {
            Game.keyState = 4;
            Game.loaded = false;
            Game.posIndex = 0;
            if(GameScreen.buttonsEnabled)
            {
                game.state.disableSoftKeys();
                game.state.showButton((byte)5);
            }
        }
    }

    /**
     * Draws text 6 centered just above the middle of a black screen, and restores the full clip
     * before drawing the soft keys.
     */
    public void drawIntro(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        GameScreen.menuImages.drawString(graphics, GameScreen.textStore.getText(6), Game.screenWidth >> 1, (Game.screenHeight >> 1) - 10, 17);
        graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        game.drawSoftKeys(2, 3, graphics, false);
    }

    /**
     * The header text is drawn at y 8, and the HUD text below it at headerOffset + 23.
     */
    public void drawPause(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        String s = GameScreen.textStore.getText(18);
        GameScreen.menuImages.setFont(GameScreen.tileSetA);
        GameScreen.menuImages.drawString(graphics, s, Game.screenWidth >> 1, 8, 17);
        screen.hud.drawText(graphics, Game.headerOffset + (5 * 3) + 8, true);
        graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        game.drawSoftKeys(60, -1, graphics, false);
    }

    /**
     * Chooses what to paint from Game.keyState. Race and menu states draw the scene, most dialog
     * states draw on black, and unlisted states draw nothing.
     */
    public void drawByMode(Graphics graphics)
    {
        switch(Game.keyState)
        {
        default:
            break;

        case 1:
            drawScene(graphics);
            break;

        case 3:
            drawPause(graphics);
            break;

        case 11:
            graphics.setColor(0);
            graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
            drawIntro(graphics);
            break;

        case 12:
            graphics.setColor(0);
            graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
            carView.paint(graphics);
            break;

        case 15:
            graphics.setColor(0);
            graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
            drawMessage(graphics, GameScreen.textStore.getText(12));
            break;

        case 9:
            graphics.setColor(0);
            graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
            Game.audioPlayer.drawState(graphics, Game.keyState);
            break;

        case 17:
            drawScene(graphics);
            drawMessage(graphics, GameScreen.textStore.getText(61));
            break;

        case 7:
            graphics.setColor(0);
            graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
            // State 7 advances the audio player inside the paint pass, so it moves forward only as
            // frames are drawn.
            Game.audioPlayer.update();
            Game.audioPlayer.render(graphics);
            break;

        case 4:
            drawScene(graphics);
            break;

        case 2:
            if(selectedMode != 1);
            drawScene(graphics);
            board.paintScreen(graphics, selectedMode);
            break;

        case 20:
            drawOverlay(graphics);
            // State 20 fills the screen with a two-colour box, draws the background centered, and
            // draws the overlay 10 pixels from the right edge.
            logic.fillBox(graphics, 0, 0, Game.screenWidth, Game.screenHeight, 0x032427, 0xd8e5);
            Drawing.drawImage(graphics, board.backgroundImage, (Game.screenWidth - board.backgroundImage.getWidth()) / 2, (Game.screenHeight - board.backgroundImage.getHeight()) / 2, 20);
            Drawing.drawImage(graphics, board.overlayImage, (Game.screenWidth - board.overlayImage.getWidth()) - 10, (Game.screenHeight - board.overlayImage.getHeight()) / 2, 20);
            game.drawSoftKeys(42, -1, graphics, false);
            break;

        case 16:
            graphics.setColor(0);
            graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
            GameScreen.menuImages.setFont(GameScreen.tileSetB);
            GameScreen.hudStore.wrapText(GameScreen.menuImages, GameScreen.textStore.getText(65), Game.screenWidth);
            // The box is two line heights tall and centered vertically; the text starts half the
            // width of an R below the box top.
            int boxHeight = GameScreen.menuImages.stringHeight("A") << 1;
            int boxY = (Game.screenHeight >> 1) - (boxHeight >> 1);
            game.drawButton(graphics, 0, boxY, Game.screenWidth, boxHeight, 0x3a3a3c);
            GameScreen.hudStore.paint(graphics, (Game.screenWidth - GameScreen.hudStore.getTextWidth()) >> 1, (GameScreen.menuImages.getCharWidth('R') >> 1) + boxY, 17);
            game.drawSoftKeys(67, -1, graphics, false);
            break;

        case 18:
            drawScene(graphics);
            drawOverlay(graphics);
            // The result table is drawn only when the selected menu is -1 or 4; any other menu
            // paints through the board.
            if(selectedMode == -1 || selectedMode == 4)
            {
                board.paintList(graphics, selectedMode);
                int halfLine = GameScreen.menuImages.stringHeight("A") >> 1;
                // margin is 2 pixels per whole 176 pixels of width, with the division done first;
                // a width of 240 gives 2.
                int margin = (Game.screenWidth / 176) * 2;
                // All label panels are sized and aligned by the width of text 132, so every label
                // is laid out as if it were that wide. The rows start an eleventh of the height
                // above the screen middle and step down by LapLayout.rowSpacing.
                int panelWidth = (GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(132).toString()) * 2 + margin * 2) + (Game.screenWidth / 15) * 2;
                board.drawPanel(graphics, ((Game.screenWidth >> 1) - GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(132).toString())) - margin - Game.screenWidth / 15, ((Game.screenHeight >> 1) - Game.screenHeight / 11 + LapLayout.rowSpacing) - halfLine - GameScreen.menuImages.stringHeight("A"), panelWidth, GameScreen.menuImages.stringHeight("A") * 9, 0x032427, 0xd8e5, true);
                board.drawPanel(graphics, ((Game.screenWidth >> 1) - GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(132).toString())) - 6 - margin, ((Game.screenHeight >> 1) - Game.screenHeight / 11 + LapLayout.rowSpacing) - halfLine, GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(132).toString()) + (6 * 2), GameScreen.menuImages.stringHeight("A") + halfLine, 0x032427, 0xd8e5, true);
                GameScreen.menuImages.drawString(graphics, GameScreen.textStore.getText(129), ((Game.screenWidth >> 1) - GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(132).toString())) - margin, ((Game.screenHeight >> 1) - Game.screenHeight / 11 + LapLayout.rowSpacing) - (halfLine >> 1), 20);
                board.drawPanel(graphics, ((Game.screenWidth >> 1) - GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(132).toString())) - 6 - margin, ((Game.screenHeight >> 1) - Game.screenHeight / 11 + (LapLayout.rowSpacing * 2)) - halfLine, GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(132).toString()) + (6 * 2), GameScreen.menuImages.stringHeight("A") + halfLine, 0x032427, 0xd8e5, true);
                GameScreen.menuImages.drawString(graphics, GameScreen.textStore.getText(130), ((Game.screenWidth >> 1) - GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(132).toString())) - margin, ((Game.screenHeight >> 1) - Game.screenHeight / 11 + (LapLayout.rowSpacing * 2)) - (halfLine >> 1), 20);
                board.drawPanel(graphics, ((Game.screenWidth >> 1) - GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(132).toString())) - 6 - margin, ((Game.screenHeight >> 1) - Game.screenHeight / 11 + (LapLayout.rowSpacing * 3)) - halfLine, GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(132).toString()) + (6 * 2), GameScreen.menuImages.stringHeight("A") + halfLine, 0x032427, 0xd8e5, true);
                GameScreen.menuImages.drawString(graphics, GameScreen.textStore.getText(131), ((Game.screenWidth >> 1) - GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(132).toString())) - margin, ((Game.screenHeight >> 1) - Game.screenHeight / 11 + (LapLayout.rowSpacing * 3)) - (halfLine >> 1), 20);
                board.drawPanel(graphics, ((Game.screenWidth >> 1) - GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(132).toString())) - 6 - margin, ((Game.screenHeight >> 1) - Game.screenHeight / 11 + (LapLayout.rowSpacing * 4)) - halfLine, GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(132).toString()) + (6 * 2), GameScreen.menuImages.stringHeight("A") + halfLine, 0x032427, 0xd8e5, true);
                GameScreen.menuImages.drawString(graphics, GameScreen.textStore.getText(132), ((Game.screenWidth >> 1) - GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(132).toString())) - margin, ((Game.screenHeight >> 1) - Game.screenHeight / 11 + (LapLayout.rowSpacing * 4)) - (halfLine >> 1), 20);
                board.drawPanel(graphics, (Game.screenWidth >> 1) + LapLayout.valueOffset, ((Game.screenHeight >> 1) - Game.screenHeight / 11 + LapLayout.rowSpacing) - halfLine, GameScreen.menuImages.stringWidth("00:00:00") + 2, GameScreen.menuImages.stringHeight("A") + halfLine, 0x032427, 0xd8e5, true);
                GameScreen.menuImages.drawString(graphics, logic.totalMinutes + ":" + logic.totalSeconds + ":" + logic.totalCentis, (Game.screenWidth >> 1) + LapLayout.valueOffset + 4, ((Game.screenHeight >> 1) - Game.screenHeight / 11 + LapLayout.rowSpacing) - (halfLine >> 1), 20);
                board.drawPanel(graphics, (Game.screenWidth >> 1) + LapLayout.valueOffset, ((Game.screenHeight >> 1) - Game.screenHeight / 11 + (LapLayout.rowSpacing * 2)) - halfLine, GameScreen.menuImages.stringWidth("00:00:00") + 2, GameScreen.menuImages.stringHeight("A") + halfLine, 0x032427, 0xd8e5, true);
                // Shows the place, then the number of cars in the race.
                GameScreen.menuImages.drawString(graphics, logic.placeNumber + "/" + (logic.opponentCount + 1), (Game.screenWidth >> 1) + LapLayout.valueOffset + 4, ((Game.screenHeight >> 1) - Game.screenHeight / 11 + (LapLayout.rowSpacing * 2)) - (halfLine >> 1), 20);
                board.drawPanel(graphics, (Game.screenWidth >> 1) + LapLayout.valueOffset, ((Game.screenHeight >> 1) - Game.screenHeight / 11 + (LapLayout.rowSpacing * 3)) - halfLine, GameScreen.menuImages.stringWidth("00:00:00") + 2, GameScreen.menuImages.stringHeight("A") + halfLine, 0x032427, 0xd8e5, true);
                GameScreen.menuImages.drawString(graphics, " " + Game.scoreValue, (Game.screenWidth >> 1) + LapLayout.valueOffset + 4, ((Game.screenHeight >> 1) - Game.screenHeight / 11 + (LapLayout.rowSpacing * 3)) - (halfLine >> 1), 20);
                board.drawPanel(graphics, (Game.screenWidth >> 1) + LapLayout.valueOffset, ((Game.screenHeight >> 1) - Game.screenHeight / 11 + (LapLayout.rowSpacing * 4)) - halfLine, GameScreen.menuImages.stringWidth("00:00:00") + 2, GameScreen.menuImages.stringHeight("A") + halfLine, 0x032427, 0xd8e5, true);
                GameScreen.menuImages.drawString(graphics, " " + Game.bonusValue, (Game.screenWidth >> 1) + LapLayout.valueOffset + 4, ((Game.screenHeight >> 1) - Game.screenHeight / 11 + (LapLayout.rowSpacing * 4)) - (halfLine >> 1), 20);
                // The verdict uses the same tests as menu 4 in layoutMenu, so the listed entries
                // match the message shown.
                if(Game.active)
                    if(logic.playerCar.raceStage == 1)
                    {
                        Drawing.drawImage(graphics, board.backgroundImage, Game.screenWidth >> 1, board.backgroundImage.getHeight() >> 1, 3);
                        GameScreen.menuImages.drawString(graphics, "You Won", Game.screenWidth / 2, board.backgroundImage.getHeight() >> 1, 20);
                    } else
                    {
                        GameScreen.menuImages.drawString(graphics, "You Lose", (Game.screenWidth - GameScreen.menuImages.stringWidth("You Lose")) / 2, board.backgroundImage.getHeight() >> 1, 20);
                    }
                else
                if(logic.playerCar.raceStage < 3)
                {
                    Drawing.drawImage(graphics, board.backgroundImage, Game.screenWidth >> 1, board.backgroundImage.getHeight() >> 1, 3);
                    GameScreen.menuImages.drawString(graphics, "You Won", Game.screenWidth / 2, board.backgroundImage.getHeight() >> 1, 20);
                } else
                {
                    GameScreen.menuImages.drawString(graphics, "You Lose", (Game.screenWidth - GameScreen.menuImages.stringWidth("You Lose")) / 2, board.backgroundImage.getHeight() >> 1, 20);
                }
            } else
            {
                board.paintScreen(graphics, selectedMode);
            }
            break;
        }
    }

    public void drawOverlay(Graphics graphics)
    {
    }

    /**
     * Draws the speed gauge at x 55 with two bar images clipped by offset, and the current speed
     * centered in the gauge.
     */
    public void drawTrack(Graphics graphics)
    {
        GameScreen.menuImages.setFont(GameScreen.tileSetC);
        if(logic != null && logic.segmentHeight != null && logic.boostTimer > 0)
            offset = (leftBarImage.getHeight() / (logic.segmentHeight.length * Game.levelByte)) * logic.boostTimer / 25;
        int barWidth = leftBarImage.getWidth();
        int barHeight = leftBarImage.getHeight();
        Drawing.drawImage(graphics, gaugeImage, 55, 0, 20);
        // The clip's top edge moves up by offset as the boost timer grows.
        int clipY = (gaugeImage.getHeight() - LapLayout.trackInsetX) - (int)offset;
        graphics.setClip(LapLayout.trackInsetX + 55, clipY, barWidth, barHeight);
        Drawing.drawImage(graphics, leftBarImage, 55 + LapLayout.trackInsetX, gaugeImage.getHeight() - LapLayout.trackInsetY, 36);
        int rightX = (gaugeImage.getWidth() + 55) - LapLayout.trackInsetX - rightBarImage.getWidth();
        int rightY = gaugeImage.getHeight() - LapLayout.trackInsetY;
        int rightWidth = rightBarImage.getWidth();
        int rightHeight = rightBarImage.getHeight();
        graphics.setClip(rightX, rightY - (int)offset, rightWidth, rightHeight);
        Game.screenBuffer.drawImageRegion(graphics, rightBarImage, rightX, rightY, 0, 0, rightWidth, rightHeight, 2, 1);
        // The full-screen clip is restored before the speed text, so later drawing is not cut off.
        graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        // This works out to 55 + (gauge width - text width) / 2, which centers the speed
        // horizontally over the gauge.
        int textX = (gaugeImage.getWidth() + 55) - (gaugeImage.getWidth() + GameScreen.menuImages.stringWidth(String.valueOf(logic.speed))) / 2;
        int textY = gaugeImage.getHeight() - (gaugeImage.getHeight() + GameScreen.menuImages.getHeight()) / 2;
        GameScreen.menuImages.drawString(graphics, String.valueOf(logic.speed), textX, textY, 20);
    }

    /**
     * Loads a state's assets, the counterpart of cleanupForState. For state 4 it is called once
     * per loading step. The RaceTrack loads its own part at every step, step 3 adds the gauge and
     * both bars, and step 5 adds the three badges if they are not already loaded.
     */
    public void applyState(int step, int state)
    {
        switch(state)
        {
        default:
            break;

        case 18:
            board.loadImages(18);
            break;

        case 20:
            board.loadImages(20);
            break;

        case 2:
            board.loadResources();
            break;

        case 4:
            logic.loadImages(step);
            switch(step)
            {
            default:
                break;

            case 5:
                if(topRightBadge == null)
                {
                    topRightBadge = ImageLoader.getImage(0xb402);
                    midRightBadge = ImageLoader.getImage(0xb401);
                    leftBadge = ImageLoader.getImage(0xb400);
                }
                break;

            case 3:
                // Both bars are loaded from the same image id.
                gaugeImage = ImageLoader.getImage(0x7402);
                leftBarImage = ImageLoader.getImage(0x7403);
                rightBarImage = ImageLoader.getImage(0x7403);
                break;
            }
            break;
        }
    }

    /**
     * Paints black, then the race, the boost gauge and the side badges in that order, so later
     * parts draw over earlier ones. drawTrack and drawSideBadges need the images loaded at
     * applyState steps 3 and 5.
     */
    public void drawScene(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        drawPlayfield(graphics);
        drawTrack(graphics);
        drawSideBadges(graphics);
    }

    public void drawPlayfield(Graphics graphics)
    {
        logic.paint(graphics);
    }

    /**
     * Called for codes 15 and 29 from handleMenuKey; it opens the menu named by the current menu's
     * action value.
     */
    public void advanceMenu()
    {
        // Only menus that have an action value move back, and the target keeps its item state.
        if(board.hasAction(selectedMode))
        {
            int action = board.getActionValue(selectedMode);
            layoutMenu(action, false);
        }
    }

    /**
     * Recomputes the slot table, then draws two badges flush with the right edge, one at the top
     * and one at mid-height, and a third at the left edge at mid-height.
     */
    public void drawSideBadges(Graphics graphics)
    {
        layoutSlots();
        Drawing.drawImage(graphics, topRightBadge, Game.screenWidth - topRightBadge.getWidth(), 0, 20);
        Drawing.drawImage(graphics, midRightBadge, Game.screenWidth - midRightBadge.getWidth(), Game.screenHeight / 2, 20);
        Drawing.drawImage(graphics, leftBadge, 0, Game.screenHeight / 2, 20);
    }

    /**
     * Static and shared by the key handlers and drawByMode; in state 18, the values -1 and 4 show
     * the result table.
     */
    public static int selectedMode;
    /**
     * Set by layoutMenu to the menu that was selected before the current one.
     */
    public int previousMode;
    /**
     * Static, so every instance shares one board; onVisibility(false) clears it and onFocus(false)
     * replaces it.
     */
    public static MenuView board;
    public CarView carView;
    public static int slotX[] = new int[6];
    public static int slotY[] = new int[6];
    public static int slotWidth[] = new int[6];
    public static int slotHeight[] = new int[6];
    public static int tick;
    public static int hoverDelay = 10;
    public static int holdLimit = 50;
    /**
     * Holds -1 after racing resumes from the menu, from pause or from menu 0.
     */
    public static int lastKey;
    /**
     * Loading percentage from 0 to 100, set by drawLoading.
     */
    public int perc;
    /**
     * Set at loading step 10 so that music starts once, and cleared before a reload from state 15.
     */
    public boolean challengeStarted;
    public boolean keyLatch;
    /**
     * Fetched by drawLoading and at applyState step 3, and cleared by cleanupForState(4).
     */
    public Image gaugeImage;
    public Image leftBarImage;
    public Image rightBarImage;
    public Image topRightBadge;
    public Image midRightBadge;
    public Image leftBadge;
    /**
     * Result of circlePoint; only entries 0 and 1 are read.
     */
    public short needlePoint[];
    public RaceTrack logic;
    /**
     * Pixel shift of the bar clip, kept between frames.
     */
    public float offset;
    /**
     * Taken from GameScreen.instance in the constructor.
     */
    public GameScreen screen;
    public Game game;
}
