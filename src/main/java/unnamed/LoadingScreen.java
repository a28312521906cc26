/*
 * Runs the startup sequence as a state machine on the static mode. Mode 2 shows a blank white
 * screen, 1 shows imgLoad on white, 4 shows text 9 with soft keys, and 3 shows imgLoad on black
 * before handing control to GameScreen. Modes 1, 2 and 3 advance once the summed frame deltas
 * reach timeout. Each transition calls onVisibility(false) to drop images and then onFocus(false)
 * to load the images the new mode needs, so mode must be set before that pair.
 */
package unnamed;

import main.GameMIDlet;

public class LoadingScreen extends BaseScene {
  public Game game;
  
  public int timeout;
  
  /**
   * Static, so the value carries over from one LoadingScreen instance to the next.
   */
  public static byte mode = 0;
  
  public static int counter = 0;
  
  public static int delay = 20;
  
  public int frameRate;
  
  public Image imgLoad;
  
  public int elapsedTime;
  
  public Image imgPanel;
  
  public Image imgPanelB;
  
  public Image imgPanelC;
  
  public GameScreen screen;
  
  public LoadingScreen() {
    this.frameRate = 30;
    this.timeout = 3600;
    this.screen = GameScreen.instance;
    Settings.visible = true;
    Settings.frameDelay = 70L;
    this.elapsedTime = 0;
    // The scene tag must be a Game, or the cast throws.
    this.game = (Game)getTag();
    // With the flag equal to true the sequence starts at the white screen (2), otherwise at mode
    // 1. If the flag is null, mode keeps whatever value it already had.
    if (GameMIDlet.clientLogoEnable != null)
      if (GameMIDlet.clientLogoEnable.equals("true")) {
        mode = 2;
      } else {
        mode = 1;
      }  
  }
  
  @Override
  public void onRender(Graphics graphics) {
    if (GameScreen.resumePending) {
      GameScreen.resumePending = false;
      GameScreen.paused = false;
    } 
    switch (mode) {
      case 1:
        Game.frameTimer.update();
        // A frame delta over 1000 adds nothing, so a single long stall can't end the screen early.
        if (Game.frameTimer.getFrameDelta() > 1000) {
          this.elapsedTime += 0;
        } else {
          this.elapsedTime += Game.frameTimer.getFrameDelta();
        } 
        if (this.elapsedTime >= this.timeout) {
          this.elapsedTime = 0;
          // drawSoftKeys reads buttonPressed[0] and [1] in mode 4, so the array has to exist
          // before that mode starts.
          if (GameScreen.buttonPressed == null)
            GameScreen.buttonPressed = new boolean[2]; 
          mode = 4;
          onVisibility(false);
          onFocus(false);
          break;
        } 
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        Drawing.drawImage(graphics, this.imgLoad, Game.screenWidth >> 1, Game.screenHeight >> 1, 3);
        break;
      case 2:
        Game.frameTimer.update();
        if (Game.frameTimer.getFrameDelta() > 1000) {
          this.elapsedTime += 0;
        } else {
          this.elapsedTime += Game.frameTimer.getFrameDelta();
        } 
        if (this.elapsedTime >= this.timeout) {
          this.elapsedTime = 0;
          mode = 1;
          onVisibility(false);
          onFocus(false);
          break;
        } 
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        break;
      case 3:
        GameScreen.menuImages.setFont(GameScreen.tileSetB);
        graphics.setColor(0);
        graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        Drawing.drawImage(graphics, this.imgLoad, Game.screenWidth >> 1, Game.screenHeight >> 1, 3);
        Game.frameTimer.update();
        if (Game.frameTimer.getFrameDelta() > 1000) {
          this.elapsedTime += 0;
        } else {
          this.elapsedTime += Game.frameTimer.getFrameDelta();
        } 
        // On timeout, mode goes back to 1 before the image swap. setState(1, true), phase 1 and
        // onLoadingDone then pass control to GameScreen.
        if (this.elapsedTime >= this.timeout) {
          this.elapsedTime = 0;
          mode = 1;
          onVisibility(false);
          onFocus(false);
          setState(1, true);
          Game.phase = 1;
          this.screen.onLoadingDone();
        } 
        return;
      case 4:
        graphics.setColor(0);
        graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        GameScreen.menuImages.setFont(GameScreen.tileSetB);
        // Shift binds looser than minus, so y is (screenHeight - fontHeight) / 2, for example (320
        // - 16) / 2 = 152.
        GameScreen.menuImages.drawString(graphics, GameScreen.textStore.getText(9), Game.screenWidth >> 1, Game.screenHeight - Game.fontHeight >> 1, 17);
        // Left code 2 draws imgSoftLeft and right code 3 draws imgKeyOk.
        this.game.drawSoftKeys(2, 3, graphics, false);
        GameScreen.pressW = 50;
        GameScreen.pressH = 50;
        return;
    } 
  }
  
