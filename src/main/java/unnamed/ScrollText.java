/*
 * Wraps text into a set number of visible lines, draws it clipped inside a framed box, and scrolls
 * it one line at a time with a small scrollbar. setText must run before drawText or scroll,
 * because it creates the TextRenderer, sets lineHeight and decides whether scrolling is possible.
 * scrollOffset is zero or negative: scroll lowers it to move the text up and raises it back toward
 * zero.
 */
package unnamed;

public class ScrollText
{
    private TextRenderer textRenderer;
    private int visibleLines;
    public int lineHeight;
    public int lineCount;
    public int margin;
    public int scrollOffset;
    public boolean scrollable;
    public int spare;
    private GameScreen state;
    public int[] overlay;
    public boolean scrollingUp;
    public boolean scrollingDown;
    public Bounds textBounds;
    public Bounds boxBounds;
    public boolean bigFont;

    public ScrollText(final GameScreen state) {
	this.visibleLines = 8;
	this.lineHeight = 0;
	this.scrollOffset = 0;
	this.scrollable = false;
	this.spare = 0;
	this.state = state;
	this.textBounds = new Bounds();
	this.boxBounds = new Bounds();
	if (Game.screenWidth >= 240) {
	    this.margin = 25;
	}
	else {
	    this.margin = 10;
	}
	// setText replaces this width with one derived from the screen width.
	this.textBounds.width = 960 - this.margin * 2;
	this.clearScroll();
	this.bigFont = false;
    }

    public void clearScroll() {
	this.scrollOffset = 0;
	this.scrollable = false;
	this.bigFont = false;
    }

    public void drawBox(final Graphics graphics, final int startX, final int startY, final int width, final int curHeight, final int colour1, final int colour2, final boolean rounded) {
	// The overlay spans the whole screen and is filled only on the first call, adding colour1 to a
	// fixed base for each pixel. Later calls reuse it, whatever colour1 they pass.
	if (this.overlay == null) {
	    this.overlay = new int[Game.screenWidth * Game.screenHeight];
	    for (int i = 0; i < this.overlay.length; ++i) {
		this.overlay[i] = 1996488704;
		final int[] overlay = this.overlay;
		final int n = i;
		overlay[n] += colour1;
	    }
	}
	// Draws width by curHeight overlay pixels at the box position, using width as the scan length,
	// then outlines the box in colour2.
	Drawing.drawRGB(graphics, this.overlay, 0, width, startX, startY, width, curHeight, true);
	graphics.setColor(colour2);
	if (!rounded) {
	    graphics.drawRect(startX, startY, width, curHeight);
	}
	else {
	    graphics.drawRoundRect(startX, startY, width, curHeight, 10, 10);
	}
    }

    public void drawText(final Graphics graphics, int yPos, final boolean visible) {
        // Calculates the height per visible lines
	final int textAreaHeight = this.lineHeight * this.visibleLines;
	final int spare = Game.fontHeight;

        // Calculates the text Xpos
	final int xPos = (Game.screenWidth >> 1) - (this.textBounds.width >> 1 >> 1);

	GameScreen.menuImages.setFont(GameScreen.tileSetB);
	GameScreen.menuImages.setFont(GameScreen.tileSetB);

        // Draws the Box behind
	this.drawBox(graphics, xPos - 10, yPos - 5, (this.textBounds.width >> 1) + 10, GameScreen.menuImages.getHeight() * this.visibleLines + 5, 205863, 16777215, false);

        // Sets clipping area
	graphics.setClip(xPos, yPos, this.textBounds.width, GameScreen.menuImages.getHeight() * this.visibleLines);

        // Draw the text itself
	this.textRenderer.paint(graphics, (Game.screenWidth >> 1) - (this.textBounds.width >> 1 >> 1), this.scrollOffset + yPos, 4);
	// Places the two reserved slots just above and at the bottom of the text area, centred
	// horizontally and moved back by half the press size.
	GameScreen.slotXs[GameScreen.slotReserved17] = (Game.screenWidth - (Game.imgCursor.getWidth() >> 2) >> 1) - (GameScreen.pressW >> 1);
	GameScreen.slotYs[GameScreen.slotReserved17] = yPos - (Game.imgCursor.getHeight() << 1) - (GameScreen.pressH >> 1);
	GameScreen.slotXs[GameScreen.slotReserved18] = (Game.screenWidth - (Game.imgCursor.getWidth() >> 2) >> 1) - (GameScreen.pressW >> 1);
	GameScreen.slotYs[GameScreen.slotReserved18] = yPos + textAreaHeight - (Game.imgCursor.getHeight() >> 1) - (GameScreen.pressH >> 1);

        // Skipped if the text is not scrollable
	if (this.scrollable) {
	    final int barX = Game.screenWidth - 10;

	    int barHeight = 0;

	    if (Game.screenHeight == 240) {
                barHeight = 10;
	    }
            System.out.println("StateCommonData.img_back.getHeight()"+GameScreen.menuImages.getHeight() * this.visibleLines);
            // Height of the scrollbar
	    barHeight = GameScreen.menuImages.getHeight() * this.visibleLines - Game.imgSoftKeyA.getHeight() + barHeight;

            // Sets a clip for the entire screen, sets the scrollbar colour and paints
            // the rect
	    graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
	    graphics.setColor(55525);
	    graphics.fillRect(barX, yPos, 3, barHeight);

            // Sets the white colour, and also declares a scrollbox position index
	    graphics.setColor(16777215);
	    int thumbOffset = 0;

	    if (this.scrollOffset != 0) {
		// The thumb leaves the top of the bar only after scrolling has begun. It moves by an
		// eighth of the bar plus 5 on screens wider than 569, and by a sixteenth otherwise.
		thumbOffset = Game.screenWidth > 569 ? (barHeight >> 3) + 5 : barHeight >> 4;
	    }

	    System.out.println("hai " + (yPos - this.scrollOffset) + " MAx" + (yPos + barHeight));

	    // The thumb follows -scrollOffset until it would pass the end of the bar, where it is
	    // pinned 5 pixels above the bottom. With bar 100 and offset -40 on a 480 screen, the thumb
	    // offset is 6 and y = yPos + 46.
	    if (yPos - this.scrollOffset < yPos + barHeight) {
		System.out.println("hai " + this.scrollOffset);
		graphics.fillRect(barX - 1, yPos - this.scrollOffset + thumbOffset, 3 + 2, 5);
	    }
	    else {
		graphics.fillRect(barX - 1, barHeight + yPos - 5, 3 + 2, 5);
	    }
	}
    }

