/*
 * Drives the game's menus. setMenu builds the entries and text panel for a numeric menu id.
 * onKeyPressed maps keys to scrolling, selection and value cycling, and with8Game or advanceMenu
 * act on the chosen entry and usually call setMenu again. The static currentMenu and the
 * previousMenu field hold the menu ids, and several branches depend on which menu came before;
 * purchases, car choice, stage choice and saved records flow through static Game fields, with
 * upgradeCosts pricing each car index. MenuView and CarView are built in onFocus when it receives
 * false and dropped in onVisibility on false, so setMenu and the key and render handlers need
 * onFocus to have run first, and races start through startRace or the random-track branch of
 * with8Game, both ending in setState(2, true).
 */
package unnamed;

import java.util.Random;

import main.GameMIDlet;

public class MenuScreen extends BaseScene
{

    /**
     * Id of the menu now shown; being static it keeps its value across MenuScreen instances, and
     * onFocus rebuilds that menu on entry. setMenu and with8Game's case 4 change it, and onRender
     * chooses what to draw from it.
     */
    public static int currentMenu;
    /**
     * Upgrade price per index, read with Game.selectedCar; index 0 costs nothing.
     */
    public static int[] upgradeCosts = new int[5];
	public MenuView view;
	public CarView carView;
    /**
     * Menu shown before the last setMenu call; menu 24 picks its text from it, menu 13 clears
     * Game.soundFlag when it was 0, and advanceMenu returns from 21 to 17 with it.
     */
    public int previousMenu;
	/**
	 * Taken from getTag() in the constructor and passed to both views when onFocus creates them.
	 */
	public Game game;
	/**
	 * GameScreen.instance at construction; used for soft keys, buttons and the HUD text.
	 */
	public GameScreen host;
	
    /**
     * Read by the menu 20 prompt, by the affordability check in menu 21 and by the charge in menu
     * 20's confirmation; costs rise with the index, so index 4 is the dearest at 95000.
     */
    static
    {
        upgradeCosts[0] = 0;
        upgradeCosts[1] = 6000;
        upgradeCosts[2] = 16000;
        upgradeCosts[3] = 42000;
        upgradeCosts[4] = 95000;
    }

    /**
     * Source of the race level and of the random track picks in menu 13.
     */
    public Random random;
    /**
     * Target key sequence and rolling buffer of the last keys typed in menu 2.
     */
    public int cheatCode[];
    public int cheatInput[];
    public int reverseCheatCode[];
    public int reverseCheatInput[];

    /**
     * view and carView stay null here; onFocus creates them, so nothing that reads them may run
     * before onFocus(false).
     */
    public MenuScreen()
    {
        random = new Random();
        cheatCode = new int[] {17, 25, 19, 20};
        cheatInput = new int[cheatCode.length];
        reverseCheatCode = new int[] {20, 19, 25, 17};
        reverseCheatInput = new int[reverseCheatCode.length];
        game = (Game)getTag();
        Settings.frameDelay = 70L;
        Settings.useFrameDelay = true;
        host = GameScreen.instance;
        
        // Game.mode starts at 0; onFocus copies it into the phase of the current menu's items.
        Game.mode = 0;
    }

	

    // Keeps the last key presses and turns the cheat on when they match the sequence
	public void checkCheatCode(int iKey)
{
		// The target is rewritten on every call, so the sequence matched is 17, 25, 25, 17 rather
		// than the one set in the constructor.
		cheatCode[0] = 17;
		cheatCode[1] = 25;
		cheatCode[2] = 25;
		cheatCode[3] = 17;
        // cheatInput is nulled after a match or by checkReverseCheatCode, so it is rebuilt as
        // zeros and the next match needs four fresh keys.
        if(cheatInput == null)
            cheatInput = new int[cheatCode.length];
        // Shifts the buffer left and appends the key, keeping the last four keys oldest first;
        // after pressing 3, 17, 25, 25, 17 the buffer is 17, 25, 25, 17 and matches.
        for(int i = 0; i < cheatCode.length - 1; i++)
            cheatInput[i] = cheatInput[i + 1];

        cheatInput[cheatCode.length - 1] = iKey;
        boolean flg = true;
        for(int i = 0; i < cheatCode.length; i++)
            if(cheatCode[i] != cheatInput[i])
                flg = false;

        if(flg)
        {
            // A match sets Game.busy and zeroes messageTimer; onKeyPressed ignores keys while
            // messageTimer is below 20, and nulling the buffer makes the next match start from
            // scratch.
            Game.busy = true;
            view.messageTimer = 0;
            cheatInput = null;
        }
    }

    // Same as checkCheatCode, but turns the cheat off again
    public void checkReverseCheatCode(int iKey)
    {
        // Rewritten on every call, so the sequence matched is 25, 17, 17, 25.
        reverseCheatCode[0] = 25;
        reverseCheatCode[1] = 17;
        reverseCheatCode[2] = 17;
        reverseCheatCode[3] = 25;
        if(reverseCheatInput == null)
            reverseCheatInput = new int[reverseCheatCode.length];
        for(int i = 0; i < reverseCheatCode.length - 1; i++)
            reverseCheatInput[i] = reverseCheatInput[i + 1];

        reverseCheatInput[reverseCheatCode.length - 1] = iKey;
        boolean flg = true;
        for(int i = 0; i < reverseCheatCode.length; i++)
            if(reverseCheatCode[i] != reverseCheatInput[i])
                flg = false;

        if(flg)
        {
            // Clears Game.busy and both buffers, so a partly typed forward sequence is dropped
            // along with this one.
            Game.busy = false;
            view.messageTimer = 0;
            reverseCheatInput = null;
            cheatInput = null;
        }
    }