  @Override
  public void onVisibility(boolean visible) {
    // Only hiding has an effect: images are dropped by nulling their references, and the shared
    // overlayImage is cleared too.
    if (!visible) {
      if (this.imgLoad != null)
        this.imgLoad = null; 
      if (this.imgPanel != null)
        this.imgPanel = null; 
      if (this.imgPanelB != null)
        this.imgPanelB = null; 
      if (this.imgPanelC != null)
        this.imgPanelC = null; 
      if (GameScreen.overlayImage != null)
        GameScreen.overlayImage = null; 
    } 
  }
  
  @Override
  public void onFocus(boolean focused) {
    // The frame timer is reset on every focus change, in either direction.
    Game.frameTimer.reset();
    if (!focused) {
      if (mode == 1) {
        // Mode 1 loads an image only when apacEnabled is present, picking one of two by whether it
        // equals true; if the flag is null, imgLoad stays null.
        if (this.imgLoad == null && GameMIDlet.apacEnabled != null)
          if (GameMIDlet.apacEnabled.equals("true")) {
            this.imgLoad = ImageLoader.getImage(5120);
          } else {
            this.imgLoad = ImageLoader.getImage(55296);
          }  
        ImageLoader.release();
      } else if (mode == 2) {
        ImageLoader.release();
      } else if (mode == 4) {
        if (this.imgPanel == null)
          this.imgPanel = ImageLoader.getImage(30720); 
        if (this.imgPanelB == null)
          this.imgPanelB = ImageLoader.getImage(30723); 
        if (this.imgPanelC == null)
          this.imgPanelC = ImageLoader.getImage(30726); 
        ImageLoader.release();
      } else if (mode == 3) {
        if (this.imgLoad == null) {
          // Screens taller than 600 pixels get the other image.
          if (Game.screenHeight > 600) {
            this.imgLoad = ImageLoader.getImage(6145);
          } else {
            this.imgLoad = ImageLoader.getImage(6144);
          } 
        } 
        ImageLoader.release();
      } 
    } 
  }
  
  @Override
  public void destroy() {}
  
  @Override
  public void onKeyPressed(int keyCode) {
    // Key 15 stops the screen and sends event 3 in any mode, then still goes on to the mode
    // switch.
    if (keyCode == 15) {
      this.screen.running = false;
      this.screen.handleEvent(3);
    } 
    switch (mode) {
      case 4:
        switch (keyCode) {
          // Both keys move to mode 3. Key 27 sets next screen 10, enables buttons and calls
          // showButton; key 29 sets next screen 11 and disables buttons.
          case 27:
            Game.nextScreen = 10;
            GameScreen.buttonsEnabled = true;
            this.elapsedTime = 0;
            mode = 3;
            onVisibility(false);
            onFocus(false);
            this.screen.showButton((byte)0);
            return;
          case 29:
            GameScreen.buttonsEnabled = false;
            Game.nextScreen = 11;
            this.elapsedTime = 0;
            mode = 3;
            onVisibility(false);
            onFocus(false);
            return;
          default:
            return;
        } 
    } 
  }
}
