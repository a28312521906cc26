/*
 * Starts the game with JAD attributes that turn the upsell on. It then checks that the menu's last
 * entry hands the configured page to the system as a VIEW intent. It also checks that two four-key
 * sequences typed on help menu 2 turn Game.busy on and then off.
 */
package com.mibetia.twistedmachines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.Game;
import unnamed.GameScreen2;

/**
 * The upsell build, as a JAD with the upsell on makes it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpsellTest {

   @Test
   public void upsellOpensItsPageAndHelpTakesTheCheatCodes() {
      // Each line of the string is one JAD attribute, given to the driver as a name and a value.
      GameDriver game = new GameDriver("Upsell-Enabled: true\nWap-Type: 2\nUpsell-URL: http://localhost/more\n");
      try {
         game.toMainMenu(true);
         // last entry: more games
         game.tapLeft();
         game.tapCard();
         game.toMenu(26);
         game.tapOk();
         // Polls for up to 3 s until Robolectric has recorded a started activity.
         assertTrue(game.runUntil(() -> shadowOf(game.activity).peekNextStartedActivity() != null, 3000));
         Intent page = shadowOf(game.activity).getNextStartedActivity();
         assertEquals(Intent.ACTION_VIEW, page.getAction());
         assertEquals("http://localhost/more", page.getDataString());
         // After the page is handed off, the game returns to main menu 0.
         game.toMenu(0);
         // help, with the codes
         game.tapLeft();
         game.tapLeft();
         game.tapCard();
         game.toMenu(2);
         for(int key : new int[] { KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_1 }) {
            game.key(key);
         }
         assertTrue(Game.busy);
         game.run(2500);
         for(int key : new int[] { KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_9 }) {
            game.key(key);
         }
         assertFalse(Game.busy);
      } finally {
         // Finished in finally, as this class has no @After hook.
         game.finish();
      }
   }
}