    @Override
    public void onKeyReleased(int iKey)
    {
        // Releasing any key clears both view flags.
        view.pressedFlag = 0;
        view.otherFlag = 0;
    }

    /**
     * Switches to menu iFlag: records the old id, resets the menu's items when flg is true, then
     * fills entries and layout per id; ids not listed only get the common setup. onFocus passes
     * false to keep the saved selection, and with8Game's fallback passes true only when the target
     * differs from the current menu.
     */
    public void setMenu(int iFlag, boolean flg)
    {
        // -1 means a full reset to the main menu: both ids go to 0 and flg is forced true so menu
        // 0's items are reset.
        if(iFlag == -1)
        {
            previousMenu = 0;
            currentMenu = 0;
            iFlag = 0;
            flg = true;
        }
        // Must run before currentMenu changes; in the -1 case previousMenu ends as 0 anyway.
        previousMenu = currentMenu;
        currentMenu = iFlag;
        view.setVisibleCount(16);
        view.setMode(2);
        if(flg)
            view.items[iFlag].reset();
        // CarView reads the active menu id from this static field.
        CarView.activeMenu = iFlag;
        int buttons2[];
        int buttons[] = null;
        switch(iFlag)
        {
        default:
            break;

        // Text panel: wrap the text to the screen width minus four panel margins, then size the
        // panel as twice the wrapped line height plus two margins and center it. With stringHeight
        // 10, three lines and panelX 8: (10 * 3 << 1) + (8 << 1) = 76; on a 320-high screen panelY
        // = (320 - 76) >> 1 = 122, since the subtraction binds before the shift.
        case 9:
	        GameScreen.hudStore.wrapText(GameScreen.menuImages, GameScreen.textStore.getText(113), Game.screenWidth - (MenuView.panelX << 2));
	        GameScreen.menuImages.setFont(GameScreen.tileSetB);
	        MenuView.panelHeight = (GameScreen.menuImages.stringHeight("A") * GameScreen.hudStore.getLineCount() << 1) + (MenuView.panelX << 1);
            MenuView.panelY = Game.screenHeight - MenuView.panelHeight >> 1;
            view.configureItems(iFlag, null, null, -1, -1, 0, 14, 12, 2, 3);
            
            break;
            
        // A single entry, 105; with8Game toggles nextScreen and the soft buttons when it is
        // chosen.
        case 10:
            buttons = new int[1];
            buttons2 = new int[1];
            buttons[0] = 105;
            buttons2[0] = -1;
            int i = buttons.length;
            view.layoutPanel(i);
            view.configureItems(iFlag, buttons, buttons2, -1, -1, i, -1, 0, -1, 1);
            view.setItems(iFlag, buttons, i);
            break;
            
        case 11:
            // Lines that fit: screen height minus 30 divided by a font height plus a quarter;
            // fontHeight 16 on a 320-high screen gives 290 / 20 = 14.
            int j = (Game.screenHeight - 30) / (Game.fontHeight + (Game.fontHeight >> 2));
            String text = GameScreen.textStore.getText(54);
            host.hud.setText(text, j, false);
            buttons = new int[2];
            buttons2 = new int[2];
            
            buttons[0] = 68;
            buttons2[0] = -1;
            buttons[1] = 19;
            buttons2[1] = -1;
            
            int k = buttons.length;
            view.layoutPanel(k);
            view.configureItems(iFlag, buttons, buttons2, -1, -1, k, -1, 0, -1, 1);
            view.setItems(iFlag, buttons, k);
           
            break;
            
        case 20:
        		// selectedCar indexes upgradeCosts, so it must stay between 0 and 4; onPointer wraps
        		// it within that range.
        		GameScreen.hudStore.wrapText(GameScreen.menuImages,GameScreen.textStore.getText(112) +"$"+upgradeCosts[Game.selectedCar]+"?", Game.screenWidth - (MenuView.panelX << 2));
            GameScreen.menuImages.setFont(GameScreen.tileSetB);
	    	        MenuView.panelHeight = (GameScreen.menuImages.stringHeight("A") * GameScreen.hudStore.getLineCount() << 1) + (MenuView.panelX << 1);
	            MenuView.panelY = Game.screenHeight - MenuView.panelHeight >> 1;
	            view.configureItems(iFlag, null, null, -1, -1, 0, -1, 21, 2, 3);
	            break;
	            
	        // Five entries all with id 125; with8Game reads Game.selectedCar, which the up and
	        // down keys cycle through 0 to 4.
	        case 21:
            buttons = new int[5];
            buttons2 = new int[5];
            buttons[0] = 125;
            buttons2[0] = -1;
            buttons[1] = 125;
            buttons2[1] = -1;
            buttons[2] = 125;
            buttons2[2] = -1;
            buttons[3] = 125;
            buttons2[3] = -1;
            buttons[4] = 125;
            buttons2[4] = -1;
            
            i = buttons.length;
            view.layoutPanel(i);
            view.configureItems(iFlag, buttons, buttons2, -1, -1, i, -1, 15, -1, 1);
            view.setItems(iFlag, buttons, i);
            break;


            
        // Same five car ids 99 to 103 as menu 17; Game.soundFlag is cleared only when this menu is
        // opened straight from the main menu.
        case 13:
            buttons = new int[5];
            buttons2 = new int[5];
            buttons[0] = 99;
            buttons2[0] = -1;
            buttons[1] = 100;
            buttons2[1] = -1;
            buttons[2] = 101;
            buttons2[2] = -1;
            buttons[3] = 102;
            buttons2[3] = -1;
            buttons[4] = 103;
            buttons2[4] = -1;
            i = buttons.length;
            view.layoutPanel(i);
            if(previousMenu == 0)
            {
            	Game.soundFlag = 0;
            }
            view.configureItems(iFlag, buttons, buttons2, -1, -1, i, -1, 0, -1, 1);
            view.setItems(iFlag, buttons, i);

            break;
        case 17:
           
             buttons = new int[6];
             buttons2 = new int[6];
            // The loop gives 114 to 119, then entries 1 to 5 are overwritten with 99 to 103, so
            // only entry 0 keeps 114; with8Game maps 99 to 103 to car indexes 0 to 4.
            for(i = 0; i < buttons.length; i++)
                buttons[i] = 114 + i;
            buttons[1] = 99;
            buttons2[1] = -1;
            buttons[2] = 100;
            buttons2[2] = -1;
            buttons[3] = 101;
            buttons2[3] = -1;
            buttons[4] = 102;
            buttons2[4] = -1;
            buttons[5] = 103;
            buttons2[5] = -1;

            // Only entry 0 carries a second value, 21; the loop re-clears the rest to -1.
            buttons2[0] = 21;
            for(i = 1; i < buttons2.length; i++)
                buttons2[i] = -1;
            // Only carsOwned + 1 entries are shown, so the list grows by one with each purchase in
            // menu 20.
            i = Game.carsOwned+1;
            
            view.layoutPanel(i);
            view.configureItems(iFlag, buttons, buttons2, -1, -1,i , -1, 15, -1, 1);
            view.setItems(iFlag, buttons, i);

            break;


        case 12:
        	// The second entry, 25, which with8Game turns into menu 15, is shown only once
        	// Game.inited is set; startRace sets it when Game.buffer for the current item is above
        	// 0.
        	if(Game.inited)
        	 {
                int count = 2;
                buttons = new int[count];
                buttons2 = new int[count];
                buttons[0] = 74;
                buttons2[0] = -1;
                buttons[1] = 25;
                buttons2[1] = 15;
                count = buttons.length;
                // Both branches set Game.soundFlag to 1; menu 13 clears it again when reached from
                // the main menu.
                Game.soundFlag = 1;
                view.layoutPanel(count);
                view.configureItems(iFlag, buttons, buttons2, -1, -1, count, -1, 0, -1, 1);
                view.setItems(iFlag, buttons, count);
            } else
            {
                int count = 1;
                buttons = new int[count];
                buttons2 = new int[count];
                buttons[0] = 74;
                buttons2[0] = -1;
                count = buttons.length;
                Game.soundFlag = 1;
                view.layoutPanel(count);
                view.configureItems(iFlag, buttons, buttons2, -1, -1, count, -1, 0, -1, 1);
                view.setItems(iFlag, buttons, count);
            }
            break;
            
       
          case 24:
          System.out.println(currentMenu+"previious menu "+previousMenu);	
          GameScreen.menuImages.setFont(GameScreen.tileSetB);
          // Text 123 when reached from menu 16, where the stage 0 requirements failed, otherwise
          // 128; with8Game on this menu moves to 15 only in the second case.
          if(previousMenu==16)
          {
              GameScreen.hudStore.wrapText(GameScreen.menuImages, GameScreen.textStore.getText(123),  Game.screenWidth - (MenuView.panelX << 2));
          }  
          else
          {
        	  GameScreen.hudStore.wrapText(GameScreen.menuImages, GameScreen.textStore.getText(128), Game.screenWidth - (MenuView.panelX << 2));
          }
	        
	        MenuView.panelHeight = (GameScreen.menuImages.stringHeight("A") * GameScreen.hudStore.getLineCount() << 1) + (MenuView.panelX << 1);
	        MenuView.panelY = Game.screenHeight - MenuView.panelHeight >> 1;
	        view.configureItems(iFlag, null, null, -1, -1, 0, -1, 16, -1, 1);
            
            break;
            
        case 14:

            // Allows three font heights per line, so fewer lines than menu 11: fontHeight 16 on a
            // 320-high screen gives 290 / 48 = 6.
            int lines = (Game.screenHeight - 30) / (Game.fontHeight + (Game.fontHeight << 1));
            String s = GameScreen.textStore.getText(124);
            
            host.hud.setText(s, lines, false);
            view.configureItems(iFlag, null, null, -1, -1, 0, 15, -1, 0, -1);
            break;

        // Same scrolling text as menu 11 but without entries; onKeyPressed also feeds every key in
        // this menu to the two sequence checkers.
        case 2:
        	 
            host.disableSoftKeys();
            lines = (Game.screenHeight - 30) / (Game.fontHeight + (Game.fontHeight >> 2));
             s = GameScreen.textStore.getText(54);
            host.hud.setText(s, lines, false);

            view.configureItems(iFlag, null, null, 18, -1, 0, -1, 0, -1, 1);
            break;

        // Soft keys are disabled for menus 2, 3, 4, 7 and 26.
        case 3:
        	host.disableSoftKeys();
        	  view.configureItems(iFlag, null, null, 19, -1, 0, -1, 0, -1, 1);
            break;

        // Panel text 26; only key 27 reaches with8Game here, since onKeyPressed skips key 21 in
        // menus 4, 9 and 26, and with8Game then saves records and destroys the game screen.
        case 4:
        	host.disableSoftKeys();
        	GameScreen.hudStore.wrapText(GameScreen.menuImages, GameScreen.textStore.getText(26), Game.screenWidth - (MenuView.panelX << 2));
        	GameScreen.menuImages.setFont(GameScreen.tileSetB);
	        MenuView.panelHeight = (GameScreen.menuImages.stringHeight("A") * GameScreen.hudStore.getLineCount() << 1) + (MenuView.panelX << 1);
	        MenuView.panelY = Game.screenHeight - MenuView.panelHeight >> 1;
	            view.configureItems(iFlag, null, null, -1, -1, 0, -1, 0, 2, 3);
	            break;

       case 0:
            // Main menu: five entries when GameMIDlet.upsellActive, four otherwise; auxValue
            // records the count only in the five-entry form.
            if(GameMIDlet.upsellActive)
            {
                buttons = new int[5];
                buttons2 = new int[5];
                buttons[0] = 13;
                buttons2[0] = 12;
                buttons[1] = 14;
                buttons2[1] = 13;
                buttons[2] = 104;
                buttons2[2] = 10;
                buttons[3] = 18;
                buttons2[3] = 2;
                buttons[4] = 21;
                buttons2[4] = 26;
                // Entry 1's second value becomes 8 instead of 13 only when the leader board is
                // enabled and its URL is set and non-empty.
                if(GameMIDlet.leaderBoardEnable.equals("true") && GameMIDlet.leaderBoardUrl != null && !GameMIDlet.leaderBoardUrl.equals(""))
                    buttons2[1] = 8;
                i = buttons.length;
                view.auxValue = buttons.length;
                view.layoutPanel(i);
                view.configureItems(iFlag, buttons, buttons2, -1, -1, i, -1, -1, -1, -1);
                view.setItems(iFlag, buttons, i);
                host.showButton((byte)0);
            } else
            {
                buttons = new int[4];
                buttons2 = new int[4];
                buttons[0] = 13;
                buttons2[0] = 12;
                buttons[1] = 14;
                buttons2[1] = 13;
                buttons[2] = 104;
                buttons2[2] = 10;
                buttons[3] = 18;
                buttons2[3] = 11;
                if(GameMIDlet.leaderBoardEnable.equals("true") && GameMIDlet.leaderBoardUrl != null)
                    GameMIDlet.leaderBoardUrl.equals("");

                i = buttons.length;
                view.layoutPanel(i);
                view.configureItems(iFlag, buttons, buttons2, -1, -1, i, -1, -1, -1, -1);
                view.setItems(iFlag, buttons, i);
                host.showButton((byte)0);
            }
            
            break;
     
        // Panel text 121, opened by with8Game's menu 21 branch when cash is below the selected
        // car's price.
        case 23:
        	GameScreen.hudStore.wrapText(GameScreen.menuImages, GameScreen.textStore.getText(121), Game.screenWidth - (MenuView.panelX << 2));
        	GameScreen.menuImages.setFont(GameScreen.tileSetB);
	        MenuView.panelHeight = (GameScreen.menuImages.stringHeight("A") * GameScreen.hudStore.getLineCount() << 1) + (MenuView.panelX << 1);
	        MenuView.panelY = Game.screenHeight - MenuView.panelHeight >> 1;
	            view.configureItems(iFlag, null, null, -1, -1, 0, -1, 21, -1, 1);
	            break;
	            
        // with8Game calls startRace(true) from this menu; it is reached from menu 16 once stage
        // 0's requirements are met.
        case 22:
        	view.configureItems(iFlag, null, null, -1, -1, 0, 22, 16, 2, 1);
        	break;

        case 15:
            buttons = new int[4];
            buttons2 = new int[4];
            // The first entry's id is 75 plus Game.itemCount, one of the 75 to 79 ids that menu 18
            // lists.
            buttons[0] = 75 + Game.itemCount;
            buttons2[0] = 16;
            buttons[1] = 80;
            buttons2[1] = 17;
            buttons[2] = 81;
            buttons2[2] = 21;
            buttons[3] = 82;
            buttons2[3] = 18;
            i = buttons.length;

            view.layoutPanel(i);
            view.configureItems(iFlag, buttons, buttons2, -1, -1, i, -1, 0, -1, 1);
            view.setItems(iFlag, buttons, i);
            break;

        case 18:
            buttons = new int[5];
            buttons2 = new int[5];
            buttons[0] = 75;
            buttons2[0] = -1;
            buttons[1] = 76;
            buttons2[1] = -1;
            buttons[2] = 77;
            buttons2[2] = -1;
            buttons[3] = 78;
            buttons2[3] = -1;
            buttons[4] = 79;
            buttons2[4] = -1;
            // Only the first Game.maxItems of the five ids are shown; up and down cycle
            // view.bossIndex over the same range.
            int shown = Game.maxItems;
            view.layoutPanel(shown);
            view.configureItems(iFlag, buttons, buttons2, -1, -1, shown, -1, 15, -1, 1);
            view.setItems(iFlag, buttons, shown);
            break;

        // Stage ids start at 83, with only Game.itemIndex + 1 shown; up and down wrap Game.stage
        // within 0 to itemIndex, matching the shown entries.
        case 16:
            buttons = new int[16];
            for(i = 0; i < buttons.length; i++)
                buttons[i] = 83 + i;

            shown = Game.itemIndex + 1;
            view.layoutPanel(shown);
            view.configureItems(iFlag, buttons, null, -1, -1, shown, -1, 15, -1, 1);
            view.setItems(iFlag, buttons, shown);
            break;

        // Panel text 45; with8Game for this menu starts a new thread running Starter.
        case 26:
        	s = GameScreen.textStore.getText(45);
	      host.disableSoftKeys();     
        	GameScreen.hudStore.wrapText(GameScreen.menuImages, s, Game.screenWidth - (MenuView.panelX << 2));
        	GameScreen.menuImages.setFont(GameScreen.tileSetB);
	        MenuView.panelHeight = (GameScreen.menuImages.stringHeight("A") * GameScreen.hudStore.getLineCount() << 1) + (MenuView.panelX << 1);
	        MenuView.panelY = Game.screenHeight - MenuView.panelHeight >> 1;
            view.configureItems(iFlag, null, null, 21,-1 , 0, 0, 0, 2, 3);
            break;

            // onRender paints carView until carView.finished is set, and advanceMenu clears
            // finished and result before leaving.
            case 7:
            	host.disableSoftKeys();
                view.configureItems(iFlag, null, null, 52, -1, 0, -1, 8, -1, 1);
                carView.start();
                break;
        }
    }
    
