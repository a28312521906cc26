/*
 * Drives the game's menus: per-menu state lives in items, indexed by menu id, and per-row state
 * lives in a shared entries array. configureItems refills entries for the menu being opened, and
 * setItems then lays its rows out as a row (mode 0) or a column (mode 2) into slots and
 * slotPositions. setItemCounts must run first, since it allocates these arrays and the GameScreen
 * button arrays that setItems writes. moveSelectionUp and moveSelectionDown shift the selected
 * phase and the visible window of slots, and getOptionValue or getActionValue read the result. The
 * paint methods branch on the menu id to draw cards, carousels, stat bars and text panels, and
 * they write shared statics (Game.rowIndex, GameScreen.leftEnabled and rightEnabled, button and
 * slot rectangles) that the touch handling and the next frame read.
 */
package unnamed;

import main.GameMIDlet;

public class MenuView {

	/**
	 * panelX is set to 4 by the constructor and is used both as the left x of the HUD text and as
	 * the gap taken from panelY for the top of its panel; panelY and panelHeight give that text
	 * panel's top and height.
	 */
	public static int panelY, panelHeight, panelX;
	/**
	 * Computed in paintMenu from the screen size, frameIcon's height and the LapLayout offsets.
	 * Being static, they keep the last frame's values, which setItems (mode 2) and the carousel
	 * drawing read. Example: a 240x320 screen, a 100-pixel-high frame and zero offsets give
	 * centerX 120 and centerY 80 + 80 - 50 = 110.
	 */
	public static int centerX, centerY;

	// fill widths of the three stat bars on the centre card
	public static int centerBar1 = 0;
	public static int centerBar2 = 0;
	public static int centerBar3 = 0;
	// fill widths of the three stat bars on the left card
	public static int leftBar1 = 0;
	public static int leftBar2 = 0;
	public static int leftBar3 = 0;
	// fill widths of the three stat bars on the right card
	public static int rightBar1 = 0;
	public static int rightBar2 = 0;
	public static int rightBar3 = 0;

	/**
	 * Full-screen ARGB buffer built on the first drawPanel or drawPanelSimple call, with alpha
	 * 0x77 plus that call's pixelColor. It is kept afterwards, so later panels reuse those pixels
	 * whatever colour they pass, and any panel up to screen size can be drawn from it.
	 */
	public int[] overlayPixels;

	/**
	 * Five option images loaded by loadAllImages and indexed by the selected phase in drawCarousel
	 * and in paintSelectedItem's default case, so those menus can only index rows 0 to 4.
	 */
	public Image[] optionIcons;
	/**
	 * Two images, indexed by the selected row of menu 12.
	 */
	public Image[] toggleIcons;
	/**
	 * Four images, used by menu 15 and as the card images in drawCarouselCards.
	 */
	public Image[] arrowIcons;
	/**
	 * Five images, indexed by Game.itemCount in menus 15 and 16 and by bossIndex in menu 18.
	 */
	public Image[] bossIcons;
	/**
	 * frameIcon is the card frame whose width and height set every card position, gap and touch
	 * rectangle; frameIconSmall is drawn one eighth of its height above each card's centre and
	 * sizes the centre touch area.
	 */
	public Image frameIcon, frameIconSmall;
	/**
	 * Chosen by drawBossIcon: the hard image when the stageTable value for a non-zero position
	 * exceeds 6, otherwise the easy one.
	 */
	public Image bossIconHard, bossIconEasy;
	public int auxValue;
	/**
	 * Sized to the stageTable row of Game.itemCount by loadTokenIcons; menu 16 indexes it by
	 * Game.stage.
	 */
	public Image[] tokenIcons;
	/**
	 * Five images indexed by Game.selectedCar, and by the row minus one in menu 17.
	 */
	public Image[] bannerIcons;

	/**
	 * Loaded by loadImages and dropped by releaseImages for every menu id.
	 */
	public Image backgroundImage;
	/**
	 * Held only for menu 20.
	 */
	public Image overlayImage;
	/**
	 * Badge drawn over locked entries: cars not owned, boss entries past Game.itemCount and stages
	 * beyond the collected count.
	 */
	public Image arrowBadge;
	/**
	 * Drawn by Game.screenBuffer as the left and right arrows in paintSelectedItem; its size also
	 * sets the arrow touch rectangles, four times the image in each direction.
	 */
	public ImageAsset panelImage;

	/**
	 * Six images loaded by loadImages for menu 18; paintList draws 0 to 2 for unpressed rows and 3
	 * to 5 for the pressed row.
	 */
	public Image[] iconSet;
	/**
	 * Lengths of entries and items as passed to setItemCounts; destroy and reset loop over them,
	 * so they must match the arrays.
	 */
	public int entryCount, itemCount;
	/**
	 * Number of slots laid out by setItems; the paint and help loops read only this many slots,
	 * and clearSlots sets it to 0. moveSelectionDown reads slots[visibleCount - 1], so it needs
	 * setItems to have run with at least one value.
	 */
	public int visibleCount;

	/**
	 * paintSelectedItem draws the selected row's details only while both are 0.
	 */
	public byte pressedFlag, otherFlag;
	/**
	 * Set by prepareItem when a menu has more than 16 valid rows. paintSelectedItem draws the
	 * cursor image at the left edge for showRightArrow and at the right edge for showLeftArrow,
	 * and setItems places the chevron touch slots while either is set.
	 */
	public boolean showLeftArrow, showRightArrow;
	/**
	 * bgImage is drawn behind every card menu and its height fixes the banner's y; headerImage is
	 * the highlight bar behind the selected row in paintScreen.
	 */
	public Image bgImage, headerImage;

	/**
	 * Created by setItemCounts; layoutPanel centres it vertically, but each paint method sets its
	 * y to 60 before drawing the HUD text.
	 */
	public Bounds panelBounds;

	/**
	 * Selects the boss icon, entry name, score and count shown by menu 18; the score and count
	 * arrays have five entries, so it must stay within 0 to 4.
	 */
	public int bossIndex = 0;

	/**
	 * Score shown in menu 18's second info row, indexed by bossIndex.
	 */
	public int[] stageScores = {880, 4305, 10400, 22970, 36230};

	/**
	 * One row per Game.itemCount value, five rows of 5, 7, 9, 13 and 16 entries. Values above 6
	 * select bossIconHard and token images from the 11264 range, others the easy icon and the
	 * 37888 range. The constructor sets Game.itemIndex to the row's last index, which menu 16 uses
	 * as its wrap limit.
	 */
	public int[][] stageTable =
		{
		{6,7,8,16,25},
		{13,14,21,4,9,24,5},
		{20,12,18,1,25,21,15,26,8},
		{2,5,23,9,22,7,14,26,4,21,24,18,1},
		{11,19,9,18,12,17,15,5,8,3,25,23,10,22,16,7}};

	/**
	 * Indexed by bossIndex, paired with Game.buffer to show collected/maximum.
	 */
	public int[] maxCounts = { 3, 5, 6, 9, 11};

	public final int messageFrames;
	/**
	 * Starts at 20; paintMenu adds one per frame and caps it at 20, and menu 2 shows the cheat
	 * message only while the incremented value is below 20, so setting it to 0 shows the message
	 * for 19 frames.
	 */
	public int messageTimer;
	public int frame;

	/**
	 * Taken from GameScreen.instance when this object is built, so it keeps that instance even if
	 * the static later changes; its hud draws and paginates the help and text pages.
	 */
	public GameScreen shared = GameScreen.instance;
	public Game game;

	/**
	 * Row data shared by all menus and refilled by configureItems: startIndex is a text id, where
	 * -1 ends the list when painting and -2 marks an empty row, and focusIndex is an optional
	 * value returned by getOptionValue.
	 */
	public CursorState[] entries;
	/**
	 * Per-menu state indexed by menu id: phase is the selected entry, step the first entry in view
	 * and status the count of valid entries, plus the title (pendingId), the soft-key ids, and the
	 * id and index values read by the option and action getters.
	 */
	public MediaState[] items;

	/**
	 * Maps each visible position to an entry index, with -1 meaning empty; the paint loops stop at
	 * the first -1.
	 */
	public int[] slots;

	/**
	 * Screen position of each slot, copied from the entry coordinates in setItems and reset to
	 * (-1, -1) by clearSlots.
	 */
	public SlotPosition[] slotPositions;

	/**
	 * mode picks the layout in setItems (0 row, 2 column, 3 none); slotCount is the window size,
	 * at most 16 because the slot arrays hold 16.
	 */
	public int mode = 0, slotCount = 16;

	/**
	 * When true, moving past either end of the list jumps to the other end.
	 */
	public boolean canWrap = true;

	/**
	 * Right shift applied to the row text height to get the gap between rows in layoutPanel:
	 * screens over 220 pixels high get half the height as the gap, smaller ones a quarter.
	 */
	public int shiftAmount;

	/**
	 * Its x, half the screen width, is the text x for menus 16 and 18 in paintSelectedItem.
	 */
	public Bounds overlay;

	/**
	 * Seeds the message timer, the layout mode and the screen-dependent shift, then clears state.
	 * reset finds slots, entries and items still null here, so only visibleCount changes until
	 * setItemCounts allocates them.
	 */
	public MenuView(Game game) {
		messageFrames = 20;
		messageTimer = 20;
		frame = 0;
		this.game = game;

		entries = null;
		items = null;

		slots = null;
		slotPositions = null;

		mode = 0;
		slotCount = 16;
		canWrap = true;
		// Example: a row height of 14 gives a gap of 7 on a 240x320 screen and 3 on a 176x208 one.
		if (Game.screenHeight > 220) {
			shiftAmount = 1;
		} else {
			shiftAmount = 2;
		}

		reset();

		// Game.itemCount must be 0 to 4 here or the stageTable lookup throws; a value of 2 gives
		// itemIndex 8.
		Game.itemIndex = stageTable[Game.itemCount].length - 1;
		panelX = 4;
		overlay = new Bounds();
		// The font is set before getHeight so the overlay offset uses that font's height.
		GameScreen.menuImages.setFont(GameScreen.tileSetA);

		// Example: 240x320 with a 12-pixel font puts the overlay at (120, 148) with zero size.
		overlay.setBounds(Game.screenWidth >> 1, (Game.screenHeight >> 1) - GameScreen.menuImages.getHeight(), 0, 0);
	}

	/**
	 * item: the item that holds the menu display for which the first item is to be chosen
	 */
	public void prepareItem(int item) {

		// Arrows and the GameScreen arrow flags start off and are turned on only for long lists
		// below.
		showLeftArrow = false;
		showRightArrow = false;

		GameScreen.leftEnabled = false;
		GameScreen.rightEnabled = false;

		// start the visible window so that the selected entry is in the last slot
		if (items[item].step == 0) {
			// Example: phase 20 gives step 5, so the slots show entries 5 to 20; phase 3 gives
			// -12, which the next test raises to 0. A non-zero step already stored is kept.
			items[item].step = items[item].phase - 15;
		}

		if (items[item].step < 0) {
			items[item].step = 0;
		}

		// status counts the valid entries set by configureItems, so arrows appear only when those
		// exceed the 16 slots.
		if (items[item].status > 16) {

			showLeftArrow = true;
			showRightArrow = true;

			GameScreen.leftEnabled = true;
			GameScreen.rightEnabled = true;
		}

		// Slots get consecutive entry indexes from step, up to the smaller of slotCount and
		// entryCount, without checking status.
		for (int i = 0; i < slotCount && i < entryCount; i++) {

			slots[i] = (items[item].step + i);
		}
	}

	/**
	 * Sizes panelBounds to hold up to slotCount text rows with gaps and a one-row margin, capped
	 * to the screen minus padding and centred vertically.
	 */
	public void layoutPanel(int items) {

		panelBounds.reset();

		// The parameter hides the items field and is capped at the slot count.
		if(items > slotCount) items = slotCount;
		int slotTxtHeight = Game.levelByte;

		// Text height is rounded up to even and the padding down, so halving for centring is
		// exact.
		if(slotTxtHeight % 2 != 0) slotTxtHeight++;

		int slotSpace = slotTxtHeight >> shiftAmount;

		int buffer = Game.levelByte;

		if(buffer % 2 != 0) buffer = buffer - 1;

		int panelPadding = buffer * 2;
		if(panelPadding % 2 != 0) panelPadding--;

		int spaceAvailY = Game.screenHeight - panelPadding;

		panelBounds.x = 0;
		panelBounds.width = Game.screenWidth;
		// Height is the gaps between rows plus one extra row height plus all rows. Example:
		// levelByte 13 gives a text height of 14 and, with shiftAmount 1, a gap of 7; four rows
		// give 21 + 14 + 56 = 91, trimmed to 90, and on a 320-pixel screen y = (320 - 90) / 2 =
		// 115.
		panelBounds.height = (slotSpace * (items - 1)) + (slotTxtHeight + items * slotTxtHeight);

		// Capping to the screen minus twice the rounded-down levelByte (296 for levelByte 13 on a
		// 320-pixel screen) keeps the panel inside a margin.
		if(panelBounds.height > spaceAvailY) panelBounds.height = spaceAvailY;
		if(panelBounds.height % 2 != 0) panelBounds.height--;

		panelBounds.y = (Game.screenHeight - panelBounds.height) >> 1;
	}