    public void setText(final String s, final int visibleLines, final boolean narrow) {
        // Sets the width based on a margin and if it has a larger width
	if (narrow) {
	    // Narrow text leaves five margins of width instead of two.
	    this.textBounds.width = Game.screenWidth - this.margin * 5;
	}
	else {
	    this.textBounds.width = Game.screenWidth - this.margin * 2;
	}

        // How many visible rows and instantiates the textRenderer
	this.visibleLines = visibleLines;
	// The renderer is created once; later calls reset it and the scroll state instead.
	if (this.textRenderer == null) {
	    this.textRenderer = new TextRenderer(this.state);
	}
	else {
            // Clear scroll and resets the text renderer
	    this.clearScroll();
	    this.textRenderer.reset();
	}

	GameScreen.menuImages.setFont(GameScreen.tileSetB);

        // Extra spacing added to each line
	int margin;

	// lineHeight adds this spacing to the font height, so a 16-pixel font on a 480-wide screen
	// gives 8 + 16 = 24.
	if (Game.screenHeight == 240) {
	    margin = 30;
	}
	else if (Game.screenWidth <= 533) {
            // Half a line on widths up to 533
            margin = GameScreen.menuImages.getHeight() >> 1;
	}
	else {
            margin = GameScreen.menuImages.getHeight();
	}

	this.lineHeight = margin + GameScreen.menuImages.getHeight();

	final StringBuffer stringBuffer = new StringBuffer(s);
	StringUtils.replace(stringBuffer, "<br>", "\n");

        // Renders text and gets the line count
	this.textRenderer.wrapText(GameScreen.menuImages, stringBuffer.toString(), this.textBounds.width >> 1);
	this.lineCount = this.textRenderer.getLineCount();

        // The scroll stuff
	if (GameScreen.menuImages.getHeight() * this.textRenderer.getLineCount() > GameScreen.menuImages.getHeight() * this.visibleLines) {
	    this.scrollable = true;
	    this.scrollingUp = false;
	    this.scrollingDown = true;
	}
	else {
	    this.scrollable = false;
	    this.scrollingUp = false;
	    this.scrollingDown = false;
	}
    }

    public void scroll(final boolean clicked) {
	if (!this.scrollable) {
	    return;
	}
	if (clicked) {
	    // Scrolling up raises the offset by one lineHeight and clamps it at 0, where only downward
	    // scrolling remains.
	    if (this.scrollingUp) {
		this.scrollOffset += this.lineHeight;
		if (this.scrollOffset >= 0) {
		    this.scrollOffset = 0;
		    this.scrollingDown = true;
		    this.scrollingUp = false;
		}
		else {
		    this.scrollingUp = true;
		    this.scrollingDown = true;
		}
	    }
	}
	else {
	    final int height = this.bigFont ? GameScreen.menuImages.getHeight() : this.lineHeight;
	    if (this.scrollingDown) {
		this.scrollOffset -= this.lineHeight;
		// The lower limit is the number of hidden lines times the height. lineHeight 24 with 12
		// lines and 8 visible stops at -96 after four steps. With bigFont the limit uses the font
		// height, while each step still moves a full lineHeight.
		if (this.scrollOffset <= -(height * (this.textRenderer.getLineCount() - this.visibleLines))) {
		    this.scrollingDown = false;
		    this.scrollingUp = true;
		}
		else {
		    this.scrollingUp = true;
		    this.scrollingDown = true;
		}
	    }
	}
    }
}