    /**
     * Clears to black and draws the current menu; Game.lastIndex records the menu drawn in this
     * frame.
     */
    @Override
    public void onRender(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
	        switch(currentMenu)
	        {
			case 0:
			case 5:

				view.paintMenu(g, currentMenu);
				break;
			// Menu 7 switches from CarView to the audio player's render once carView.finished is
			// set.
			case 7:
				if(!carView.finished)
				{
					carView.paint(g);
				}
				else
				{
					Game.audioPlayer.render(g, currentMenu);
				}
					
				
				break;
				
			default:
					view.paintMenu(g, currentMenu);
					break;
			
			}
		
		Game.lastIndex=currentMenu;		
        
        }
    

    
    /**
     * On false drops both views; onFocus rebuilds them when it is next called with false.
     */
    @Override
	public void onVisibility(boolean flg) {
    	System.out.println("In suspend");
    	
    	if (!flg) {
    		
    	// Release the resources since the MIDlet is paused.
    	view = null;
	   	carView = null;
   	 	}
    }
   
    /**
     * Runs its set-up when flg is false. Order matters: setMenu reads view.items and the text
     * menus set tileSetB as font, so the views and tile set must exist before setMenu runs.
     */
    @Override
    public void onFocus(boolean flg)
    {
         if(!flg)
         {
        	 if(host.logo!=null)
        	    {
        	    	host.logo=null;
        	    	System.out.println("Logo null");
        	    }
        	 
        	 if(view==null)
         	{
         	 view = new MenuView(game);
         	}
         	 if(carView==null)
         	{
         	 carView = new CarView(game);
         	}
         	view.loadAllImages();
        	 
        	// loadFrames is given 768 << 2, that is 3072.
        	GameScreen.tileSetB = ImageLoader.loadFrames(768<<2);
            view.setItemCounts(16, 28);
            // false keeps the items' state; their phase is then overwritten with Game.mode.
            setMenu(currentMenu, false);
            view.items[currentMenu].phase = Game.mode;
            // The two button flags are allocated once and kept afterwards.
            if(GameScreen.buttonPressed == null)
                GameScreen.buttonPressed = new boolean[2];
            
         }

    }
    