	/**
	 * Lays out the visible rows of a menu already filled by configureItems and writes their touch
	 * rectangles to GameScreen.
	 */
	public void setItems(int item, int[] values, int valueCount) {
		// prepareItem runs before the range checks, so item must already be a valid index here.
		prepareItem(item);

		// When the counts are out of range, the slots and arrow flags from prepareItem stay set
		// but no positions are computed.
		if (item < 0 || item >= itemCount || valueCount <= 0 || valueCount > entryCount) {
			return ;
		}

		int height = Game.levelByte;

		// Row height is levelByte rounded up to even.
		if (height % 2 != 0) {
			height = height + 1;
		}

		int undefinedValues = 0;

		// Values of -1 are placeholders that configureItems also skips, so they are taken off the
		// visible count. Example: {4, -1, 9} gives 2 visible rows.
		if (values != null) {
			for (int j = 0; j < valueCount; j++) {

				if (values[j] == -1) {
					undefinedValues++;
				}
			}
		}

		//now convert valueCount into valid range
		int validValues = valueCount - undefinedValues;

		// Capped at slotCount since only that many slot positions exist.
		if (validValues > slotCount) {
			validValues = slotCount;
		}

		switch (mode) {
			case 0:
			{
				// Horizontal row: every entry shares one y a quarter of the way down the screen,
				// and x steps by moveX.
				visibleCount = validValues;

				int startX;
				// Starts left of centre by the width of text 132, less two pixels per whole 176 of
				// screen width, plus 10. Example: width 240 and a 60-pixel string give 120 - 60 -
				// 2 + 10 = 68.
				startX=((Game.screenWidth>> 1)-GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(132).toString()))-((Game.screenWidth / 176)*2)+10;
				int startY = (Game.screenHeight >> 2);
				// The step is five and three quarter row heights; a height of 14 gives 7 + 3 + 70
				// = 80 pixels.
				int moveX = (height >> 1) + (height >> 2) + height * 5;

				// Falls back to levelByte if a quarter of the screen height is not positive.
				if (startY <= 0) {
					startY = Game.levelByte;
				}

				for (int i = 0; i < validValues; i++) {
					entries[i].scrollX = startX;
					entries[i].scrollY = startY;

					// Menu 0 gets no per-row touch rectangles here. Every other menu gets a 50x50
					// rectangle at each row's x and at a shared y, the same in both branches.
					// Example: a 320-pixel screen gives 160 - 20 + 106 + 27 = 273.
					if(item!=0){
					if(GameScreen2.selectedMode==4){
						System.out.println("is state if ");
						GameScreen.buttonXs[i]=entries[i].scrollX;
						GameScreen.buttonYs[i]=(Game.screenHeight >>1)-(Game.screenHeight >>4)+Game.screenHeight/3+27;
						GameScreen.buttonH=50;
						GameScreen.buttonW=50;
					}else{
						System.out.println("is state else ");
						GameScreen.buttonXs[i]=entries[i].scrollX;
						GameScreen.buttonYs[i]=(Game.screenHeight >>1)-(Game.screenHeight >>4)+Game.screenHeight/3+27;
						GameScreen.buttonH=50;
						GameScreen.buttonW=50;
					}
					}
					slotPositions[i].x = entries[i].scrollX;
					slotPositions[i].y = entries[i].scrollY;

					startX += moveX;
				}
				//slot for chevrons
						int arrowShiftY = Game.imgCursor.getHeight() << 2;
						int arrowCentringY = Game.levelByte + (Game.imgCursor.getHeight() >> 1) + (Game.levelByte >> 1);
						// The two reserved chevron touch slots sit half a cursor width left of the
						// first row. The upper one is four cursor heights above it; the lower one
						// is below the y in the last slotPositions element by a levelByte and a
						// half plus one and a half cursor heights.
						if (showRightArrow || showLeftArrow) {
							GameScreen.slotXs[GameScreen.slotReserved17] = slotPositions[0].x - (Game.imgCursor.getWidth() >> 1);
							GameScreen.slotYs[GameScreen.slotReserved17] = slotPositions[0].y - arrowShiftY;
							// second slot is the down arrow
							GameScreen.slotXs[GameScreen.slotReserved18] = slotPositions[0].x - (Game.imgCursor.getWidth() >> 1);
							GameScreen.slotYs[GameScreen.slotReserved18] = slotPositions[slotPositions.length - 1].y + arrowCentringY + Game.imgCursor.getHeight();
						}
			}
			break;

			case 2: {
				// Vertical column centred horizontally, with rows moveY apart.
				visibleCount = validValues;

				int startX, startY = 0, moveY;

				startX = Game.screenWidth >> 1;
				// Row pitch is one and three quarter row heights; a height of 14 gives 24.
				moveY = (height >> 1) + (height >> 2) + height;

				// Centres the block of rows: the screen height minus validValues times (levelByte
				// plus three quarters of the height), halved. Example: 320 high, levelByte 13,
				// height 14 and four rows give (320 - (52 + 40)) / 2 = 114, so the rows land at
				// 114, 138, 162 and 186.
				startY = (Game.screenHeight - ((Game.levelByte * validValues) + (((height >> 1) + (height >> 2)) * validValues))) >> 1;

				// A block taller than the screen gives a non-positive start, so the start falls
				// back to levelByte.
				if (startY <= 0) {
					startY = Game.levelByte;
				}

				for (int i = 0; i < validValues; i++) {
					entries[i].scrollX = startX;
					entries[i].scrollY = startY;
					if (item!=0) {
						// For menus other than 0, every row shares one touch rectangle, the inner
						// frame of the centre card, placed from the centerX and centerY of the
						// last paintMenu; paintMenu sets its width and height.
						GameScreen.buttonXs[i] = centerX - (frameIconSmall.getWidth()>>1) ;
						GameScreen.buttonYs[i] = centerY - (frameIconSmall.getHeight() >> 1)-(frameIconSmall.getHeight()>>3);

					} else if(item ==0){
					// Menu 0 gets full-row rectangles from the left edge: the top is half a font
					// height above the text, the height is two levelBytes and the width is half
					// the screen less 80.
					GameScreen.buttonXs[i] = 0;
					GameScreen.buttonYs[i] = entries[i].scrollY  - (Game.fontHeight >> 1);
					GameScreen.buttonH =  (Game.levelByte  << 1) ;
					GameScreen.buttonW = (Game.screenWidth >> 1) - 80  ;

				}

					slotPositions[i].x = entries[i].scrollX;
					slotPositions[i].y = entries[i].scrollY;
					startY += moveY;
				}

				//slot for chevrons
						int arrowShiftY = Game.imgCursor.getHeight() << 2;
						int arrowCentringY = Game.levelByte + (Game.imgCursor.getHeight() >> 1) + (Game.levelByte >> 1);
						if (showRightArrow || showLeftArrow) {
							GameScreen.slotXs[GameScreen.slotReserved17] = slotPositions[0].x - (Game.imgCursor.getWidth() >> 1);
							GameScreen.slotYs[GameScreen.slotReserved17] = slotPositions[0].y - arrowShiftY;
							// second slot is the down arrow
							GameScreen.slotXs[GameScreen.slotReserved18] = slotPositions[0].x - (Game.imgCursor.getWidth() >> 1);
							GameScreen.slotYs[GameScreen.slotReserved18] = slotPositions[slotPositions.length - 1].y + arrowCentringY + Game.imgCursor.getHeight();
				}
			}
			break;

			// Mode 3 leaves positions and visibleCount unchanged.
			case 3:
			break;
		}
	}

	/**
	 * Loads one menu's rows into the shared entries and stores its title, target, soft-key ids, id
	 * and index; setItems lays the rows out afterwards.
	 */
	public void configureItems(int item, int[] values, int[] draws, int pendingId, int target, int valueCount, int id,
			int index, int nextId, int prevId) {

		// An out-of-range menu id leaves everything untouched, including the current slots.
		if (item < 0 || item >= itemCount) {
			return;
		}
		// Slots and every entry are cleared first, since entries still hold whatever menu was
		// shown before.
		clearSlots();

		for (int i = 0; i < entryCount; i++) {
			entries[i].reset();

		}

		items[item].pendingId = pendingId;
		items[item].target = target;
		items[item].nextId = nextId;
		items[item].prevId = prevId;

		// The stored selection survives reopening unless it falls outside the new value count, in
		// which case it restarts at 0; the test uses valueCount, which still counts -1
		// placeholders.
		if (items[item].phase < 0 || items[item].phase >= valueCount) {
			items[item].phase = 0;
		}

		//set values
		int invalidValues = 0;
		int k = 0;
		// Non-placeholder values are packed to the front of entries, each with the draws value
		// from its original position. Example: values {5, -1, 7} and draws {1, 2, 3} give entries
		// (5, 1) and (7, 3) and a status of 2.
		if (values != null) {
			for (int j = 0; j < valueCount; j++) {
				if (values[j] != -1) {
					entries[k].startIndex = values[j];

					if (draws != null && j < draws.length) {
						entries[k].focusIndex = draws[j];
					}

					k++;

					// k stops at the last entry, so extra values overwrite that entry instead of
					// running past the array.
					if (k >= entries.length) {
						k = entries.length - 1;
					}
				} else {
					invalidValues++;
				}
			}
		} else {
			// With no values, every entry is marked -2, which the paint methods treat as an empty
			// list.
			for (int j = entryCount - 1; j >= 0; j--) {
				entries[j].startIndex = -2;
			}
		}

		if (values != null) {
			// status is stored as a byte, so counts above 127 would wrap.
			items[item].status = (byte) (valueCount - invalidValues);
		} else {
			items[item].status = (byte) 0;
		}

		// id is narrowed to a byte, so -1 survives for hasOptionValue to test.
		items[item].id = (byte) id;
		items[item].index = index;
	}

	/**
	 * Paints a text-style menu: a full-screen translucent panel, then a title and HUD text for
	 * menu 2, the HUD text block for menus 1 and 3, or a plain list of row labels for the rest,
	 * and finally the soft keys.
	 */
	public void paintScreen(Graphics g, int item) {
		// Overrides the layoutPanel position so the HUD text always starts 60 pixels down.
		panelBounds.y = 60;

		// Menu id -1 paints nothing.
		if (item != -1) {
			drawPanel(g, 0, 0, Game.screenWidth, Game.screenHeight, 205863, 55525, false);
			g.setClip(0, 0, Game.screenWidth, Game.screenHeight);

			if (item == 2) {
				if (items[item].pendingId != -1) {
					GameScreen.menuImages.setFont(GameScreen.tileSetA);
					// The title box is sized from text 68, while the string drawn in it is the
					// menu's pendingId text.
					drawPanel(g, (Game.screenWidth >> 1) - (GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(68).toUpperCase()) >> 1) - LapLayout.titlePadX,
							GameScreen.menuImages.stringHeight("A") - LapLayout.titlePadY,
							GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(68).toUpperCase()) + LapLayout.titlePadX * 2,
							GameScreen.menuImages.stringHeight("A") + LapLayout.titlePadY * 2, 205863, 55525, false);
					GameScreen.menuImages.drawString(g, GameScreen.textStore.getText(items[item].pendingId).toUpperCase(), Game.screenWidth >> 1, GameScreen.menuImages.stringHeight("A"), 17);
				}
				// HUD text is drawn from the fixed y of 60, and the clip is reset after it.
				shared.hud.drawText(g, panelBounds.y, true);
				g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
			} else if (item != 1 && item != 3) {
				GameScreen.menuImages.setFont(GameScreen.tileSetB);
				GameScreen2.tick = items[item].phase;

				// An empty first entry with no selected text means the list has nothing to draw.
				int ln = entries[0].startIndex == -2 && entries[0].selectedText == null ? 0 : visibleCount;

				// Rows are drawn in slot order and stop at the first empty slot or end-marker
				// entry.
				for (int f = 0; f < ln && slots[f] != -1 && entries[slots[f]].startIndex != -1; f++) {
					int index = slots[f];
					GameScreen.menuImages.setFont(GameScreen.tileSetA);
					// The condition reduces to startIndex being neither -1 nor -2.
					if ((entries[index].startIndex != -2 || entries[index].selectedText == null)
							&& entries[index].startIndex != -1 && entries[index].startIndex != -2) {
						// Only the row whose entry index equals the menu's phase gets the
						// highlight; the offset (header height minus font height) / 2 centres the
						// bar on the text, for example 9 for a 30-pixel bar and a 12-pixel font.
						if (items[item].phase == index) {
							// highlight behind the selected row
							Drawing.drawImage(g, headerImage, 0, slotPositions[f].y - (headerImage.getHeight() - GameScreen.menuImages.stringHeight("A") >> 1), 20);
						}
						String text = GameScreen.textStore.getText(entries[index].startIndex);
						// Labels are drawn in upper case at x 20 and the slot's y.
						GameScreen.menuImages.drawString(g, text.toUpperCase(), 20, slotPositions[f].y, 20);
					}
				}
			} else {
				GameScreen.menuImages.setFont(GameScreen.tileSetB);
				drawPanel(g, 2, panelY - panelX, Game.screenWidth - 4, panelHeight, 0, 55525, false);
				// The text block's x is panelX, and its y is panelY plus a quarter of the height
				// left after the lines; a 200-pixel panel with ten 12-pixel lines gives panelY +
				// 20.
				GameScreen.hudStore.paint(g, panelX, panelY + (panelHeight - GameScreen.menuImages.stringHeight("A") * GameScreen.hudStore.getLineCount() >> 2), 17);
			}

			// Soft keys use the menu's next and previous ids; the press area is 50x50 here and
			// 100x100 in paintMenu.
			game.drawSoftKeys(items[item].nextId, items[item].prevId, g, true);
			GameScreen.pressW = 50;
			GameScreen.pressH = 50;
			g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		}
	}

	/**
	 * Draws the boss-type icon for one carousel position of menu 16; paintMenu calls it for stage
	 * - 1, stage and stage + 1, with Game.itemIndex as maxIndex.
	 */
	public void drawBossIcon(Graphics g, int baseX, int x, int selected, int maxIndex) {
		GameScreen.leftEnabled = true;
		GameScreen.rightEnabled = true;
		System.out.println(selected + "challenge boss" + maxIndex);
		// Wraps by one step only: -1 becomes maxIndex and maxIndex + 1 becomes 0. Example: with
		// itemIndex 8, the left card for stage 0 shows position 8.
		if (selected < 0) {
			selected = maxIndex;
		}
		if (selected > maxIndex) {
			selected = 0;
		}
		// Position 0 shows the bossIcons image for Game.itemCount; other positions show the hard
		// or easy icon according to their stageTable value.
		if (selected == 0) {
			Drawing.drawImage(g, bossIcons[Game.itemCount], x, centerY - (frameIcon.getHeight() >> 3), 3);
		} else if (stageTable[Game.itemCount][selected] > 6) {
			Drawing.drawImage(g, bossIconHard, x, centerY - (frameIcon.getHeight() >> 3), 3);
		} else {
			Drawing.drawImage(g, bossIconEasy, x, centerY - (frameIcon.getHeight() >> 3), 3);
		}
	}

	/**
	 * Draws three labelled bars (texts 109, 110 and 111) down a column, filled from the left with
	 * the static centre values; fill is the outline width, w the indent from x and h the extra
	 * space between rows. Each label sits a font height + h + 4 below the previous one: with a
	 * 10-pixel font and h 8 the labels are at y, y + 22 and y + 44, each bar just under its label.
	 */
	public void drawStatBars(Graphics g, int x, int y, int w, int h, int filledColor, int strokeColor, int fill) {
		GameScreen.menuImages.setFont(GameScreen.tileSetB);
		GameScreen.menuImages.drawString(g, GameScreen.textStore.getText(109), x + w, y, 20);
		g.setColor(strokeColor);
		// The outline starts one pixel left of the fill, and the fill sits one pixel lower and is
		// one pixel shorter than the outline.
		g.drawRect(x + w - 1, GameScreen.menuImages.stringHeight("A") + y + 3, fill, LapLayout.barHeight);
		g.setColor(filledColor);
		g.fillRect(x + w, GameScreen.menuImages.stringHeight("A") + y + 4, centerBar1, LapLayout.barHeight - 1);
		GameScreen.menuImages.drawString(g, GameScreen.textStore.getText(110), x + w, GameScreen.menuImages.stringHeight("A") + y + h + 4, 20);
		g.setColor(strokeColor);
		g.drawRect(x + w - 1, GameScreen.menuImages.stringHeight("A") * 2 + y + h + 7, fill, LapLayout.barHeight);
		g.setColor(filledColor);
		g.fillRect(x + w, GameScreen.menuImages.stringHeight("A") * 2 + y + h + 8, centerBar2, LapLayout.barHeight - 1);
		GameScreen.menuImages.drawString(g, GameScreen.textStore.getText(111), x + w, GameScreen.menuImages.stringHeight("A") * 2 + y + h * 2 + 8, 20);
		g.setColor(strokeColor);
		g.drawRect(x + w - 1, GameScreen.menuImages.stringHeight("A") * 3 + y + h * 2 + 12, fill, LapLayout.barHeight);
		g.setColor(filledColor);
		g.fillRect(x + w, GameScreen.menuImages.stringHeight("A") * 3 + y + h * 2 + 13, centerBar3, LapLayout.barHeight - 1);
	}

	// bars are filled from the right by clipping the fill rectangle
	public void drawClippedStatBars(Graphics g, int x, int y, int w, int h, int filledColor, int strokeColor, int extraWidth, int extraHeight) {
		// Labels are drawn at the bars' far end, x + w + barWidth.
		GameScreen.menuImages.setFont(GameScreen.tileSetB);
		GameScreen.menuImages.drawString(g, GameScreen.textStore.getText(109), LapLayout.barWidth + x + w, y, 24);
		g.setColor(strokeColor);
		g.drawRect(x + w - 1, GameScreen.menuImages.stringHeight("A") + y + 3, LapLayout.barWidth, LapLayout.barHeight);
		g.setColor(filledColor);
		// The clip's left edge is barWidth - centerBar1 past the bar's start, so only the
		// right-hand part of the fill shows. Example: barWidth 100 and centerBar1 30 clip from
		// offset 70, leaving offsets 70 to 98 of the 99-pixel fill.
		g.setClip(LapLayout.barWidth - centerBar1 + (x + w), GameScreen.menuImages.stringHeight("A") + y + 4, LapLayout.barWidth - 1, LapLayout.barHeight - 1);
		g.fillRect(x + w, GameScreen.menuImages.stringHeight("A") + y + 4, LapLayout.barWidth - 1, LapLayout.barHeight - 1);
		// The clip goes back to the full screen after each bar so the next label is not cut.
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		GameScreen.menuImages.drawString(g, GameScreen.textStore.getText(110), LapLayout.barWidth + x + w, GameScreen.menuImages.stringHeight("A") + y + h + 4, 24);
		g.setColor(strokeColor);
		g.drawRect(x + w - 1, GameScreen.menuImages.stringHeight("A") * 2 + y + h + 7, LapLayout.barWidth, LapLayout.barHeight);
		g.setColor(filledColor);
		g.setClip(LapLayout.barWidth - centerBar2 + (x + w), GameScreen.menuImages.stringHeight("A") * 2 + y + h + 8, LapLayout.barWidth - 1, LapLayout.barHeight - 1);
		g.fillRect(x + w, GameScreen.menuImages.stringHeight("A") * 2 + y + h + 8, LapLayout.barWidth - 1, LapLayout.barHeight - 1);
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		GameScreen.menuImages.drawString(g, GameScreen.textStore.getText(111), LapLayout.barWidth + x + w, GameScreen.menuImages.stringHeight("A") * 2 + y + h * 2 + 8, 24);
		g.setColor(strokeColor);
		g.drawRect(x + w - 1, GameScreen.menuImages.stringHeight("A") * 3 + y + h * 2 + 12, LapLayout.barWidth, LapLayout.barHeight);
		g.setColor(filledColor);
		g.setClip(LapLayout.barWidth - centerBar3 + (x + w), GameScreen.menuImages.stringHeight("A") * 3 + y + h * 2 + 13, LapLayout.barWidth - 1, LapLayout.barHeight - 1);
		g.fillRect(x + w, GameScreen.menuImages.stringHeight("A") * 3 + y + h * 2 + 13, LapLayout.barWidth - 1, LapLayout.barHeight - 1);
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
	}

	/**
	 * Draws a translucent box from overlayPixels with a one-colour outline, with rounded corners
	 * of arc 10 when full is true.
	 */
	public void drawPanel(Graphics g, int x, int y, int width, int height, int pixelColor, int outputColor, boolean full) {
		 // Built only once, so pixelColor matters only on this first call.
		 if (overlayPixels == null) {
		 	overlayPixels = new int[Game.screenWidth * Game.screenHeight];
		 	for (int i = 0; i < overlayPixels.length; i++) {
		 		// Alpha 0x77 goes in the top byte, and the colour is added below it.
		 		overlayPixels[i] = 0x77 << 24;
		 		overlayPixels[i] += pixelColor;

		 	}
		 }

		 // Offset 0 and scan length width read the first width x height pixels of the buffer,
		 // which are all the same value, so any box up to screen area can be drawn.
		 Drawing.drawRGB(g, overlayPixels, 0, width, x, y, width, height, true);
		 g.setColor(outputColor);
		 if(!full){
		 	g.drawRect(x, y, width, height);
		 }
		 else{
			 g.drawRoundRect(x, y, width, height, 10, 10);
		 }
	}

	/**
	 * Draws the three-card carousel frames and the neighbour images of the selected index, then
	 * records the centre card's inner frame as button 0; the centre image itself is drawn by
	 * paintSelectedItem. maxIndex is passed in as a count, such as visibleCount.
	 */
	public void drawCarousel(Graphics g, Image[] images, int selected, int maxIndex) {

		 // With more than two choices, both side cards and both arrows are shown.
		 if (maxIndex > 2) {
				GameScreen.leftEnabled = true;
				GameScreen.rightEnabled = true;
				Drawing.drawImage(g, frameIcon, centerX - frameIcon.getWidth() -LapLayout.cardSpacing, centerY,3);
				Drawing.drawImage(g, frameIconSmall, centerX - frameIcon.getWidth()-LapLayout.cardSpacing, centerY - (frameIconSmall.getHeight() >> 3), 3);
				Drawing.drawImage(g, frameIcon, centerX + frameIcon.getWidth() +LapLayout.cardSpacing, centerY, 3);
				Drawing.drawImage(g, frameIconSmall, centerX + frameIcon.getWidth()+LapLayout.cardSpacing, centerY - (frameIconSmall.getHeight() >> 3), 3);

					// Wraps one step past either end.
					if (selected <0){
						selected = maxIndex;
					}
					if (selected > maxIndex){
						selected =0;
					}
					//if selected is first one
					if(selected ==0){
						// Neighbours wrap: with maxIndex 5, choice 0 shows image 1 on the right
						// and image 4 on the left, and choice 4 shows image 0 on the right and
						// image 3 on the left. Side images sit at the side card's centre nudged by
						// one sixty-fourth of the image width.
						Drawing.drawImage(g, images[selected+1], centerX+frameIcon.getWidth()+(images[selected+1].getWidth()>>6)+LapLayout.cardSpacing,centerY-(frameIcon.getHeight()>>3),3);

						Drawing.drawImage(g, images[maxIndex -1], centerX-frameIcon.getWidth()+(images[maxIndex -1].getWidth()>>6)-LapLayout.cardSpacing,centerY-(frameIcon.getHeight()>>3),3);
					}
					else if(selected == maxIndex-1){
						Drawing.drawImage(g, images[0], centerX+frameIcon.getWidth()+(images[0].getWidth()>>6)+LapLayout.cardSpacing ,centerY-(frameIcon.getHeight()>>3),3);
						Drawing.drawImage(g, images[selected-1], centerX-frameIcon.getWidth()+(images[selected-1].getWidth()>>6)-LapLayout.cardSpacing,centerY-(frameIcon.getHeight()>>3),3);
					}

					else{
						Drawing.drawImage(g, images[selected+1], centerX+frameIcon.getWidth()+(images[selected+1].getWidth()>>6)+LapLayout.cardSpacing,centerY-(frameIcon.getHeight()>>3),3);
						Drawing.drawImage(g, images[selected-1], centerX-frameIcon.getWidth()+(images[selected-1].getWidth()>>6)-LapLayout.cardSpacing,centerY-(frameIcon.getHeight()>>3),3);
					}
				}
		else if (maxIndex == 2) {
			// With exactly two choices, only the card on the other side is drawn, and only the
			// arrow toward it is enabled; the left image is nudged by an eighth of its width
			// instead.
			if (selected == 1) {
				GameScreen.leftEnabled = true;
				GameScreen.rightEnabled = false;
				Drawing.drawImage(g, frameIcon, centerX - frameIcon.getWidth()-LapLayout.cardSpacing, centerY, 3);
				Drawing.drawImage(g, frameIconSmall, centerX - frameIcon.getWidth() -LapLayout.cardSpacing, centerY - (frameIconSmall.getHeight() >> 3), 3);
				Drawing.drawImage(g, images[0], centerX - frameIcon.getWidth() + (images[0].getWidth() >> 3)-LapLayout.cardSpacing, centerY - (frameIcon.getHeight() >> 3), 3);

			}

			else if (selected==0) {
				GameScreen.leftEnabled = false;
				GameScreen.rightEnabled = true;
				Drawing.drawImage(g, frameIcon, centerX + frameIcon.getWidth() +LapLayout.cardSpacing, centerY, 3);
				Drawing.drawImage(g, frameIconSmall, centerX + frameIcon.getWidth() +LapLayout.cardSpacing, centerY - (frameIconSmall.getHeight() >> 3), 3);
				Drawing.drawImage(g, images[1], centerX + frameIcon.getWidth() + (images[1].getWidth() >> 6)+LapLayout.cardSpacing, centerY - (frameIcon.getHeight() >> 3), 3);
			}
		}

		// Centre frames are drawn last in every case; with one choice or none only they appear,
		// and the arrow flags are left as they were.
		Drawing.drawImage(g, frameIcon, centerX, centerY, 3);// centre image
		Drawing.drawImage(g, frameIconSmall, centerX, centerY - (frameIconSmall.getHeight()>>3) , 3);
		// Button 0 is the centre inner frame: its top-left is the centre minus half its size,
		// raised by an eighth of its height like the image.
		GameScreen.buttonXs[0] = centerX - (frameIconSmall.getWidth() >> 1) ;
		GameScreen.buttonYs[0] = centerY - (frameIconSmall.getHeight()>>1) - (frameIconSmall.getHeight()>>3);

	}

	/**
	 * Card version of the carousel, used by menu 17 with arrowIcons and Game.carsOwned + 1. Side
	 * cards get stat bars under a translucent panel or a card image, and which name goes under
	 * which card depends on the case. x and y are the centre card's top-left.
	 */
	public void drawCarouselCards(Graphics g, Image[] images, int x, int y, int selected,int maxIndex) {

		// More than two choices: both side frames and both arrows.
		if (maxIndex > 2) {
			GameScreen.leftEnabled = true;
			GameScreen.rightEnabled = true;
			Drawing.drawImage(g, frameIcon, centerX - frameIcon.getWidth() -LapLayout.cardSpacing, centerY,3);
			Drawing.drawImage(g, frameIcon, centerX + frameIcon.getWidth() +LapLayout.cardSpacing, centerY, 3);

				if (selected <0){
					selected = maxIndex;
				}
				if (selected > maxIndex){
					selected =0;
				}
				//if selected is first one
				if(selected ==0){
				// Side-card bars start a card width plus cardSpacing to either side of x.
				// drawPanel follows at that x minus 2, because the two stringWidth terms cancel,
				// and one card wide plus 2, so its translucent fill is laid over the bars.
				drawStatBars(g, x - frameIcon.getWidth() -LapLayout.cardSpacing, y + LapLayout.barSpacing, GameScreen.menuImages.stringWidth("A"), LapLayout.barSpacing, 143980, 0xffffff, LapLayout.barWidth);
				drawPanel(g, x - frameIcon.getWidth() +GameScreen.menuImages.stringWidth("A") - LapLayout.cardSpacing - GameScreen.menuImages.stringWidth("A") - 2 , y ,frameIcon.getWidth()+2, frameIcon.getHeight(), 0, 55525, true);

				drawStatBars(g, frameIcon.getWidth() + x + LapLayout.cardSpacing, y + LapLayout.barSpacing, GameScreen.menuImages.stringWidth("A"), LapLayout.barSpacing, 143980, 0xffffff, LapLayout.barWidth);
				drawPanel(g, (frameIcon.getWidth() + x + GameScreen.menuImages.stringWidth("A") + LapLayout.cardSpacing) - GameScreen.menuImages.stringWidth("A") - 2, y ,frameIcon.getWidth()+2, frameIcon.getHeight(), 0, 55525, true);

				Drawing.drawImage(g, frameIcon, centerX, centerY, 3);// centre image

				Drawing.drawImage(g, frameIconSmall, centerX, centerY - (frameIconSmall.getHeight() >> 3), 3);
				Drawing.drawImage(g, images[1],  Game.screenWidth>> 1,centerY - (frameIcon.getHeight() >> 3),3);

				GameScreen.menuImages.setFont(GameScreen.tileSetA);
				// Choice 0 names the centre card from entries[0].
				GameScreen.menuImages.drawString(g, GameScreen.textStore.getText(entries[selected].startIndex), centerX, centerY + (frameIcon.getHeight() >> 1) - GameScreen.menuImages.stringHeight("A") - (GameScreen.menuImages.stringHeight("A") >> 1), 17);

			}
			else if(selected == maxIndex-1){
				// Last choice: bars on the left and centre cards, and the image on the right card
				// with entries[0]'s name under it.
				drawStatBars(g, x - frameIcon.getWidth() -LapLayout.cardSpacing, y + LapLayout.barSpacing, GameScreen.menuImages.stringWidth("A"), LapLayout.barSpacing, 143980, 0xffffff, LapLayout.barWidth);
				drawPanel(g, x - frameIcon.getWidth() +GameScreen.menuImages.stringWidth("A") - LapLayout.cardSpacing - GameScreen.menuImages.stringWidth("A") - 2 , y ,frameIcon.getWidth()+2, frameIcon.getHeight(), 0, 55525, true);

				Drawing.drawImage(g, frameIconSmall, centerX + frameIcon.getWidth()+LapLayout.cardSpacing, centerY - (frameIconSmall.getHeight() >> 3), 3);
				Drawing.drawImage(g, images[1],  centerX+frameIcon.getWidth()+(images[1].getWidth()>>6)+LapLayout.cardSpacing,centerY-(frameIcon.getHeight()>>3), 3);
				Drawing.drawImage(g, frameIcon, centerX, centerY, 3);// centre image

				drawStatBars(g, x, y + LapLayout.barSpacing, GameScreen.menuImages.stringWidth("A"), LapLayout.barSpacing, 143980, 0xffffff, LapLayout.barWidth);

				GameScreen.menuImages.setFont(GameScreen.tileSetA);
				GameScreen.menuImages.drawString(g, GameScreen.textStore.getText(entries[0].startIndex), LapLayout.cardSpacing + centerX + frameIcon.getWidth(), centerY + (frameIcon.getHeight() >> 1) - GameScreen.menuImages.stringHeight("A") - (GameScreen.menuImages.stringHeight("A") >> 1), 17);
			}

			else if (selected == 1) {
				// Choice 1: bars on the right and centre cards, and the image on the left card
				// with entries[0]'s name under it.
				drawStatBars(g, frameIcon.getWidth() + x + LapLayout.cardSpacing, y + LapLayout.barSpacing, GameScreen.menuImages.stringWidth("A"), LapLayout.barSpacing, 143980, 0xffffff, LapLayout.barWidth);
				drawPanel(g, (frameIcon.getWidth() + x + GameScreen.menuImages.stringWidth("A") + LapLayout.cardSpacing) - GameScreen.menuImages.stringWidth("A") - 2, y ,frameIcon.getWidth()+2, frameIcon.getHeight(), 0, 55525, true);

				Drawing.drawImage(g, frameIconSmall, centerX - frameIcon.getWidth()-LapLayout.cardSpacing, centerY - (frameIconSmall.getHeight() >> 3), 3);
				Drawing.drawImage(g, images[1], centerX - frameIcon.getWidth() + (images[1].getWidth() >> 3)-LapLayout.cardSpacing, centerY - (frameIcon.getHeight() >> 3), 3);
				Drawing.drawImage(g, frameIcon, centerX, centerY, 3);// centre image

				drawStatBars(g, x, y + LapLayout.barSpacing, GameScreen.menuImages.stringWidth("A"), LapLayout.barSpacing, 143980, 0xffffff, LapLayout.barWidth);
				GameScreen.menuImages.setFont(GameScreen.tileSetA);
				GameScreen.menuImages.drawString(g, GameScreen.textStore.getText(entries[0].startIndex), centerX - frameIcon.getWidth()-LapLayout.cardSpacing, centerY + (frameIcon.getHeight() >> 1) - GameScreen.menuImages.stringHeight("A") - (GameScreen.menuImages.stringHeight("A") >> 1), 17);

			}
			 else {
			//for any other case
				drawStatBars(g, x - frameIcon.getWidth() -LapLayout.cardSpacing, y + LapLayout.barSpacing, GameScreen.menuImages.stringWidth("A"), LapLayout.barSpacing, 143980, 0xffffff, LapLayout.barWidth);
				drawPanel(g, x - frameIcon.getWidth() +GameScreen.menuImages.stringWidth("A") - LapLayout.cardSpacing - GameScreen.menuImages.stringWidth("A") - 2 , y ,frameIcon.getWidth()+2, frameIcon.getHeight(), 0, 55525, true);
				drawStatBars(g, frameIcon.getWidth() + x + LapLayout.cardSpacing, y + LapLayout.barSpacing, GameScreen.menuImages.stringWidth("A"), LapLayout.barSpacing, 143980, 0xffffff, LapLayout.barWidth);
				drawPanel(g, (frameIcon.getWidth() + x + GameScreen.menuImages.stringWidth("A") + LapLayout.cardSpacing) - GameScreen.menuImages.stringWidth("A") - 2, y ,frameIcon.getWidth()+2, frameIcon.getHeight(), 0, 55525, true);

				// Middle choices draw bars on all three cards and no image or name.
				Drawing.drawImage(g, frameIcon, centerX, centerY,3);// centre image
				drawStatBars(g, x, y + LapLayout.barSpacing, GameScreen.menuImages.stringWidth("A"), LapLayout.barSpacing, 143980, 0xffffff, LapLayout.barWidth);
			}
		}
		else if (selected == 1) {
			// With two or fewer choices, only choice 1 draws something (left card image, centre
			// bars, right arrow off), as does choice 0 (right card bars, centre image, left arrow
			// off).
			GameScreen.leftEnabled = true;
			GameScreen.rightEnabled = false;
			Drawing.drawImage(g, frameIcon, centerX - frameIcon.getWidth() -LapLayout.cardSpacing, centerY,3);
			Drawing.drawImage(g, frameIconSmall, centerX - frameIcon.getWidth()-LapLayout.cardSpacing, centerY - (frameIconSmall.getHeight() >> 3), 3);
			Drawing.drawImage(g, images[1], centerX - frameIcon.getWidth() + (images[1].getWidth() >> 3)-LapLayout.cardSpacing, centerY - (frameIcon.getHeight() >> 3), 3);
			Drawing.drawImage(g, frameIcon, centerX, centerY,3);// centre image
			drawStatBars(g, x, y + LapLayout.barSpacing, GameScreen.menuImages.stringWidth("A"), LapLayout.barSpacing, 143980, 0xffffff, LapLayout.barWidth);

			GameScreen.menuImages.setFont(GameScreen.tileSetA);
			GameScreen.menuImages.drawString(g, GameScreen.textStore.getText(entries[0].startIndex), centerX - frameIcon.getWidth()-LapLayout.cardSpacing, centerY + (frameIcon.getHeight() >> 1) - GameScreen.menuImages.stringHeight("A") - (GameScreen.menuImages.stringHeight("A") >> 1), 17);
		}

		else if (selected == 0) {
			GameScreen.leftEnabled = false;
			GameScreen.rightEnabled = true;

			drawStatBars(g, frameIcon.getWidth() + x + LapLayout.cardSpacing, y + LapLayout.barSpacing, GameScreen.menuImages.stringWidth("A"), LapLayout.barSpacing, 143980, 0xffffff, LapLayout.barWidth);
			drawPanel(g, (frameIcon.getWidth() + x + GameScreen.menuImages.stringWidth("A") + LapLayout.cardSpacing) - GameScreen.menuImages.stringWidth("A") - 2, y ,frameIcon.getWidth()+2, frameIcon.getHeight(), 0, 55525, true);

			Drawing.drawImage(g, frameIcon, centerX, centerY, 3);// centre image

			Drawing.drawImage(g, frameIconSmall, centerX, centerY - (frameIconSmall.getHeight() >> 3), 3);
			Drawing.drawImage(g, images[1],  Game.screenWidth>> 1,centerY - (frameIcon.getHeight() >> 3),3);

			GameScreen.menuImages.setFont(GameScreen.tileSetA);
			GameScreen.menuImages.drawString(g, GameScreen.textStore.getText(entries[0].startIndex), centerX, centerY + (frameIcon.getHeight() >> 1) - GameScreen.menuImages.stringHeight("A") - (GameScreen.menuImages.stringHeight("A") >> 1), 17);
		}
	}

	/**
	 * Advances the menu's selected entry, scrolls the slot window when the selection passes the
	 * last visible slot, and wraps to the top when canWrap allows.
	 */
	public void moveSelectionDown(int item) {

		// Only the row and column layouts move.
		if (mode != 0 && mode != 2)
			return;

		if (items[item].phase < items[item].status - 1) {
			items[item].phase++;
			// Past the last visible slot, the window starts at phase - (visibleCount - 1), so the
			// selection lands in the last visible slot. Example: with four visible and ten valid,
			// moving to 4 gives step 1 and slots 1 to 9, with the rest -1.
			if (items[item].phase > slots[visibleCount - 1]) {
				int step = items[item].phase - (visibleCount - 1);

				items[item].step = step;
				for (int i = 0; i < slotCount; i++) {
					if (step + i < items[item].status) {
						slots[i] = step + i;
					} else {
						slots[i] = -1;
					}
				}
			}
		} else if (canWrap) {
			// Wrapping restarts the window at entry 0.
			items[item].phase = 0;
			items[item].step = 0;
			for (int i = 0; i < slotCount && i < entryCount; i++) {
				slots[i] = i;
			}
		}
	}

	/**
	 * Mirror of moveSelectionDown: steps the selection back, scrolls the window to start at it
	 * when it moves above the first slot, and wraps to the last valid entry.
	 */
	public void moveSelectionUp(int item) {

		if (mode != 0 && mode != 2)
			return;
		if (items[item].phase > 0) {
			items[item].phase--;
			if (items[item].phase < slots[0]) {
				// The window now starts at the new selection, and slots past status become -1.
				byte step = items[item].phase;

				items[item].step = step;
				for (int i = 0; i < slotCount; i++) {

					if (step + i < items[item].status) {
						slots[i] = (step + i);
					} else {
						slots[i] = -1;
					}
				}
			}
		} else if (items[item].status > 1 && canWrap) {
			// Wrapping needs at least two entries; the selection becomes the last valid entry.
			items[item].phase = (byte) (items[item].status - 1);

			// The slots are refilled only when that entry lies beyond the first visible window:
			// step is phase - 15 clamped at 0, and the slots are filled downward so that slots[15]
			// holds the selection and slots[0] holds phase - 15. Example: phase 19 gives step 4
			// and slots 4 to 19.
			if (items[item].phase > visibleCount - 1) {
				int phase = items[item].phase;

				items[item].step = items[item].phase - 15;

				if (items[item].step < 0) {
					items[item].step = 0;
				}

				for (int i = slotCount - 1; i >= 0; i--) {
					slots[i] = (phase--);
				}
			}
		}
	}

	/**
	 * True when the selected entry carries a focusIndex or the menu has an id; phase must be a
	 * valid entry index.
	 */
	public boolean hasOptionValue(int item) {
		return (entries[items[item].phase].focusIndex != -1 || items[item].id != -1);
	}

	public boolean hasAction(int item) {
		return (items[item].index != -1);
	}

	/**
	 * Prefers the selected entry's focusIndex, then the menu id, and otherwise returns -1.
	 */
	public int getOptionValue(int item) {
		return entries[items[item].phase].focusIndex != -1 ? entries[items[item].phase].focusIndex
				: (items[item].id != -1 ? items[item].id : -1);

	}

	/**
	 * Returns the menu's index, which is -1 when configureItems was given -1.
	 */
	public int getActionValue(int item) {
		return items[item].index != -1 ? items[item].index : -1;
	}

	/**
	 * Drops the references held for a menu so its images can be collected: menu 18's icon set (the
	 * array itself is kept), menu 20's overlay, and the background for any menu.
	 */
	public void releaseImages(int menu) {
		switch(menu){

			case 18:
			{
				for (int i = 0; i < iconSet.length; i++) {
					if (iconSet[i] != null) {
						iconSet[i] = null;

					}
				}
			}
			break;
			// Case 20 has no break and falls into the empty default, which ends the switch.
			case 20 : {
				if (overlayImage != null) {
					overlayImage = null;
				}
			}
			default: {
			}
	}

			// The background is released for every menu id.
			if (backgroundImage != null) {

				backgroundImage = null;

			}

	}

	/**
	 * Counterpart of releaseImages for the same ids; the background is loaded for any menu.
	 */
	public void loadImages(int menu) {
		switch (menu) {
			case 18 :{

				// A new array is made on each call, so the six icons, from id 26625 upward, are
				// always reloaded.
				iconSet = new Image[6];
				for (int i = 0; i < iconSet.length; i++) {
					if (iconSet[i] == null) {
						iconSet[i] = ImageLoader.getImage(i + 26625);
					}
				}
			}
				break;

			// Falls through into default, whose break ends the switch.
			case 20 : {
				if (overlayImage == null) {
					overlayImage = ImageLoader.getImage(46084);
				}
			}
			default: {

			}
			break;

		}

		if (backgroundImage == null) {
			backgroundImage = ImageLoader.getImage(25600);
		}
	}

	/**
	 * Fills the HUD with help text for the selected row of the visible list: entry 0 gets text 54,
	 * entry 1 gets an information page, and other entries get nothing.
	 */
	public void showMenuHelp(int item) {

		String description;

		int ln = visibleCount;

		// Same walk as the paint loops; only the slot whose entry is the selection acts.
		for (int f = 0; f < ln && slots[f] != -1 && entries[slots[f]].startIndex != -1; ++f) {

			int index = slots[f];
			if (entries[index].startIndex == -1
				|| entries[index].startIndex == -2) {
				continue;
			}

			if (items[item].phase == index) {

				if (index == 0) {

					if (shared.hud != null) {

						// Lines per page fit the screen less 30 pixels at one and a quarter font
						// heights per line. Example: 320 high with a 12-pixel font gives 290 / 15
						// = 19 lines.
						int size = (Game.screenHeight - 30);

						int pageHeight = size
								/ (Game.fontHeight + (Game.fontHeight >> 2));
						description = GameScreen.textStore.getText(54);
						shared.hud.setText(description, pageHeight, false);
					}
				}

				else if (index == 1) {

					if (shared.hud != null) {

						// Without the apacEnabled property the page is empty. Otherwise text 31,
						// or text 34 when the property is not "true", heads lines joined by
						// newlines: text 32 with the app version, then text 33.
						description = "";
						if (GameMIDlet.apacEnabled != null) {

							description = GameMIDlet.apacEnabled.equals("true") ? GameScreen.textStore
									.getText(31) + "\n"
									+ GameScreen.textStore.getText(32)
									+ GameMIDlet.appVersion + "\n"
									+ GameScreen.textStore.getText(33) : GameScreen.textStore
									.getText(34) + "\n"
									+ GameScreen.textStore.getText(32)
									+ GameMIDlet.appVersion + "\n"
									+ GameScreen.textStore.getText(33);
						}

						int size = (Game.screenHeight - 30);
						int pageHeight = (size)
								/ (Game.fontHeight + (Game.fontHeight >> 2));
						shared.hud.setText(description, pageHeight, false);
					}
				}
			}
		}
	}

	/**
	 * Values above 16 are ignored, since the slot arrays hold 16; setItemCounts puts it back to
	 * 16.
	 */
	public void setVisibleCount(int value) {
		if (value <= 16) {
			slotCount = value;
		}
	};

	/**
	 * Accepts only 0 to 2, so mode 3 is never set here.
	 */
	public void setMode(int value) {
		if (value >= 3 || value < 0)
			return;
		mode = value;
	};

	/**
	 * Draws the top bar: label 126 with Game.cash on the left and label 127 with Game.respect on
	 * the right, placed by the labels' own widths. Example: a 40-pixel label 126 is drawn at x 40
	 * and the cash value at 80; a 50-pixel label 127 on a 240-pixel screen goes at 190 and the
	 * respect value at 140.
	 */
	public void drawTitle(Graphics g) {

		GameScreen.menuImages.setFont(GameScreen.tileSetA);
		GameScreen.menuImages.drawString(g, GameScreen.textStore.getText(126), GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(126)), GameScreen.menuImages.stringHeight("A") >> 1, 5);
		GameScreen.menuImages.drawString(g, " " + Game.cash, GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(126)) * 2, GameScreen.menuImages.stringHeight("A") >> 1, 20);

		GameScreen.menuImages.drawString(g, GameScreen.textStore.getText(127), Game.screenWidth - GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(127)), GameScreen.menuImages.stringHeight("A") >> 1, 9);
		GameScreen.menuImages.drawString(g, " " + Game.respect, Game.screenWidth - GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(127)) * 2, GameScreen.menuImages.stringHeight("A") >> 1, 24);
	}

	/**
	 * Paints a row of icon buttons for rows laid out by setItems mode 0: only rows with text ids
	 * 23, 16 and 24 get an icon, and the pressed variant is used when GameScreen.selectedButton
	 * equals the entry index.
	 */
	public void paintList(Graphics g, int item) {
		panelBounds.y = 60;

		if (item != -1) {
			drawPanel(g, 0, 0, Game.screenWidth, Game.screenHeight,  205863, 55525, false);
			GameScreen.menuImages.setFont(GameScreen.tileSetB);

			GameScreen2.tick = items[item].phase;
			int ln = visibleCount;

			// An empty first entry means nothing to draw, as in paintScreen.
			if(entries[0].startIndex == -2 && entries[0].selectedText == null) {
				ln = 0;
			}

			for(int f = 0; f < ln && slots[f] != -1 && entries[slots[f]].startIndex != -1; ++f) {
				int index = slots[f];

				if ((entries[index].startIndex != -2 || entries[index].selectedText == null)
						&& entries[index].startIndex != -1 && entries[index].startIndex != -2) {

					System.out.println(index+" out side"+items[item].phase);
					// A selectedButton of -1 means none is pressed; the pressed row's entry index
					// is also published as Game.rowIndex.
					if (GameScreen.selectedButton==index &&  GameScreen.selectedButton!=-1) {
						Game.rowIndex=index;
						if (entries[index].startIndex==23) {
								// Icons share the base y of the touch rectangles from setItems
								// (half minus a sixteenth plus a third of the screen height) plus
								// an icon height. Pressed icons use iconSet[0]'s height and the
								// others use iconSet at the slot number, so at most six slots can
								// be drawn.
								Drawing.drawImage(g,iconSet[3], slotPositions[f].x, (Game.screenHeight >>1)-(Game.screenHeight >>4)+Game.screenHeight/3+iconSet[0].getHeight(), 0x14);
							}else if (entries[index].startIndex==16) {
								Drawing.drawImage(g,iconSet[4], slotPositions[f].x, (Game.screenHeight >>1)-(Game.screenHeight >>4)+Game.screenHeight/3+iconSet[0].getHeight(), 0x14);
							}else if (entries[index].startIndex==24) {
								Drawing.drawImage(g,iconSet[5], slotPositions[f].x, (Game.screenHeight >>1)-(Game.screenHeight >>4)+Game.screenHeight/3+iconSet[0].getHeight(), 0x14);
							}
						System.out.println(index+"in side"+items[item].phase);
					} else{
						if (entries[index].startIndex==23) {
							Drawing.drawImage(g,iconSet[0], slotPositions[f].x, (Game.screenHeight >>1)-(Game.screenHeight >>4)+Game.screenHeight/3+iconSet[f].getHeight(), 0x14);
						}else if (entries[index].startIndex==16) {
							Drawing.drawImage(g,iconSet[1], slotPositions[f].x, (Game.screenHeight >>1)-(Game.screenHeight >>4)+Game.screenHeight/3+iconSet[f].getHeight(), 0x14);
						}else if (entries[index].startIndex==24) {
							Drawing.drawImage(g,iconSet[2], slotPositions[f].x, (Game.screenHeight >>1)-(Game.screenHeight >>4)+Game.screenHeight/3+iconSet[f].getHeight(), 0x14);
						}
					}

				}
			}
		}
	}

	/**
	 * Draws two card frames side by side around the given centre, each shiftY further out than
	 * touching; the parameters hide the static centerX and centerY. Example: a 100-pixel frame and
	 * shiftY 10 centre the frames 60 pixels left and right of the centre.
	 */
	public void drawIcons(Graphics g, int centerX, int centerY, int shiftY, int shiftX, int val) {

		Drawing.drawImage(g, frameIcon, centerX - (frameIcon.getWidth() >> 1) - shiftY,
				(frameIcon.getHeight() >> 1) + centerY - LapLayout.barSpacing,   3);
		Drawing.drawImage(g, frameIcon, ((frameIcon.getWidth() >> 1) + centerX + shiftY), (frameIcon.getHeight() >> 1) + centerY - LapLayout.barSpacing,   3);
	};

	/**
	 * Same layout as drawStatBars, filled from leftBar1 to leftBar3.
	 */
	public void drawStatBarsLeft(Graphics g, int x, int y, int w, int h, int filledColor, int strokeColor, int fill) {
		GameScreen.menuImages.setFont(GameScreen.tileSetB);
		GameScreen.menuImages.drawString(g, GameScreen.textStore.getText(109), x + w, y, 20);
		g.setColor(strokeColor);
		g.drawRect(x + w - 1, GameScreen.menuImages.stringHeight("A") + y + 3, fill, LapLayout.barHeight);
		g.setColor(filledColor);
		g.fillRect(x + w, GameScreen.menuImages.stringHeight("A") + y + 4, leftBar1, LapLayout.barHeight - 1);
		GameScreen.menuImages.drawString(g, GameScreen.textStore.getText(110), x + w, GameScreen.menuImages.stringHeight("A") + y + h + 4, 20);
		g.setColor(strokeColor);
		g.drawRect(x + w - 1, GameScreen.menuImages.stringHeight("A") * 2 + y + h + 7, fill, LapLayout.barHeight);
		g.setColor(filledColor);
		g.fillRect(x + w, GameScreen.menuImages.stringHeight("A") * 2 + y + h + 8, leftBar2, LapLayout.barHeight - 1);
		GameScreen.menuImages.drawString(g, GameScreen.textStore.getText(111), x + w, GameScreen.menuImages.stringHeight("A") * 2 + y + h * 2 + 8, 20);
		g.setColor(strokeColor);
		g.drawRect(x + w - 1, GameScreen.menuImages.stringHeight("A") * 3 + y + h * 2 + 12, fill, LapLayout.barHeight);
		g.setColor(filledColor);
		g.fillRect(x + w, GameScreen.menuImages.stringHeight("A") * 3 + y + h * 2 + 13, leftBar3, LapLayout.barHeight - 1);
	}

	/**
	 * Like drawPanel, but always draws a square-cornered outline whatever full says. It shares
	 * overlayPixels, so whichever of the two methods runs first fixes the fill colour.
	 */
	public void drawPanelSimple(Graphics g, int x, int y, int width, int height, int pixelColor, int outputColor, boolean full) {
	  if (overlayPixels == null) {
	  		overlayPixels = new int[Game.screenWidth * Game.screenHeight];
	  		for (int i = 0; i < overlayPixels.length; i++) {
	  			overlayPixels[i] = 0x77 << 24;
	  			overlayPixels[i] += pixelColor;

	  		}
	  	}

	  	Drawing.drawRGB(g, overlayPixels, 0, width, x, y, width, height, true);
	  	g.setColor(outputColor);
	  	if(!full){
	  		g.drawRect(x, y, width, height);
	  	}
	  	else{
	  		g.drawRect(x, y, width, height);
	  	}

	  }

	/**
	 * Draws the parts of a menu that depend on its selection: row labels or names, the selected
	 * entry's icon or card images, then the side arrows and their touch rectangles. It also writes
	 * Game.currentPhase and Game.rowIndex, and the stat-bar tables in paintMenu read rowIndex
	 * before this is called in the same frame.
	 */
	public void paintSelectedItem(Graphics g, int item) {
		Game.currentPhase = items[item].phase;
		int ln = visibleCount;

		// An empty first entry with no selected text means no rows are drawn.
		if (entries[0].startIndex == -2 && entries[0].selectedText == null) {
			ln = 0;
		}

		for (int i = 0; i < ln && slots[i] != -1 && entries[slots[i]].startIndex != -1; i++) {

			int indexVal = slots[i];
			String stringCurrent = GameScreen.textStore.getText(entries[indexVal].startIndex);

			String left, right;
			// With more than two rows the neighbour names wrap: with five valid entries, entry 0
			// has entry 4 on its left and entry 1 on its right, and entry 4 has 3 and 0.
			if(ln > 2) {
				if(indexVal == 0) {
					left = GameScreen.textStore.getText(entries[items[item].status - 1].startIndex);
					right = GameScreen.textStore.getText(entries[1].startIndex);
				} else {
					left = GameScreen.textStore.getText(entries[indexVal - 1].startIndex);
					if(indexVal == items[item].status - 1) {
						right = GameScreen.textStore.getText(entries[0].startIndex);
					} else {
						right = GameScreen.textStore.getText(entries[indexVal + 1].startIndex);
					}
				}
			} else {
				// Two rows or fewer show no neighbour names.
				right = "";
				left = "";
			}

			GameScreen.menuImages.stringWidth(stringCurrent.toUpperCase());
			GameScreen.menuImages.setFont(GameScreen.tileSetA);

			switch (item) {
				// Menu 10 is a settings list: labels sit at a quarter of the width and a
				// quarter-screen above their slots, with values in a second column at three
				// quarters.
				case 10 : {

					// The y adds 468 to half the banner height and subtracts half of how much
					// bgImage is taller than the screen, which ties the banner to the background
					// rather than to the screen.
					Drawing.drawImage(g, bannerIcons[Game.selectedCar], (Game.screenWidth >> 1) + LapLayout.bannerOffsetX, (bannerIcons[0].getHeight() >> 1) + 468 - (bgImage.getHeight() - Game.screenHeight)/2, 3);

					if(items[item].phase == indexVal) {
						//show background
						drawPanel(g, (Game.screenWidth >> 2) - (GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(105).toUpperCase()) >> 1) - LapLayout.titlePadX,
								slotPositions[i].y - (Game.screenHeight >> 2) - LapLayout.titlePadY,
								GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(105).toUpperCase()) + (LapLayout.titlePadX * 2),
								GameScreen.menuImages.stringHeight("A") + (LapLayout.titlePadY * 2), 205863, 55525, false);

						GameScreen.menuImages.drawString(g, stringCurrent.toUpperCase(), Game.screenWidth >> 2, slotPositions[i].y - (Game.screenHeight >> 2),  17);
						// Both value cells are drawn on the selected row's pass, at the y of slots
						// 0 and 1, so they appear whichever row is selected: ON or OFF from
						// GameScreen.buttonsEnabled, and Kmph or mph from GameScreen.speedInKmph.
						if (!GameScreen.buttonsEnabled) {
							GameScreen.menuImages.drawString(g, "OFF", (Game.screenWidth >> 1) + (Game.screenWidth >> 2), slotPositions[0].y - (Game.screenHeight >> 2),  17);
						} else {
							GameScreen.menuImages.drawString(g, "ON", (Game.screenWidth >> 1) + (Game.screenWidth >> 2), slotPositions[0].y - (Game.screenHeight >> 2),  17);
						}

						//to show kilometres per hour
						if(GameScreen.speedInKmph){
							GameScreen.menuImages.drawString(g, "Kmph", (Game.screenWidth >> 1) + (Game.screenWidth >> 2), slotPositions[1].y - (Game.screenHeight >> 2), 17);
							// break leaves the switch; rows that are not selected get only their
							// label below.
							break;
						}
						GameScreen.menuImages.drawString(g, "mph", (Game.screenWidth >> 1) + (Game.screenWidth >> 2), slotPositions[1].y - (Game.screenHeight >> 2),  17);
						break;
					}
					GameScreen.menuImages.drawString(g, stringCurrent.toUpperCase(), Game.screenWidth >> 2, slotPositions[i].y - (Game.screenHeight >> 2),  17);
					break;
				}

				default:
					break;
			}

			// From here on, only the selected, non-empty row draws its icon, cards or name.
			if (entries[indexVal].startIndex != -1 && entries[indexVal].startIndex != -2 && items[item].phase == indexVal) {

				Game.rowIndex = indexVal;

				// x is the overlay's x, half the screen width, used by menus 16 and 18 for the
				// name.
				int x = overlay.x;

				if(pressedFlag == 0 && otherFlag == 0) {
					// The second test drops 16, so this names the centre card and its neighbours
					// for menus 0, 12 and 15 only.
					if((item == 12 || item == 0 || item == 16 || item == 15) && item != 16) {
						GameScreen.menuImages.drawString(g, stringCurrent.toUpperCase(), centerX,
								centerY + (frameIcon.getHeight() >> 1) - GameScreen.menuImages.stringHeight("A") - (GameScreen.menuImages.stringHeight("A") >> 1), 17);
						Drawing.drawImage(g, bannerIcons[Game.selectedCar], centerX + LapLayout.bannerOffsetX, (bannerIcons[0].getHeight() >> 1) + 468 - (bgImage.getHeight() - Game.screenHeight)/2, 3);
						System.out.println("");
						if (ln > 2) {
							GameScreen.menuImages.drawString(g, left.toUpperCase(), centerX - frameIcon.getWidth() - LapLayout.cardSpacing,
									centerY + (frameIcon.getHeight() >> 1) - GameScreen.menuImages.stringHeight("A") - (GameScreen.menuImages.stringHeight("A") >> 1), 17);
							GameScreen.menuImages.drawString(g, right.toUpperCase(), LapLayout.cardSpacing + centerX + frameIcon.getWidth(),
									centerY + (frameIcon.getHeight() >> 1) - GameScreen.menuImages.stringHeight("A") - (GameScreen.menuImages.stringHeight("A") >> 1), 17);
						}
					}

					switch (item) {
						case 10 :
						case 14 :
						case 20 :
							break;

						// Menu 11 is two-way: the title box is sized from text 68 and the row's
						// own name is drawn in it; slot 0 enables only the right arrow, and any
						// other slot only the left.
						case 11 : {
							drawPanel(g, (Game.screenWidth >> 1) - (GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(68).toUpperCase()) >> 1) - LapLayout.titlePadX,
									GameScreen.menuImages.stringHeight("A") - LapLayout.titlePadY,
									GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(68).toUpperCase()) + (LapLayout.titlePadX * 2),
									GameScreen.menuImages.stringHeight("A") + (LapLayout.titlePadY * 2), 205863, 55525, false);

							GameScreen.menuImages.drawString(g, stringCurrent.toUpperCase(), slotPositions[i].x, GameScreen.menuImages.stringHeight("A"),  17);
							if(i == 0) {
								GameScreen.leftEnabled = false;
								GameScreen.rightEnabled = true;
								break;
							}
							GameScreen.leftEnabled = true;
							GameScreen.rightEnabled = false;
							break;
						}

						case 12 :
							// Menu 12 shows the toggle image for the row, so it can have only two
							// rows.
							Drawing.drawImage(g, toggleIcons[indexVal], Game.screenWidth >> 1, centerY - (frameIcon.getHeight() >> 3), 3);
							break;

						case 13 :
						case 17 :
						case 21 : {
							// In menu 17, row 0 shows the current car's banner and row n shows
							// banner n - 1, and the card carousel is drawn for carsOwned + 1
							// choices.
							if (item == 17) {
								if (indexVal == 0) {
									Drawing.drawImage(g, bannerIcons[Game.selectedCar], (Game.screenWidth >> 1) + LapLayout.bannerOffsetX,
											(bannerIcons[0].getHeight() >> 1) + 468 - (bgImage.getHeight() - Game.screenHeight) / 2, 3);
								} else {
									Drawing.drawImage(g, bannerIcons[indexVal - 1], (Game.screenWidth >> 1) + LapLayout.bannerOffsetX,
											(bannerIcons[0].getHeight() >> 1) + 468 - (bgImage.getHeight() - Game.screenHeight) / 2, 3);
								}
								int cardX = centerX - (frameIcon.getWidth() >> 1);
								int cardY = centerY - (frameIcon.getHeight() >> 1);
								drawCarouselCards(g, arrowIcons, cardX, cardY, indexVal, Game.carsOwned + 1);
							} else {
								Drawing.drawImage(g, bannerIcons[Game.selectedCar], (Game.screenWidth >> 1) + LapLayout.bannerOffsetX,
										(bannerIcons[0].getHeight() >> 1) + 468 - (bgImage.getHeight() - Game.screenHeight) / 2, 3);
							}
							// rowIndex becomes the current car, except in menu 17, where it is the
							// row.
							Game.rowIndex = Game.selectedCar;
							if (item == 17) {
								Game.rowIndex = indexVal;
							}
							// locked marker
							if (Game.carsOwned <= Game.selectedCar && item != 17) {
								// This marks the banner as locked when carsOwned does not exceed
								// selectedCar. Item 21 uses the same test (selectedCar + 1 > carsOwned)
								// below to add the level label.
								Drawing.drawImage(g, arrowBadge, Game.screenWidth >> 1,
										(bannerIcons[0].getHeight() >> 1) + 468 - (bgImage.getHeight() - Game.screenHeight) / 2, 3);
							}
							if (item == 21) {
								GameScreen.menuImages.setFont(GameScreen.tileSetA);
								if (Game.selectedCar + 1 > Game.carsOwned) {
									GameScreen.menuImages.drawString(g, GameScreen.textStore.getText(entries[0].startIndex) + " " + Game.labels[Game.selectedCar],
											centerX, (frameIcon.getHeight() >> 1) + centerY, 5);
								}
							}
							break;
						}

						case 15 :
							// For menu 15, row 0 shows the bossIcons image for Game.itemCount and
							// rows 1 to 3 show arrowIcons; rowIndex ends up as the row.
							Game.rowIndex = Game.itemCount;
							if (indexVal == 0) {
								Drawing.drawImage(g, bossIcons[Game.itemCount], Game.screenWidth >> 1, centerY - (frameIcon.getHeight() >> 3), 3);
							} else {
								Drawing.drawImage(g, arrowIcons[indexVal], Game.screenWidth >> 1, centerY - (frameIcon.getHeight() >> 3), 3);
							}
							Game.rowIndex = indexVal;
							break;

						case 16 : {
							// For item 16 the highlighted slot comes from Game.stage, not
							// from the loop's row. tokenIndex must be a valid slot whose entry is
							// filled.
							Game.rowIndex = Game.stage;
							String tokenName = GameScreen.textStore.getText(entries[slots[Game.stage]].startIndex);
							GameScreen.menuImages.drawString(g, tokenName.toUpperCase(), x,
									centerY + (frameIcon.getHeight() >> 1) - GameScreen.menuImages.stringHeight("A") - (GameScreen.menuImages.stringHeight("A") >> 1), 17);
							// Neighbour names are recomputed around the slot at Game.stage, with
							// the same wrapping as above.
							if (ln > 2) {
								if (slots[Game.stage] == 0) {
									left = GameScreen.textStore.getText(entries[items[item].status - 1].startIndex);
									right = GameScreen.textStore.getText(entries[1].startIndex);
								} else {
									left = GameScreen.textStore.getText(entries[slots[Game.stage] - 1].startIndex);
									if (slots[Game.stage] == items[item].status - 1) {
										right = GameScreen.textStore.getText(entries[0].startIndex);
									} else {
										right = GameScreen.textStore.getText(entries[slots[Game.stage] + 1].startIndex);
									}
								}
							}
							if (ln > 2) {
								GameScreen.menuImages.drawString(g, left.toUpperCase(), centerX - frameIcon.getWidth() - LapLayout.cardSpacing,
										centerY + (frameIcon.getHeight() >> 1) - GameScreen.menuImages.stringHeight("A") - (GameScreen.menuImages.stringHeight("A") >> 1), 17);
								GameScreen.menuImages.drawString(g, right.toUpperCase(), LapLayout.cardSpacing + centerX + frameIcon.getWidth(),
										centerY + (frameIcon.getHeight() >> 1) - GameScreen.menuImages.stringHeight("A") - (GameScreen.menuImages.stringHeight("A") >> 1), 17);
							}
							break;
						}

						case 18 :
							// Menu 18 shows boss bossIndex with that entry's name at the overlay
							// x, plus the badge when bossIndex is past Game.itemCount.
							Drawing.drawImage(g, bossIcons[bossIndex], Game.screenWidth >> 1, centerY - (frameIcon.getHeight() >> 3), 3);
							GameScreen.menuImages.drawString(g, GameScreen.textStore.getText(entries[bossIndex].startIndex), x,
									centerY + (frameIcon.getHeight() >> 1) - GameScreen.menuImages.stringHeight("A") - (GameScreen.menuImages.stringHeight("A") >> 1), 17);
							if (bossIndex > Game.itemCount) {
								Drawing.drawImage(g, arrowBadge, centerX, centerY - (arrowBadge.getHeight() >> 1), 3);
							}
							break;

						default:
							// Other menus show the option image for the row, which limits them to
							// five rows.
							Drawing.drawImage(g, optionIcons[indexVal], centerX, centerY - (frameIcon.getHeight() >> 3), 3);
							break;
					}
				}
			}
			System.out.println("current_menu" + Game.rowIndex);
		}

		// Side arrows are drawn for every menu except 10, 3, 2, 4, 14 and 22, following whatever
		// leftEnabled and rightEnabled the code above or earlier painting left set.
		if(item != 10 && item != 3 && item != 2 && item != 4 && item != 14 && item != 22) {
			if(GameScreen.leftEnabled) {
				// Menu 11 puts the arrows at mid-height on the screen edges; other menus put them
				// lower, at half plus an eighth of the screen height plus arrowOffsetY, inset by a
				// quarter of the image width. The left arrow passes 2 where the right passes 0 in
				// the same argument.
				if(item == 11) {
					Game.screenBuffer.drawImageRegionSafe(g, panelImage, 0, (Game.screenHeight >> 1) - (panelImage.getHeight() >> 1), 0, 0, panelImage.getWidth(), panelImage.getHeight(), 2, 0);
				} else {
					System.out.println("is coming");
					Game.screenBuffer.drawImageRegionSafe(g, panelImage, (panelImage.getWidth()>>2), LapLayout.arrowOffsetY + (Game.screenHeight >> 1) + (Game.screenHeight >> 3), 0, 0, panelImage.getWidth(), panelImage.getHeight(), 2, 0);
				}
			}

			if(GameScreen.rightEnabled) {
				if(item == 11) {
					Game.screenBuffer.drawImageRegionSafe(g, panelImage, Game.screenWidth - panelImage.getWidth(), (Game.screenHeight >> 1) - (panelImage.getHeight() >> 1), 0, 0, panelImage.getWidth(), panelImage.getHeight(), 0, 0);
				} else {
					Game.screenBuffer.drawImageRegionSafe(g, panelImage, Game.screenWidth - panelImage.getWidth() - (panelImage.getWidth()>>2), LapLayout.arrowOffsetY + (Game.screenHeight >> 1) + (Game.screenHeight >> 3), 0, 0, panelImage.getWidth(), panelImage.getHeight(), 0, 0);
				}
			}
		}

			// Cursor images for long lists: showRightArrow draws at the left edge and
			// showLeftArrow half off the right edge, both two cursor heights plus half a levelByte
			// above mid-screen. The clip is left at the last image's rectangle.
			if(showRightArrow) {
				int yPos = (Game.screenHeight >> 1) - ((Game.imgCursor.getHeight() << 1) + (Game.levelByte >> 1));

				g.setClip(0, yPos, Game.imgCursor.getWidth(), Game.imgCursor.getHeight());
				Drawing.drawImage(g, Game.imgCursor, 0, yPos, 17);
			}
			if(showLeftArrow) {
				int yPos = (Game.screenHeight >> 1) - ((Game.imgCursor.getHeight() << 1) + (Game.levelByte >> 1));

				// The clip is half the cursor width, so only the cursor's left half shows at the
				// right edge.
				g.setClip(Game.screenWidth - (Game.imgCursor.getWidth() >> 1), yPos, Game.imgCursor.getWidth() >> 1, Game.imgCursor.getHeight());
				Drawing.drawImage(g, Game.imgCursor, Game.screenWidth - (Game.imgCursor.getWidth() >> 1), yPos, 17);
			}

		// Arrow touch rectangles are four times the arrow image and start one and a half image
		// heights above the arrows' base line. Example: a 16-pixel image on a 320-pixel screen
		// with arrowOffsetY 0 gives y 160 + 40 - 24 = 176, a right x of the width minus 56, and a
		// 64x64 area.
		if(GameScreen.rightEnabled || GameScreen.leftEnabled) {
			if(item != 11) {
				GameScreen.slotXs[GameScreen.slotArrowLeft] = 0;
				GameScreen.slotYs[GameScreen.slotArrowLeft] = ((Game.screenHeight >> 1) + (Game.screenHeight >> 3) )- (panelImage.getHeight()+ (panelImage.getHeight()/2)) + LapLayout.arrowOffsetY;
				GameScreen.slotXs[GameScreen.slotArrowRight] = Game.screenWidth - (panelImage.getWidth() * 3) - (panelImage.getWidth() >> 1);
				GameScreen.slotYs[GameScreen.slotArrowRight] = ((Game.screenHeight >> 1) + (Game.screenHeight >> 3) )- (panelImage.getHeight()+ (panelImage.getHeight()/2)) + LapLayout.arrowOffsetY;
				GameScreen.slotWidth = panelImage.getWidth() * 4;
				GameScreen.slotHeight = (panelImage.getHeight() * 4);
			} else {
				// For menu 11 the same example gives y 160 - 8 - 24 = 128.
				GameScreen.slotXs[GameScreen.slotArrowLeft] = 0;
				GameScreen.slotYs[GameScreen.slotArrowLeft] = ((Game.screenHeight >> 1) - (panelImage.getHeight() >> 1) - (panelImage.getHeight()+ (panelImage.getHeight()/2))) + LapLayout.arrowOffsetY;
				GameScreen.slotXs[GameScreen.slotArrowRight] = Game.screenWidth - (panelImage.getWidth() * 3) - (panelImage.getWidth() >> 1);
				GameScreen.slotYs[GameScreen.slotArrowRight] = ((Game.screenHeight >> 1) - (panelImage.getHeight() >> 1) - (panelImage.getHeight()+ (panelImage.getHeight()/2))) + LapLayout.arrowOffsetY;
				GameScreen.slotWidth = panelImage.getWidth() * 4;
				GameScreen.slotHeight = (panelImage.getHeight() * 4);
			}
		}
	}

	/**
	 * Same layout as drawStatBars, filled from rightBar1 to rightBar3.
	 */
	public void drawStatBarsRight(Graphics g, int x, int y, int w, int h, int filledColor, int strokeColor, int fill) {
		GameScreen.menuImages.setFont(GameScreen.tileSetB);
		GameScreen.menuImages.drawString(g, GameScreen.textStore.getText(109), x + w, y, 20);
		g.setColor(strokeColor);
		g.drawRect(x + w - 1, GameScreen.menuImages.stringHeight("A") + y + 3, fill, LapLayout.barHeight);
		g.setColor(filledColor);
		g.fillRect(x + w, GameScreen.menuImages.stringHeight("A") + y + 4, rightBar1, LapLayout.barHeight - 1);
		GameScreen.menuImages.drawString(g, GameScreen.textStore.getText(110), x + w, GameScreen.menuImages.stringHeight("A") + y + h + 4, 20);
		g.setColor(strokeColor);
		g.drawRect(x + w - 1, GameScreen.menuImages.stringHeight("A") * 2 + y + h + 7, fill, LapLayout.barHeight);
		g.setColor(filledColor);
		g.fillRect(x + w, GameScreen.menuImages.stringHeight("A") * 2 + y + h + 8, rightBar2, LapLayout.barHeight - 1);
		GameScreen.menuImages.drawString(g, GameScreen.textStore.getText(111), x + w, GameScreen.menuImages.stringHeight("A") * 2 + y + h * 2 + 8, 20);
		g.setColor(strokeColor);
		g.drawRect(x + w - 1, GameScreen.menuImages.stringHeight("A") * 3 + y + h * 2 + 12, fill, LapLayout.barHeight);
		g.setColor(filledColor);
		g.fillRect(x + w, GameScreen.menuImages.stringHeight("A") * 3 + y + h * 2 + 13, rightBar3, LapLayout.barHeight - 1);
	}

	/**
	 * Main menu painter: the background and centre-card position, then per-menu panels, titles,
	 * stat-bar cards or carousels, then paintSelectedItem, the soft keys and the centre touch
	 * rectangle. centerX and centerY come only from here, so it has to run before setItems mode 2
	 * relies on them.
	 */
	public void paintMenu(Graphics g, int item) {
		if (bgImage != null) {
			Drawing.drawImage(g, bgImage, Game.screenWidth >> 1, Game.screenHeight >> 1, 3);
		}
		// Positions are recomputed only once frameIcon is loaded; otherwise the last values stay.
		if (frameIcon != null) {
			centerX = (Game.screenWidth >> 1) + LapLayout.centerOffsetX;
			// Two quarter-heights stand for half the height; on a 322-pixel screen that gives 160
			// rather than 161.
			centerY = (Game.screenHeight >> 2) + (Game.screenHeight >> 2) - (frameIcon.getHeight() >> 1) + LapLayout.centerOffsetY;
		}
		panelBounds.y = 60;
		// The title from pendingId is drawn at y 15 for any menu that has one.
		if (item != -1 && items[item].pendingId != -1) {
			g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
			GameScreen.menuImages.setFont(GameScreen.tileSetA);
			GameScreen.menuImages.drawString(g, GameScreen.textStore.getText(items[item].pendingId), Game.screenWidth >> 1, 15, 17);
		}
		if (item != -1) {
			// Menus 2, 11 and 3 show the banner and HUD text; paintSelectedItem is called for them
			// here and again at the end.
			if (item == 2 || item == 11 || item == 3) {
				GameScreen.menuImages.setFont(GameScreen.tileSetB);
				Drawing.drawImage(g, bannerIcons[Game.selectedCar], (Game.screenWidth >> 1) + LapLayout.bannerOffsetX,
						(bannerIcons[0].getHeight() >> 1) + 468 - (bgImage.getHeight() - Game.screenHeight) / 2, 3);
				shared.hud.drawText(g, panelBounds.y, true);
				g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
				messageTimer++;
				if (messageTimer >= 20) {
					messageTimer = 20;
				}
				// While the timer runs, menu 2 blacks out the whole screen over the banner and HUD
				// text and shows whether Game.busy turned the cheat on or off; paintSelectedItem
				// still draws on top afterwards.
				if (item == 2 && messageTimer < 20) {
					String message = Game.busy ? "Cheat Activated." : "Cheat Deactivated.";
					g.setColor(0);
					g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
					GameScreen.menuImages.drawString(g, message, Game.screenWidth >> 1, (Game.screenHeight >> 1) - (Game.fontHeight >> 1), 17);
				}
				paintSelectedItem(g, item);
			}
			// Menus 4, 9, 20, 23 and 26 skip this block and get only the HUD text panel in its
			// else branch.
			if (item != 4 && item != 9 && item != 20 && item != 23 && item != 26) {
				if (item == 17) {
					drawPanel(g, (Game.screenWidth >> 1) - (GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(80).toUpperCase()) >> 1) - LapLayout.titlePadX,
							GameScreen.menuImages.stringHeight("A") - LapLayout.titlePadY,
							GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(80).toUpperCase()) + LapLayout.titlePadX * 2,
							GameScreen.menuImages.stringHeight("A") + LapLayout.titlePadY * 2, 205863, 55525, false);
					GameScreen.menuImages.setFont(GameScreen.tileSetA);
					GameScreen.menuImages.drawString(g, GameScreen.textStore.getText(80), Game.screenWidth >> 1, GameScreen.menuImages.stringHeight("A"), 17);
					drawTitle(g);
				} else if (item != 13 && item != 21) {
					if (item == 14) {
						drawPanel(g, (Game.screenWidth >> 1) - (GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(117).toUpperCase()) >> 1) - LapLayout.titlePadX,
								GameScreen.menuImages.stringHeight("A") - LapLayout.titlePadY,
								GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(117).toUpperCase()) + LapLayout.titlePadX * 2,
								GameScreen.menuImages.stringHeight("A") + LapLayout.titlePadY * 2, 205863, 55525, false);
						GameScreen.menuImages.setFont(GameScreen.tileSetA);
						GameScreen.menuImages.drawString(g, GameScreen.textStore.getText(117), Game.screenWidth >> 1, GameScreen.menuImages.stringHeight("A"), 17);
						GameScreen.rightEnabled = false;
						GameScreen.leftEnabled = false;
						GameScreen.menuImages.setFont(GameScreen.tileSetB);
						shared.hud.drawText(g, panelBounds.y, true);
						g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
					} else if (item == 18) {
						GameScreen.menuImages.setFont(GameScreen.tileSetA);
						drawPanel(g, (Game.screenWidth >> 1) - (GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(120).toUpperCase()) >> 1) - LapLayout.titlePadX,
								GameScreen.menuImages.stringHeight("A") - LapLayout.titlePadY,
								GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(120).toUpperCase()) + LapLayout.titlePadX * 2,
								GameScreen.menuImages.stringHeight("A") + LapLayout.titlePadY * 2, 205863, 55525, false);
						GameScreen.menuImages.drawString(g, GameScreen.textStore.getText(120), Game.screenWidth >> 1, GameScreen.menuImages.stringHeight("A"), 17);
						GameScreen.menuImages.setFont(GameScreen.tileSetB);
						// gap is two pixels per whole 176 of screen width: 2 at 240 pixels and 4
						// at 352.
						int gap = Game.screenWidth / 176 * 2;
						System.out.println("offsetBetween" + Game.screenWidth);
						// The info panel is centred: it spans two label widths, two gaps and two
						// twenty-ninths of the screen. Example: width 240 and a 60-pixel label
						// give a panel 120 + 4 + 16 = 140 wide from x 50, ending at 190.
						int panelWidth = GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(116).toString()) * 2 + gap * 2 + Game.screenWidth / 29 * 2;
						drawPanel(g, (Game.screenWidth >> 1) - GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(116).toString()) - gap - Game.screenWidth / 29,
								Game.screenHeight - Game.imgSoftKeyA.getHeight() - (Game.imgSoftKeyA.getHeight() >> 1) - LapLayout.infoPanelHeight,
								panelWidth, LapLayout.infoPanelHeight, 205863, 55525, true);

						// collected count row
						int boxX = (Game.screenWidth >> 1) - GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(116).toString()) - 5 - gap;
						int boxY = Game.screenHeight - Game.imgSoftKeyA.getHeight() - (Game.imgSoftKeyA.getHeight() >> 1) - LapLayout.infoPanelHeight + GameScreen.menuImages.stringHeight("A") - 2;
						int labelWidth = GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(116).toString());
						// Label boxes are 10 pixels wider than text 116 and start 5 pixels left of
						// it; value boxes are six digits wide plus 2, and both are drawn with
						// drawPanelSimple.
						drawPanelSimple(g, boxX, boxY, labelWidth + 10, GameScreen.menuImages.stringHeight("A") + 4, 205863, 55525, true);
						GameScreen.menuImages.drawString(g, GameScreen.textStore.getText(115), (Game.screenWidth >> 1) - gap,
								Game.screenHeight - Game.imgSoftKeyA.getHeight() - (Game.imgSoftKeyA.getHeight() >> 1) - LapLayout.infoPanelHeight + GameScreen.menuImages.stringHeight("A") - 2, 24);
						drawPanelSimple(g, (Game.screenWidth >> 1) + LapLayout.valueBoxOffset + gap,
								Game.screenHeight - Game.imgSoftKeyA.getHeight() - (Game.imgSoftKeyA.getHeight() >> 1) - LapLayout.infoPanelHeight + GameScreen.menuImages.stringHeight("A") - 2,
								GameScreen.menuImages.stringWidth("000000") + 2, GameScreen.menuImages.stringHeight("A") + 4, 205863, 55525, true);
						String countText = Game.buffer[bossIndex] + "/" + maxCounts[bossIndex];
						int countX = (Game.screenWidth >> 1) + LapLayout.valueBoxOffset + gap;
						GameScreen.menuImages.drawString(g, countText, GameScreen.menuImages.stringWidth("0") + countX,
								GameScreen.menuImages.stringHeight("A") + (Game.screenHeight - Game.imgSoftKeyA.getHeight() - (Game.imgSoftKeyA.getHeight() >> 1) - LapLayout.infoPanelHeight), 20);

						// score row
						int boxX2 = (Game.screenWidth >> 1) - GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(116).toString()) - 5 - gap;
						// The score row sits 25 pixels plus one font height below the count row.
						int boxY2 = Game.screenHeight - Game.imgSoftKeyA.getHeight() - (Game.imgSoftKeyA.getHeight() >> 1) - LapLayout.infoPanelHeight + GameScreen.menuImages.stringHeight("A") * 2 + 25 - 2;
						int labelWidth2 = GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(116).toString());
						drawPanelSimple(g, boxX2, boxY2, labelWidth2 + 10, GameScreen.menuImages.stringHeight("A") + 4, 205863, 55525, true);
						GameScreen.menuImages.drawString(g, GameScreen.textStore.getText(116), (Game.screenWidth >> 1) - gap,
								Game.screenHeight - Game.imgSoftKeyA.getHeight() - (Game.imgSoftKeyA.getHeight() >> 1) - LapLayout.infoPanelHeight + GameScreen.menuImages.stringHeight("A") * 2 + 25, 24);
						drawPanelSimple(g, (Game.screenWidth >> 1) + LapLayout.valueBoxOffset + gap,
								Game.screenHeight - Game.imgSoftKeyA.getHeight() - (Game.imgSoftKeyA.getHeight() >> 1) - LapLayout.infoPanelHeight + GameScreen.menuImages.stringHeight("A") * 2 + 25 - 2,
								GameScreen.menuImages.stringWidth("000000") + 2, GameScreen.menuImages.stringHeight("A") + 4, 205863, 55525, true);
						String scoreText = "" + stageScores[bossIndex];
						int scoreX = (Game.screenWidth >> 1) + LapLayout.valueBoxOffset + gap;
						GameScreen.menuImages.drawString(g, scoreText, GameScreen.menuImages.stringWidth("0") + scoreX,
								Game.screenHeight - Game.imgSoftKeyA.getHeight() - (Game.imgSoftKeyA.getHeight() >> 1) - LapLayout.infoPanelHeight + GameScreen.menuImages.stringHeight("A") * 2 + 25, 20);
					} else if (item == 16) {
						GameScreen.menuImages.setFont(GameScreen.tileSetA);
						// Menu 16's token strip spans three quarters of the width starting an
						// eighth in, so it is centred; the clip keeps the token image inside it.
						int panelWidth = (Game.screenWidth >> 1) + (Game.screenWidth >> 2);
						drawPanel(g, Game.screenWidth >> 3, Game.screenHeight - Game.imgSoftKeyA.getHeight() - (Game.imgSoftKeyA.getHeight() >> 1) - LapLayout.infoPanelHeight,
								panelWidth, LapLayout.infoPanelHeight, 205863, 55525, true);
						g.setClip(Game.screenWidth >> 3, Game.screenHeight - Game.imgSoftKeyA.getHeight() - (Game.imgSoftKeyA.getHeight() >> 1) - LapLayout.infoPanelHeight,
								panelWidth, LapLayout.infoPanelHeight);
						// tokenIcons[Game.stage] requires the stage to be within the current
						// stageTable row.
						Drawing.drawImage(g, tokenIcons[Game.stage], Game.screenWidth >> 1, (Game.screenHeight >> 1) + (Game.screenHeight >> 2), 3);
						g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
					} else if (item == 24) {
						GameScreen.rightEnabled = false;
						GameScreen.leftEnabled = false;
						GameScreen.menuImages.setFont(GameScreen.tileSetB);
						drawPanel(g, 2, panelY - panelX, Game.screenWidth - 4, panelHeight, 0, 55525, false);
						GameScreen.hudStore.paint(g, panelX, panelY + (panelHeight - GameScreen.menuImages.stringHeight("A") * GameScreen.hudStore.getLineCount() >> 2), 17);
					}
				} else {
					// Menus 13 and 21 get three cards with stat bars and both arrows enabled. The
					// table below is keyed on the Game.rowIndex left by an earlier
					// paintSelectedItem call, since this frame's call comes later.
					Drawing.drawImage(g, frameIcon, centerX - frameIcon.getWidth() - LapLayout.cardSpacing, centerY, 3);
					Drawing.drawImage(g, frameIcon, centerX + frameIcon.getWidth() + LapLayout.cardSpacing, centerY, 3);
					Drawing.drawImage(g, frameIcon, centerX, centerY, 3);
					int cardX = centerX - (frameIcon.getWidth() >> 1);
					int cardY = centerY - (frameIcon.getHeight() >> 1);
					// Bars are set only when selectedIndex equals selectedCar; otherwise the static
					// fields keep their previous values. The side rows show the neighbouring
					// choices' centre values: for choice 4, the right bars (30/20/20) equal choice
					// 0's centre bars, so the cards wrap round.
					switch (Game.rowIndex) {
						case 0:
							switch (Game.selectedCar) {
								case 0:
									centerBar1 = 30;
									centerBar2 = 20;
									centerBar3 = 20;
									rightBar1 = 50;
									rightBar2 = 35;
									rightBar3 = 30;
									leftBar1 = 98;
									leftBar2 = 80;
									leftBar3 = 80;
									break;
								default:
									break;
							}
							break;
						case 1:
							switch (Game.selectedCar) {
								case 1:
									centerBar1 = 50;
									centerBar2 = 35;
									centerBar3 = 35;
									rightBar1 = 65;
									rightBar2 = 50;
									rightBar3 = 45;
									leftBar1 = 30;
									leftBar2 = 20;
									leftBar3 = 20;
									break;
								default:
									break;
							}
							break;
						case 2:
							switch (Game.selectedCar) {
								case 2:
									centerBar1 = 65;
									centerBar2 = 50;
									centerBar3 = 45;
									rightBar1 = 78;
									rightBar2 = 65;
									rightBar3 = 60;
									leftBar1 = 50;
									leftBar2 = 35;
									leftBar3 = 30;
									break;
								default:
									break;
							}
							break;
						case 3:
							switch (Game.selectedCar) {
								case 3:
									centerBar1 = 78;
									centerBar2 = 65;
									centerBar3 = 60;
									rightBar1 = 98;
									rightBar2 = 80;
									rightBar3 = 80;
									leftBar1 = 65;
									leftBar2 = 50;
									leftBar3 = 45;
									break;
								default:
									break;
							}
							break;
						case 4:
							switch (Game.selectedCar) {
								case 4:
									centerBar1 = 98;
									centerBar2 = 80;
									centerBar3 = 80;
									rightBar1 = 30;
									rightBar2 = 20;
									rightBar3 = 20;
									leftBar1 = 78;
									leftBar2 = 65;
									leftBar3 = 60;
									break;
								default:
									break;
							}
							break;
						default:
							break;
					}
					// The left and right cards draw their bars and then a translucent panel over
					// them, as in drawCarouselCards; the centre bars are drawn last, without a
					// panel.
					drawStatBarsLeft(g, cardX - frameIcon.getWidth() - LapLayout.cardSpacing, cardY + LapLayout.barSpacing, GameScreen.menuImages.stringWidth("A"), LapLayout.barSpacing, 143980, 0xffffff, LapLayout.barWidth);
					drawPanel(g, cardX - frameIcon.getWidth() + GameScreen.menuImages.stringWidth("A") - LapLayout.cardSpacing - GameScreen.menuImages.stringWidth("A") - 2, cardY,
							frameIcon.getWidth() + 2, frameIcon.getHeight(), 0, 55525, true);
					drawStatBarsRight(g, frameIcon.getWidth() + cardX + LapLayout.cardSpacing, cardY + LapLayout.barSpacing, GameScreen.menuImages.stringWidth("A"), LapLayout.barSpacing, 143980, 0xffffff, LapLayout.barWidth);
					drawPanel(g, frameIcon.getWidth() + cardX + GameScreen.menuImages.stringWidth("A") + LapLayout.cardSpacing - GameScreen.menuImages.stringWidth("A") - 2, cardY,
							frameIcon.getWidth() + 2, frameIcon.getHeight(), 0, 55525, true);
					GameScreen.leftEnabled = true;
					GameScreen.rightEnabled = true;
					drawStatBars(g, cardX, cardY + LapLayout.barSpacing, GameScreen.menuImages.stringWidth("A"), LapLayout.barSpacing, 143980, 0xffffff, LapLayout.barWidth);
				}
			} else {
				// Menus 4, 9, 20, 23 and 26 show only the HUD text block, with the arrows off.
				GameScreen.rightEnabled = false;
				GameScreen.leftEnabled = false;
				GameScreen.menuImages.setFont(GameScreen.tileSetB);
				drawPanel(g, 2, panelY - panelX, Game.screenWidth - 4, panelHeight, 0, 55525, false);
				GameScreen.hudStore.paint(g, panelX, panelY + (panelHeight - GameScreen.menuImages.stringHeight("A") * GameScreen.hudStore.getLineCount() >> 2), 17);
			}

			if (item == 21) {
				GameScreen.menuImages.setFont(GameScreen.tileSetA);
				drawPanel(g, (Game.screenWidth >> 1) - (GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(81).toUpperCase()) >> 1) - LapLayout.titlePadX,
						GameScreen.menuImages.stringHeight("A") - LapLayout.titlePadY,
						GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(81).toUpperCase()) + LapLayout.titlePadX * 2,
						GameScreen.menuImages.stringHeight("A") + LapLayout.titlePadY * 2, 205863, 55525, false);
				GameScreen.menuImages.drawString(g, GameScreen.textStore.getText(81), Game.screenWidth >> 1, GameScreen.menuImages.stringHeight("A"), 17);
				drawTitle(g);
			} else if (item == 22) {
				GameScreen.menuImages.setFont(GameScreen.tileSetA);
				// Same bar table as for menus 13 and 21, keyed on the rowIndex left by an earlier
				// paintSelectedItem.
				switch (Game.rowIndex) {
					case 0:
						switch (Game.selectedCar) {
							case 0:
								centerBar1 = 30;
								centerBar2 = 20;
								centerBar3 = 20;
								rightBar1 = 50;
								rightBar2 = 35;
								rightBar3 = 30;
								leftBar1 = 98;
								leftBar2 = 80;
								leftBar3 = 80;
								break;
							default:
								break;
						}
						break;
					case 1:
						switch (Game.selectedCar) {
							case 1:
								centerBar1 = 50;
								centerBar2 = 35;
								centerBar3 = 35;
								rightBar1 = 65;
								rightBar2 = 50;
								rightBar3 = 45;
								leftBar1 = 30;
								leftBar2 = 20;
								leftBar3 = 20;
								break;
							default:
								break;
						}
						break;
					case 2:
						switch (Game.selectedCar) {
							case 2:
								centerBar1 = 65;
								centerBar2 = 50;
								centerBar3 = 45;
								rightBar1 = 78;
								rightBar2 = 65;
								rightBar3 = 60;
								leftBar1 = 50;
								leftBar2 = 35;
								leftBar3 = 30;
								break;
							default:
								break;
						}
						break;
					case 3:
						switch (Game.selectedCar) {
							case 3:
								centerBar1 = 78;
								centerBar2 = 65;
								centerBar3 = 60;
								rightBar1 = 98;
								rightBar2 = 80;
								rightBar3 = 80;
								leftBar1 = 65;
								leftBar2 = 50;
								leftBar3 = 45;
								break;
							default:
								break;
						}
						break;
					case 4:
						switch (Game.selectedCar) {
							case 4:
								centerBar1 = 98;
								centerBar2 = 80;
								centerBar3 = 80;
								rightBar1 = 30;
								rightBar2 = 20;
								rightBar3 = 20;
								leftBar1 = 78;
								leftBar2 = 65;
								leftBar3 = 60;
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
				// Versus layout: two frames centred a quarter frame height above centerY, the left
				// one with the centre bars filled from the left and the right one with clipped
				// bars filled from the right, and labels 120 and 122 drawn 60 pixels above.
				GameScreen.menuImages.drawString(g, "VS", Game.screenWidth >> 1, centerY, 17);
				int versusX = centerX;
				int versusY = centerY - (frameIcon.getHeight() >> 2) + LapLayout.barSpacing;
				Drawing.drawImage(g, bannerIcons[Game.selectedCar], (Game.screenWidth >> 1) + LapLayout.bannerOffsetX,
						(bannerIcons[0].getHeight() >> 1) + 468 - (bgImage.getHeight() - Game.screenHeight) / 2, 3);
				drawIcons(g, versusX, versusY, LapLayout.versusSpacing, 0, 0xffffff);
				drawStatBars(g, versusX - frameIcon.getWidth() - LapLayout.versusSpacing - 15, versusY, frameIcon.getWidth() / 8, LapLayout.barSpacing, 143980, 0xffffff, LapLayout.barWidth);
				GameScreen.menuImages.drawString(g, GameScreen.textStore.getText(122), (frameIcon.getWidth() >> 1) + versusX + LapLayout.versusSpacing, versusY - 60, 17);
				GameScreen.menuImages.drawString(g, GameScreen.textStore.getText(120), versusX - (frameIcon.getWidth() >> 1) - LapLayout.versusSpacing, versusY - 60, 17);
				drawClippedStatBars(g, versusX + frameIcon.getWidth() / 12, versusY, LapLayout.versusSpacing, LapLayout.barSpacing, 143980, 0xffffff, 16, 8);
				paintSelectedItem(g, item);
			}

			if (item == 0 || item == 15 || item == 16 || item == 12 || item == 18) {
				switch (item) {
					case 0:
						// Carousel counts come from visibleCount for menus 0, 12 and 15, and from
						// Game.maxItems for menu 18.
						drawCarousel(g, optionIcons, items[item].phase, visibleCount);
						break;
					case 12:
						drawCarousel(g, toggleIcons, items[item].phase, visibleCount);
						drawTitle(g);
						break;
					case 15:
						drawCarousel(g, arrowIcons, items[item].phase, visibleCount);
						drawTitle(g);
						break;
					case 16:
						// Menu 16 draws its three cards here and asks drawBossIcon for stage - 1,
						// stage and stage + 1, which wrap at Game.itemIndex.
						Drawing.drawImage(g, frameIcon, centerX - frameIcon.getWidth() - LapLayout.cardSpacing, centerY, 3);
						Drawing.drawImage(g, frameIconSmall, centerX - frameIcon.getWidth() - LapLayout.cardSpacing, centerY - (frameIconSmall.getHeight() >> 3), 3);
						Drawing.drawImage(g, frameIcon, centerX + frameIcon.getWidth() + LapLayout.cardSpacing, centerY, 3);
						Drawing.drawImage(g, frameIconSmall, centerX + frameIcon.getWidth() + LapLayout.cardSpacing, centerY - (frameIconSmall.getHeight() >> 3), 3);
						Drawing.drawImage(g, frameIcon, centerX, centerY, 3);
						Drawing.drawImage(g, frameIconSmall, centerX, centerY - (frameIconSmall.getHeight() >> 3), 3);
						drawBossIcon(g, centerX, Game.screenWidth >> 1, Game.stage, Game.itemIndex);
						drawBossIcon(g, 0, centerX - frameIcon.getWidth() + (tokenIcons[0].getWidth() >> 6) - LapLayout.cardSpacing, Game.stage - 1, Game.itemIndex);
						drawBossIcon(g, 0, centerX + frameIcon.getWidth() + (tokenIcons[0].getWidth() >> 6) + LapLayout.cardSpacing, Game.stage + 1, Game.itemIndex);
						// The badge goes over the centre when stage - 1 exceeds Game.buffer for
						// the current itemCount; for example, a buffer value of 2 badges stages 4
						// and up.
						if (Game.stage - 1 > Game.buffer[Game.itemCount]) {
							Drawing.drawImage(g, arrowBadge, centerX, centerY - (arrowBadge.getHeight() >> 1), 3);
						}
						drawTitle(g);
						break;
					case 18:
						drawCarousel(g, bossIcons, bossIndex, Game.maxItems);
						drawTitle(g);
						break;
					default:
						break;
				}
			}

			// Both branches call paintSelectedItem, so every menu reaches it after the carousels,
			// and its images and names land on top of them.
			if (item != 10 && item != 12 && item != 13 && item != 15 && item != 18) {
				paintSelectedItem(g, item);
			} else {
				paintSelectedItem(g, item);
			}
			// Soft keys come last so they sit over everything; the press area here is 100x100.
			game.drawSoftKeys(items[item].nextId, items[item].prevId, g, true);
			GameScreen.pressW = 100;
			GameScreen.pressH = 100;
		}

		// Button 0 covers the settings row for menu 10, a full-height column over the centre card
		// for menus 13 and 21, and the centre inner frame otherwise. This also runs for menu id
		// -1, and it then needs frameIconSmall loaded.
		if (item == 10) {
			GameScreen.buttonXs[0] = (Game.screenWidth >> 2) - (GameScreen.menuImages.stringWidth(GameScreen.textStore.getText(105).toUpperCase()) >> 1) - LapLayout.titlePadX * 3;
			GameScreen.buttonYs[0] = slotPositions[0].y - (Game.screenHeight >> 2) - LapLayout.titlePadY * 3;
			GameScreen.buttonW = Game.screenWidth - (Game.screenWidth >> 2);
			GameScreen.buttonH = GameScreen.menuImages.stringHeight(GameScreen.textStore.getText(105).toUpperCase()) + LapLayout.titlePadY * 6;
		} else if (item != 13 && item != 21) {
			GameScreen.buttonXs[0] = centerX - (frameIconSmall.getWidth() >> 1);
			GameScreen.buttonYs[0] = centerY - (frameIconSmall.getHeight() >> 1) - (frameIconSmall.getHeight() >> 3);
			GameScreen.buttonW = frameIconSmall.getWidth();
			GameScreen.buttonH = frameIconSmall.getHeight();
		} else {
			GameScreen.buttonW = frameIcon.getWidth();
			GameScreen.buttonH = Game.screenHeight;
			GameScreen.buttonXs[0] = centerX - (frameIcon.getWidth() >> 1);
			GameScreen.buttonYs[0] = 0;
		}
	}

	/**
	 * Drops the slot, entry and menu arrays so setItemCounts can rebuild them; it loops with the
	 * current counts, so it runs before those counts change.
	 */
	public void destroy() {
		if (slots != null) {
			slots = null;
		}
		if (slotPositions != null) {
			for (int i = slotCount - 1; i >= 0; i--) {
				slotPositions[i] = null;
			}
			slotPositions = null;
		}
		if (entries != null) {
			for (int i = entryCount - 1; i >= 0; i--) {
				if (entries[i] != null) {
					entries[i] = null;
				}
			}
			entries = null;
		}
		if (items != null) {
			for (int i = itemCount - 1; i >= 0; i--) {
				if (items[i] != null) {
					items[i] = null;
				}
			}
			items = null;
		}
	}

	/**
	 * Rebuilds all per-menu storage; a zero count leaves the old arrays in place. slotCount goes
	 * back to 16, and GameScreen's button x and y arrays are replaced with 16-entry ones that
	 * setItems writes by row.
	 */
	public void setItemCounts(int entryCount, int itemCount) {
		if (entryCount != 0 && itemCount != 0) {
			destroy();
			panelBounds = new Bounds();
			slotCount = 16;
			slots = new int[slotCount];
			slotPositions = new SlotPosition[slotCount];
			GameScreen.buttonXs = new int[slotCount];
			GameScreen.buttonYs = new int[slotCount];
			for (int i = slotCount - 1; i >= 0; i--) {
				slotPositions[i] = new SlotPosition();
			}
			this.entryCount = entryCount;
			entries = new CursorState[entryCount];
			for (int i = entryCount - 1; i >= 0; i--) {
				// Entries and items each get a reference to this view.
				entries[i] = new CursorState(this);
			}
			this.itemCount = itemCount;
			items = new MediaState[itemCount];
			for (int i = itemCount - 1; i >= 0; i--) {
				items[i] = new MediaState(this);
			}
			// reset initialises the new slots, entries and menu state.
			reset();
		}
	}

	/**
	 * Needs slots and slotPositions allocated; it loops over slotCount, so a smaller slotCount
	 * leaves the higher slots as they were.
	 */
	public void clearSlots() {

		for (int i = slotCount - 1; i >= 0; i--) {
			slots[i] = -1;
			slotPositions[i].set(-1, -1);
		}

		visibleCount = 0;
	}

	/**
	 * Each array is checked for null, so this can run before setItemCounts, as the constructor
	 * does.
	 */
	public void reset() {

		if (slots != null) {
			clearSlots();
		}

		visibleCount = 0;

		if (entries != null) {

			for (int i = entryCount - 1; i >= 0; i--) {
				entries[i].reset();
			}
		}

		if (items != null) {
			for (int i = itemCount - 1; i >= 0; i--) {
				items[i].reset();
			}
		}
	}

	/**
	 * Loads the row highlight and the shared tileSetA font frames when they are missing; tileSetA
	 * is static and shared with loadAllImages and releaseAllImages.
	 */
	public void loadResources() {
		if (headerImage == null) {
			headerImage = ImageLoader.getImage(24576);
		}
		if(GameScreen.tileSetA == null) {
			GameScreen.tileSetA = ImageLoader.loadFrames(2048);
		}
	}

	/**
	 * Drops the highlight and the arrow image; loadAllImages reloads the arrow image and
	 * loadResources the highlight, each only while it is null.
	 */
	public void unloadHeader() {
		if (headerImage != null) {
			headerImage = null;
		}
		if (panelImage != null) {
			panelImage = null;
		}

	}

	/**
	 * Loads every image that the card and carousel menus draw.
	 */
	public void loadAllImages() {

		if (bgImage == null) {
			bgImage = ImageLoader.getImage(63493);
		}

		if (GameScreen.tileSetA == null) {
			GameScreen.tileSetA = ImageLoader.loadFrames(2048);
		}

		// The icon arrays are made new on each call, so those icons are always reloaded. Single
		// images load only while null. The array sizes set the limits on the indices used when
		// painting: 5 options, 4 arrows, 2 toggles, 5 bosses and 5 banners (indexed by selectedCar).
		optionIcons=new Image[5];
		for (int i = 0; i < optionIcons.length; i++) {
			if(optionIcons[i]==null){
				optionIcons[i]=ImageLoader.getImage(49152+i);
			}
		}

		arrowIcons=new Image[4];
		for (int i = 0; i < arrowIcons.length; i++) {
			if(arrowIcons[i]==null){
				arrowIcons[i]=ImageLoader.getImage(50176+i);
			}
		}

		toggleIcons=new Image[2];
		for (int i = 0; i < toggleIcons.length; i++) {
			if(toggleIcons[i]==null){
				toggleIcons[i]=ImageLoader.getImage(51200+i);
			}
		}

		bossIcons=new Image[5];
		for (int i = 0; i < bossIcons.length; i++) {
			if(bossIcons[i]==null){
				bossIcons[i]=ImageLoader.getImage(52224+i);
			}
		}

		if (frameIcon == null ) {
			frameIcon = ImageLoader.getImage(62464);
		}
		if (frameIconSmall == null ) {
			frameIconSmall = ImageLoader.getImage(62465);
		}

		if (bossIconHard == null ) {
			bossIconHard = ImageLoader.getImage(57344);
		}
		if (bossIconEasy == null ) {
			bossIconEasy = ImageLoader.getImage(57345);
		}

		bannerIcons=new Image[5];
		for (int i = 0; i < bannerIcons.length; i++) {
			if(bannerIcons[i]==null){
				bannerIcons[i]=ImageLoader.getImage(62466+i);
			}
		}

		if(arrowBadge == null) {
			arrowBadge = ImageLoader.getImage(54272);
		}

		// Token icons depend on Game.itemCount, so they are reloaded for the current row.
		loadTokenIcons();

		if(panelImage == null) {
			// panelImage is loaded through its own load call instead of ImageLoader.getImage.
			panelImage = new ImageAsset();
			panelImage.load(53248, null);
		}

	}

	/**
	 * Runs only when Game.itemCount is below Game.maxItems. Each stageTable value above 6 maps to
	 * id 11264 + value - 7 and the others to 37888 + value - 1, so 8 gives 11265 and 3 gives
	 * 37890.
	 */
	public void loadTokenIcons() {
		if(Game.itemCount < Game.maxItems) {
			tokenIcons = new Image[stageTable[Game.itemCount].length];
			for(int i = 0; i < tokenIcons.length; i++) {
				if(tokenIcons[i] == null) {

					if(stageTable[Game.itemCount][i] > 6) {
						tokenIcons[i] = ImageLoader.getImage(stageTable[Game.itemCount][i] - 7 + 11264);
					} else {
						tokenIcons[i] = ImageLoader.getImage(37888 + (stageTable[Game.itemCount][i] - 1));

					}
				}
			}
		}
	}

	/**
	 * Clears each element but keeps the array, so its length stays the row's until loadTokenIcons
	 * replaces it.
	 */
	public void releaseTokenIcons() {
		if(tokenIcons != null) {
			for(int i = 0; i < tokenIcons.length; i++) {
				if(tokenIcons[i] != null) {
					tokenIcons[i] = null;
				}
			}
		}
	}

	/**
	 * Drops everything loadAllImages loaded; the icon arrays must already exist, so loadAllImages
	 * must have run first. The arrays themselves stay, with null elements.
	 */
	public void releaseAllImages() {
		if (bgImage != null) {
			bgImage = null;
		}

		for (int i = 0; i < optionIcons.length; i++) {
			if(optionIcons[i]!=null){
				optionIcons[i]=null;
			}
		}

		for (int i = 0; i < toggleIcons.length; i++) {
			if(toggleIcons[i]!=null){
				toggleIcons[i]=null;
			}
		}

		for (int i = 0; i < arrowIcons.length; i++) {
			if(arrowIcons[i]!=null){
				arrowIcons[i]=null;
			}
		}

		for (int i = 0; i < bossIcons.length; i++) {
			if(bossIcons[i]!=null){
				bossIcons[i]=null;
			}
		}

		if(frameIcon!=null){
			frameIcon=null;
		}

		if(frameIconSmall!=null){
			frameIconSmall=null;
		}

		if(bossIconHard!=null){
			bossIconHard=null;
		}

		if(bossIconEasy!=null){
			bossIconEasy=null;
		}
		for (int i = 0; i < bannerIcons.length; i++) {
			if(bannerIcons[i]!=null){
				bannerIcons[i]=null;
			}
		}
		releaseTokenIcons();

		if(arrowBadge!=null){
			arrowBadge=null;
		}

		// tileSetA is shared, so after this loadResources or loadAllImages must reload it before
		// text is drawn again.
		GameScreen.tileSetA = null;

	}


}
