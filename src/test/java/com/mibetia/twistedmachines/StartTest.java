package com.mibetia.twistedmachines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.BaseScene;
import unnamed.Drawing;
import unnamed.MenuScreen;

/**
 * The start: runs the activity for start.seconds (default: until the main menu), giving it the
 * inputs of start.input, "second:action" separated by ';' (tap x y, swipe x1 y1 x2 y2, back),
 * and writes what the screen shows each second to start.out/screen-NN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

   @Test
   public void startsIntoTheMainMenu() throws Exception {
      String seconds = System.getProperty("start.seconds");
      String[] input = System.getProperty("start.input", "").split(";");
      File out = new File(System.getProperty("start.out", "target/start"));
      GameDriver game = new GameDriver();
      if(seconds == null) {
         assertTrue("the touch-controls prompt shows", game.runUntil(() -> unnamed.LoadingScreen.mode == 4, 30000));
         game.tap(60, 515);
         assertTrue("the main menu shows", game.runUntil(() -> BaseScene.engine.getSceneIndex() == 1, 30000));
         game.run(1000);
         assertEquals(0, MenuScreen.currentMenu);
         assertTrue("the game's thread runs", Drawing.getThread().isAlive());
         // the carousel's centre card, not the plain background
         assertTrue(game.frame().getPixel(480, 120) != game.frame().getPixel(480, 20));
         game.save(new File(out, "menu.png"));
      } else {
         for(int s = 0; s < Integer.parseInt(seconds); s++) {
            for(String step : input) {
               String[] w = step.trim().split("[: ]+");
               if(w.length > 1 && Integer.parseInt(w[0]) == s) {
                  if(w[1].equals("tap")) {
                     game.tap(Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                  } else if(w[1].equals("swipe")) {
                     game.swipe(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]), Integer.parseInt(w[5]));
                  } else if(w[1].equals("back")) {
                     game.back();
                  }
               }
            }
            game.run(1000);
            game.save(new File(out, String.format("screen-%02d.png", s + 1)));
         }
      }
      game.finish();
   }
}