    /**
     * Sets up a race on stage Game.stage of item Game.itemCount and hands over to state 2;
     * isRandom is stored in Game.active, and with8Game passes true from menu 22 and false from
     * menu 16.
     */
    public void startRace(boolean isRandom) 
	{

		// Marks progress once this item has any Game.buffer count, which makes menu 12 offer its
		// second entry.
		if(Game.buffer[Game.itemCount] > 0)
			Game.inited = true;
		
		Game.active = isRandom;
		Game.trackNumber = view.stageTable[Game.itemCount][Game.stage];
		// nextInt(4) already gives 0 to 3.
		Game.level = Math.abs(random.nextInt(4));
		// cursorY is the stage's flat index over all rows: with row lengths 5 and 4, itemCount 2
		// and stage 3 it is 5 + 4 + 3 = 12.
		int j = 0;
		for(int i = 0; i < Game.itemCount; i++)
			j += view.stageTable[i].length;

		Game.cursorY = j + Game.stage;
		System.out.println(Game.itemCount+"jdoe start race"+Game.inited);
		// Tracks above 6 get one lap, the rest two.
		if(Game.trackNumber > 6)
			Game.lapCount =1;
		else
			Game.lapCount = 2;


		Game.phase = 2;
		Game.keyState = 10;
		Game.loaded = true;
		// Menu images are released before the state change.
		view.releaseAllImages();
		 host.disableSoftKeys();
	     setState(2, true);
	}

