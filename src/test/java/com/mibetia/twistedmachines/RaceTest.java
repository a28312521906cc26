package com.mibetia.twistedmachines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.BaseScene;
import unnamed.Drawing;
import unnamed.Game;
import unnamed.GameScreen2;
import unnamed.MenuScreen;
import unnamed.RaceTrack;

/**
 * Races from the start, driven by touches as a player gives them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RaceTest {
   private GameDriver game = new GameDriver();

   @After
   public void end() throws Exception {
      game.save(new File("target/races/" + System.nanoTime() + ".png"));
      assertTrue("the game's thread runs", Drawing.getThread().isAlive());
      game.finish();
   }

   private void quickRace() {
      game.toMainMenu(true);
      game.tap(900, 300);
      game.tapCard();
      game.toMenu(13);
      game.tapCard();
      assertTrue(game.runUntil(() -> Game.keyState == 4 && BaseScene.engine.getSceneIndex() == 2, 10000));
   }

   /** Steers by the touch boxes and dismisses the hints until the results show. */
   private void driveToResults() {
      long end = System.currentTimeMillis() + 180000;
      int step = 0;
      while(Game.keyState != 18 && System.currentTimeMillis() < end) {
         if(RaceTrack.hintShown) {
            game.tap(480, 480);
         } else {
            // steer against the road's pull
            RaceTrack race = game.race();
            game.tap(race.steerOffset > 0 ? 700 : 200, 480);
         }
         game.run(step++ % 5 == 0 ? 1000 : 300);
      }
      assertEquals("the results show", 18, Game.keyState);
      game.run(500);
   }

   @Test
   public void quickRaceIsDrivenToItsResultsAndPays() {
      quickRace();
      driveToResults();
      RaceTrack race = game.race();
      int place = race.playerCar.raceStage;
      assertTrue(place >= 1 && place <= 4);
      assertEquals(4, GameScreen2.selectedMode);
      // quick race pays by place and track
      int paid = (int)(place * 12 * (10 / (place * place)) * (race.lapTotal / 1.5F));
      assertEquals(paid, Game.bonusValue);
      assertEquals(paid, Game.lastAction);
      // the first button: continue on a win, retry otherwise
      game.tap(game.view().getWidth() / 2 - 150, 450);
      if(place < 3) {
         game.toMenu(0);
         assertEquals(1, BaseScene.engine.getSceneIndex());
      } else {
         // retry asks first
         assertEquals(1, GameScreen2.selectedMode);
         game.tapOk();
         assertTrue(game.runUntil(() -> Game.keyState == 4, 10000));
      }
   }
}
