/*
 * Reads deployment attributes into mostly static fields on the first start, then shows a newly
 * created game screen through the screen manager; later starts only resume that screen. Pause and
 * destroy are forwarded to the same screen, and the constructor publishes the object in a static
 * field so other code can reach it.
 */
package main;

import unnamed.BaseMidlet;
import unnamed.Drawing;
import unnamed.GameScreen;
import unnamed.ScreenManager;

public class GameMIDlet extends BaseMidlet {

	/**
	 * Stays null until the constructor runs; getInstance returns it unchanged.
	 */
	public static GameMIDlet instance = null;

	private Drawing gameController;

	public boolean upsellEnabled = false;
	public static boolean upsellActive;

	public static String upsellUrl;
	public static boolean cheatEnabled = false;
	public static String leaderBoardEnable;
	public static String leaderBoardUrl;
	public static String clientLogoEnable;
	public static String appName;
	public static String appVersion;
	public static String apacEnabled;
	public int wapType = 0;

	public static boolean bootFlag = false;
	public static boolean pendingFlag = false;
	public static boolean pausedFlag = false;

	public GameMIDlet() {
		instance = this;
	}

	public static GameMIDlet getInstance() {
		return instance;
	}

	@Override
	public void startApp() {
		/* Do all the first time initialization here */
		if (gameController == null) {
			// A non-null controller marks initialization as done, so this block runs only on the
			// first start.
			gameController = new GameScreen(this);
			leaderBoardEnable = instance.getJadAttribute("LeaderBoardEnable");
			leaderBoardUrl = instance.getJadAttribute("LeaderBoardURL");
			String midn_url = instance.getJadAttribute("MidnUrl");
			if (leaderBoardEnable==null) {
				leaderBoardEnable = "";
			}
			if (leaderBoardUrl==null) {
				leaderBoardUrl = "";
			}
			if (midn_url==null) { /*If Midn url is not present in JAD, disable leaderboard*/
				leaderBoardEnable = "";
				leaderBoardUrl = "";
			}
			appVersion = getJadAttribute("MIDlet-Version");
			appName = instance.getJadAttribute("MIDlet-Name");
			clientLogoEnable = instance.getJadAttribute("ClientLogoEnable");
			apacEnabled = instance.getJadAttribute("bIsApac");
			String temp = instance.getJadAttribute("Glu-Wap-Type");

			if( temp==null) { //fall back to the unprefixed attribute
				temp = instance.getJadAttribute("Wap-Type");
			}
			
			if(temp!=null) {
				// The attribute must hold an integer after trimming, or parseInt throws
				// NumberFormatException and startup stops here.
				wapType = Integer.parseInt(temp.trim());
				
			} else {
				wapType = 0;
			}

			// Get UpsellEnabled from MIDlet attributes            
			temp = instance.getJadAttribute("Glu-Upsell-Enabled");
			if(temp==null) { //fall back to the unprefixed attribute
				temp = instance.getJadAttribute("Upsell-Enabled");
			}
			
			// Matches true in any letter case, while the cheat flag below requires exactly
			// lowercase true.
			if(temp!=null && temp.equalsIgnoreCase("true")) {
				upsellEnabled = true;
			}
				
			upsellUrl = null;
			// Get UpsellURL from MIDlet attributes 
			upsellUrl = instance.getJadAttribute("Glu-Upsell-URL");
			if( upsellUrl==null ) {//try this one if other didn't exist..
				upsellUrl = instance.getJadAttribute("Upsell-URL");
			}
			// Upsell needs all three conditions and a URL longer than one character, for example
			// wap type 2, Upsell-Enabled TRUE and a full URL.
			if( wapType == 2 && upsellEnabled 
					&& upsellUrl != null) {
				if (upsellUrl.length() > 1) {
					upsellActive = true;
				}
			} else {
				upsellActive = false;
			}

			temp = instance.getJadAttribute("CheatEnable");
			if (temp==null || !temp.equals(  "true")) {
				cheatEnabled = false;
			} else {
				cheatEnabled = true;
			}
			
			bootFlag = false;
			/* Hand the game screen to the screen manager */
			ScreenManager.getInstance(this).setCurrent(gameController);
		} else {
			// Returning from a pause reuses the existing screen and skips the attribute reads.
			gameController.resume();
		}
	}

	@Override
	public void pauseApp() {
		gameController.pause();
	}

	@Override
	public void destroyApp(boolean unconditional) {
		gameController.handleEvent(3);
	}

}