    @Override
    public void onKeyPressed(int iKey)
    {
       // Key 15 works as back or select: outside the main menu it becomes 29 and reaches
       // advanceMenu; in the main menu it opens menu 4 at once, before the messageTimer gate
       // below.
       if(iKey==15)
       {
    	   if(currentMenu!=0)
    	   {
    		   iKey=29;
       		
    	   }
    	   else if(currentMenu==0)
    	  {
    		  currentMenu = 4;
           setMenu(currentMenu, false);
    			   }
    		   
       } 
        // Keys are ignored until view.messageTimer reaches 20; the sequence checkers reset it to 0
        // on a match.
        if(view.messageTimer < 20)
            return;
        // Both checkers see every key in menu 2, so their buffers advance together.
        if(currentMenu == 2)
        {
            checkCheatCode(iKey);
            checkReverseCheatCode(iKey);
        }
        switch(iKey)
        {
        // Keys 1 and 18 scroll the text menus up; in menu 10 they move the selection up.
        case 1:
        case 18:
            switch(currentMenu)
            {
            case 2:
            case 3:
            case 11:
            case 14:
            	host.hud.scroll(true);
            	break;
            case 10:
            	view.moveSelectionUp(currentMenu);
            	break;
            default:
            	break;
            }
            break;

        // Keys 2 and 20: lists move up, menus 0 and 11 also refresh the help line, and the value
        // menus step their value down with wrap-around.
        case 2:
        case 20:
            switch(currentMenu)
            {
            case 0:
            case 11:
            	view.moveSelectionUp(currentMenu);
            	view.showMenuHelp(currentMenu);
            	break;
            case 12:
            case 15:
            	view.moveSelectionUp(currentMenu);
            	break;

            case 13:
            case 21:
            {
                // Wraps below 0 to 4, the last upgradeCosts index.
                Game.selectedCar--;
                if(Game.selectedCar < 0)
                    Game.selectedCar = 5 - 1;
                break;
            }

            case 16:
            {
            	// Wraps to Game.itemIndex, the last shown stage: with itemIndex 3, stage 0 goes to
            	// 3.
            	Game.stage--;
                if(Game.stage < 0)
                	Game.stage = Game.itemIndex;
            }
                break;

            case 17:
            	view.moveSelectionUp(currentMenu);
            	break;

            case 18:
            {
                // Cycles over 0 to Game.maxItems - 1, the entries menu 18 shows.
                if(view.bossIndex > 0)
                    view.bossIndex--;
                else
                    view.bossIndex = Game.maxItems - 1;
                break;
            }
                
            default:
            	break; 
            }
            break;

        // Keys 5 and 22 mirror the up case: lists move down and values step up, wrapping 4 to 0,
        // itemIndex to 0 and maxItems - 1 to 0.
        case 5:
        case 22:
            switch(currentMenu)
            {
            case 0:
            case 11:
            	view.moveSelectionDown(currentMenu);
            	view.showMenuHelp(currentMenu);
            	break;
            case 12:
            case 15:
            {
                view.moveSelectionDown(currentMenu);
                break;
            }

            case 13:
            case 21:
            {
                Game.selectedCar++;
                if(Game.selectedCar > 5 - 1)
                    Game.selectedCar = 0;
                break;
            }

            case 16:
            {
            	Game.stage++;
                if(Game.stage > Game.itemIndex)
                	Game.stage = 0;
            }
                break;

            case 17:
                view.moveSelectionDown(currentMenu);
                break;

            case 18:
            {
                if(view.bossIndex < Game.maxItems - 1)
                	view.bossIndex++;
                else
                	view.bossIndex = 0;
                break;
            }

            default:
            	break;
            
            }

            break;
        
        // Keys 6 and 24 scroll the text menus down; menu 10 calls moveSelectionUp for these keys
        // as well.
        case 6:
        case 24:
        	 {
                 switch(currentMenu)
                 {
                 case 2:
                 case 3:
                 case 11:
                 case 14:
                 	host.hud.scroll(false);
                 	break;
                 case 10:
                 	view.moveSelectionUp(currentMenu);
                 	break;
                 default:
                 	break; 
                 }
                 break;
        	 }
        
        case 21:
        	// Key 21 selects except in the panel menus 9, 4 and 26, where only key 27 does;
        	// selecting in those menus erases records, destroys the game screen or starts a
        	// thread.
        	if(currentMenu != 9 && currentMenu != 4 && currentMenu != 26)
            with8Game();
            break;

        case 27:
            with8Game();
            break;
        
        // Key 29, also produced from key 15 outside the main menu.
        case 29:
            advanceMenu();
            break;

        default:
            break;
        }
    }


    /**
     * Back action: returns to the main menu first when AudioPlayer.returnToMain is set, then
     * follows the current menu's action value if it has one.
     */
    public void advanceMenu()
    {
        if(AudioPlayer.returnToMain)
        {
            setMenu(0, false);
            AudioPlayer.returnToMain = false;
        }
        // Checked after the reset above, so a pending return can lead straight on to menu 4 when
        // menu 0's item has a target.
        if(view.items[currentMenu].target != -1 && currentMenu == 0)
        {
            setMenu(4, false);
        } else
        if(view.hasAction(currentMenu))
        {
        	 // Resets the ticks, the CarView state and sound before moving on.
        	 Game.ticks = 0;           
			carView.finished =false;
			carView.result =null;
			 Game.soundOn=true;
            int iNextMenu = view.getActionValue(currentMenu);
            // Going back from menu 21 returns to 17 when 17 opened it, whatever the action value
            // says.
            if(previousMenu==17&&currentMenu==21)
            {
            	iNextMenu=previousMenu;
            	System.out.println(iNextMenu+"iPreviousMenu"+previousMenu);
            }
            else if(previousMenu==15)
            {
            	System.out.println(iNextMenu+"iPreviousMenuNew"+previousMenu);
            }
            
            // Cap the selection at the last index bought (carsOwned - 1) before leaving these menus.
            if(currentMenu==21||currentMenu==17||currentMenu==13)
            {
            	// With carsOwned 2 and selectedCar 4, the selection becomes 1.
            	if(Game.selectedCar >=Game.carsOwned)
            	{
            		Game.selectedCar=Game.carsOwned-1;System.out.println(Game.carsOwned+"StateCommonData.iCarType if "+Game.selectedCar);            
            	}
            }
            setMenu(iNextMenu, false);
        }
    }

    /**
     * Acts on the entry chosen in currentMenu. flg records whether a branch already moved on; if
     * not, the menu's option value, when present, gives the next menu.
     */
    public void with8Game()
    {
    	      // The selected button becomes the item's phase, which indexes view.entries in the
    	      // branches below.
    	      view.items[currentMenu].phase =(byte)GameScreen.selectedButton;
         
         
        boolean flg = false;
        switch(currentMenu)
        {
        default:
            break;

        case 0:
            // startIndex -1 and -2 are skipped in every menu that switches on it.
            if(view.entries[view.items[currentMenu].phase].startIndex != -1 && view.entries[view.items[currentMenu].phase].startIndex != -2)
                switch(view.entries[view.items[currentMenu].phase].startIndex)
                {
                // 10 and 11 set opposite nextScreen and buttonsEnabled values; only 11 shows
                // button 3.
                case 10:
                	Game.nextScreen=11;
                	GameScreen.buttonsEnabled=false;
                	host.disableSoftKeys();
                	break;
                case 11:
                	Game.nextScreen=10;
                	GameScreen.buttonsEnabled=true;
                	host.disableSoftKeys();
                	host.showButton((byte)3);
                	break;
                case 13:
                	break;
                case 20:
                	AudioPlayer.returnToMain = false;
                	break;
                }
            break;
        
        case 4: 
		 // Saves records before destroying the game screen; currentMenu goes back to 0, so the
		 // fallback below uses menu 0's option value.
		 Game.audioPlayer.saveRecords();	 
		 GameScreen.destroy();
		 currentMenu=0;
        break; 
    
        case 9:
        	 // Resets progress: records are cleared, item and stage go to 0 with itemIndex at the
        	 // last stage of row 0, and the cleared state is saved; token icons are released
        	 // before the reset and reloaded after it.
        	 view.releaseTokenIcons();
            Game.audioPlayer.clearRecords();
			 Game.inited=false;
   		     Game.stage=0;
   		     Game.itemCount=0;
   		     Game.itemIndex=view.stageTable[Game.itemCount].length - 1;
   		     view.loadTokenIcons();
   		     System.out.println(" erase data ");
   		  Game.audioPlayer.saveRecords();
   	            break;

        case 10:
          
            if(view.entries[view.items[currentMenu].phase].startIndex != -1 && view.entries[view.items[currentMenu].phase].startIndex != -2)
                switch(view.entries[view.items[currentMenu].phase].startIndex)
                {
                case 105:
                	// Toggles on the current buttonsEnabled value, so each pick flips nextScreen
                	// between 10 and 11.
                	if(GameScreen.buttonsEnabled)
                		 {
                		 	Game.nextScreen=11;  
                		 	GameScreen.buttonsEnabled=false;
                	       	        host.disableSoftKeys();
                		}
                	 else
                	 {
                			Game.nextScreen=10;
                		 	GameScreen.buttonsEnabled=true;
                		 	host.disableSoftKeys();
                		 	host.showButton((byte)3);
                	 }
                	 
                	break; 
                }
            break;

        case 11:
            if(view.entries[view.items[currentMenu].phase].startIndex != -1 && view.entries[view.items[currentMenu].phase].startIndex != -2)
                switch(view.entries[view.items[currentMenu].phase].startIndex)
                {
                
                case 18:
                	
                	break;

              
                }
            break;
            
        case 12:
            if(view.entries[view.items[currentMenu].phase].startIndex != -1 && view.entries[view.items[currentMenu].phase].startIndex != -2)
            {
           
        	 switch(view.entries[view.items[currentMenu].phase].startIndex)
             {
             
            
	            // 25 prepares audio and opens menu 15; 74 opens menu 9 when Game.inited is set,
	            // otherwise menu 14.
	            case 25:
	            	Game.audioPlayer.prepare();
	                setMenu(15, false);
	             
	                flg = true;
	                break;
	            
	            case 74:
	            	if(Game.inited)
	            	{
	            		flg = true;
		                setMenu(9, false);
	            	}
	            	else
	            	{
	            		flg = true;
		                setMenu(14, false);
	            	}
	            	
	                break;
            
             }
            }
            break;
            
        case 13:
        	
        	// A race starts only when the selected index is below Game.carsOwned, the count bought
        	// through menu 20.
        	if(Game.carsOwned > Game.selectedCar){
        		Game.audioPlayer.prepare();
			    	Game.selectedCar=Game.selectedCar;
			    	
			    // sty is a random row below Game.itemCount, or 0 when itemCount is 0, since
			    // Random.nextInt rejects a bound of 0.
			    int sty = 0;
			    	if(Game.itemCount!=0)
			    	{
			    		sty = Math.abs(random.nextInt(Game.itemCount));
			    	}
				    
				    int stage;
				    // sty equals itemCount only when itemCount is 0; then the stage is capped at
				    // Game.stage. Example: row length 5, draw 4 and Game.stage 2 give stage 2.
				    if(sty == Game.itemCount)
				    {
				    	stage = Math.abs(random.nextInt(view.stageTable[sty].length));
				    	if(stage>=Game.stage)
				    	{
				    		stage=Game.stage;
				    	}
				    }
				    else
				    	stage = Math.abs(random.nextInt(view.stageTable[sty].length));
				    	
				    // Index 0 is never raced from here; a draw of 0 becomes 1.
				    if(stage==0)
				    	stage=1;
					Game.trackNumber = view.stageTable[sty][stage];
	
	
					// Same race set-up as startRace, without cursorY, Game.active or Game.inited.
					Game.level = Math.abs(random.nextInt(4));
					if(Game.trackNumber > 6)
						Game.lapCount =1;
					else
						Game.lapCount = 2;
						Game.phase = 2;
						Game.keyState = 10;
						Game.loaded = true;
						view.releaseAllImages();
						 host.disableSoftKeys();
					     setState(2, true);
        	} 
			
            break;
            
        case 17:
        	 
  
        // 99 to 103 pick car index startIndex - 99, so 101 selects 2, and open the stage list; 114
        // leaves flg false for the option value.
        if(view.entries[view.items[currentMenu].phase].startIndex != -1 && view.entries[view.items[currentMenu].phase].startIndex != -2)
            	
            switch(view.entries[view.items[currentMenu].phase].startIndex)
            {
            case 99:
            case 100:
            case 101:
            case 102:
            case 103:
            	Game.selectedCar = view.entries[view.items[currentMenu].phase].startIndex - 99;
            	setMenu(16, false);
                flg = true;
                break;
      
	        	case 114:
	        	
		        	flg = false;
		        	
		            break;
            }
            break;

        case 16:
        	
        	// Stage 0 opens menu 22 only when Game.respect reaches stageScores and Game.buffer
        	// reaches maxCounts for this item; otherwise menu 24 opens.
        	if(Game.stage == 0)
        	{
        		if(Game.respect >= view.stageScores[Game.itemCount]&&Game.buffer[Game.itemCount] >= view.maxCounts[Game.itemCount])
	        	{
	        		setMenu(22, false);
	        		flg = true;
	        	}
		        else
		        {
		        	setMenu(24, false);
		        	flg = true;
		        }  		
				
        	}
			else if(Game.stage <= 0 || Game.stage - 1 > Game.buffer[Game.itemCount])
            {
                flg = false;
            } else
            {
                startRace(false);
             
            }
            break;
            
        case 22:
        	 startRace(true);
       
        	 break; 
        	 
        case 23:
        	switch(Game.selectedCar)
		 {
 			
 		   case 0:
 		   		System.out.println("game ");
 		   		break;
 		   
 		   
		 }
        	 break; 
        
        
        case 20:
        		// The cost is read before carsOwned changes, and records are saved after both updates
        		// so the saved data holds the new balance.
        		Game.cash -=upgradeCosts[Game.selectedCar];
                Game.carsOwned++;
        		setMenu(17, false);
        		Game.audioPlayer.saveRecords();
        		flg = true;
        		break;
        	 
               
        case 21:
        	// Affordable and not yet owned asks for confirmation in menu 20; too expensive opens
        	// menu 23 when not owned and sets flg either way, skipping the fallback. Example: cash
        	// 10000, car 2 costing 16000 and carsOwned 1 give menu 23. Affordable but owned leaves
        	// flg false.
        	if(Game.cash >=upgradeCosts[Game.selectedCar] )
        	{
        		if(Game.selectedCar >=Game.carsOwned)
        		{	
        			flg=true;
        			setMenu(20, false);
        		}
        	}
        	else
        	{
        		if(Game.selectedCar >=Game.carsOwned)
        			setMenu(23, false);
        		flg = true;
        		
        	}
        	break; 
        
            case 24:
            	
            	// Reached from elsewhere than menu 16, this moves to menu 15; from 16 it falls to
            	// the option value.
            	if(previousMenu !=16)
            	{
            		setMenu(15, false);
            		flg = true;	
            	}
              
            	break;

            case 26:
            	new Thread(new Starter(this)).start();
            	break;

        }
        // Fallback for branches that did not move on: items are reset only when the option value
        // names another menu.
        if(!flg && view.hasOptionValue(currentMenu))
        {
            System.out.println("is next menu");
            int iNextMenu = view.getOptionValue(currentMenu);
            boolean flag = iNextMenu != currentMenu;
            setMenu(iNextMenu, flag);
        }
    }

}
