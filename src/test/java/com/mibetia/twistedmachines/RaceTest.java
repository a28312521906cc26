/*
 * Plays races by touch until the results screen, using Game.keyState to tell the race's phase: 4
 * while racing, 2 on the pause menu, 18 at the results. driveToResults is the shared driving loop.
 * The career test forces a win by marking every rival done. The quick-race test checks the payout
 * against a formula recomputed from the final place and the track's lap total. end() stores the
 * last frame under target/races and finishes the driver.
 */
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
      try {
         game.save(new File("target/races/" + System.nanoTime() + ".png"));
         assertTrue("the game's thread runs", Drawing.getThread().isAlive());
      } finally {
         game.finish();
      }
   }

   /** Steers by the touch boxes and dismisses the hints until the results show. */
   private void driveToResults() {
      // A 180 s wall-clock limit stops a race that never ends from blocking the run; the assertion
      // after the loop then fails.
      long end = System.currentTimeMillis() + 180000;
      int step = 0;
      while(Game.keyState != 18 && System.currentTimeMillis() < end) {
         if(RaceTrack.hintShown) {
            // While a hint is up, the tap at 480,480 only dismisses it.
            game.tap(480, 480);
         } else {
            // steer against the road's pull
            RaceTrack race = game.race();
            game.tap(race.steerOffset > 0 ? 700 : 200, 480);
         }
         // Every fifth step runs a whole second and the others 300 ms, so steering is corrected
         // often while the race still moves on.
         game.run(step++ % 5 == 0 ? 1000 : 300);
      }
      assertEquals("the results show", 18, Game.keyState);
      // Runs half a second more after the results appear, before callers read the race's totals
      // and tap its buttons.
      game.run(500);
   }

   @Test
   public void quickRaceIsDrivenToItsResultsAndPays() {
      game.toQuickRace();
      int cash = Game.cash;
      driveToResults();
      RaceTrack race = game.race();
      // lapsDone must reach Game.lapCount by the end.
      assertEquals("every lap counted", Game.lapCount, race.lapsDone);
      int place = race.playerCar.raceStage;
      assertTrue(place >= 1 && place <= 4);
      assertEquals(4, GameScreen2.selectedMode);
      // quick race pays by place and track
      int paid = (int)(place * 12 * (10 / (place * place)) * (race.lapTotal / 1.5F));
      assertEquals(paid, Game.bonusValue);
      assertEquals(cash + paid, Game.cash);
      // the first button: continue on a win, retry otherwise
      game.tap(game.view().getWidth() / 2 - 150, 450);
      // Places 1 and 2 take the button back to main menu 0 in scene 1. From place 3, it opens the
      // retry confirmation instead.
      if(place < 3) {
         game.toMenu(0);
         assertEquals(1, BaseScene.engine.getSceneIndex());
      } else {
         // retry asks first
         assertEquals(1, GameScreen2.selectedMode);
         game.tapOk();
         // OK on the retry confirmation restarts the race, seen as keyState 4 again.
         assertTrue(game.runUntil(() -> Game.keyState == 4, 10000));
      }
   }

   @Test
   public void careerWinPaysAndOpensTheNextTrack() {
      game.toHub();
      game.tapCard();
      game.toMenu(16);
      // One step right picks stage 1, the open track MenuTest starts a race on.
      game.tapRight();
      game.tapCard();
      assertTrue(game.runUntil(() -> Game.keyState == 4 && BaseScene.engine.getSceneIndex() == 2, 10000));
      // once the race is set up and under way, the rivals drop out: the player wins
      assertTrue(game.runUntil(() -> !game.race().needsNewGame && (game.race().trackPos > 2 || RaceTrack.hintShown), 20000));
      for(unnamed.Soldier rival : game.race().opponents) {
         rival.done = true;
      }
      // Cash and respect are read before the finish, so the gains can be checked against
      // bonusValue and scoreValue.
      int cash = Game.cash;
      int respect = Game.respect;
      driveToResults();
      assertEquals(1, game.race().playerCar.raceStage);
      assertTrue(Game.bonusValue > 0 && Game.scoreValue > 0);
      assertEquals(cash + Game.bonusValue, Game.cash);
      assertEquals(respect + Game.scoreValue, Game.respect);
      game.tap(game.view().getWidth() / 2 - 150, 450);
      game.toMenu(16);
      // After this win, buffer[0] reads 1.
      assertEquals("the next track is open", 1, Game.buffer[0]);
   }

   /**
    * Opens the race's pause menu with the top-right tap and checks that no sub-mode is open,
    * selectedMode 0.
    */
   private void pause() {
      game.tap(920, 40);
      assertEquals(2, Game.keyState);
      assertEquals(0, GameScreen2.selectedMode);
   }

   @Test
   public void pauseMenuResumesTogglesHelpsRestartsAndQuits() {
      game.toQuickRace();
      assertTrue(game.runUntil(() -> RaceTrack.hintShown, 20000));
      game.tap(480, 480);
      pause();
      // The pause menu's entries sit at x 100. y 160 continues (keyState 4), 270 toggles the touch
      // buttons, and 215 and 325 open modes 1 and 2, which back closes. y 380 opens mode 3, whose
      // OK quits to the main menu.
      game.tap(100, 160);
      assertEquals(4, Game.keyState);
      pause();
      game.tap(100, 270);
      assertEquals(false, unnamed.GameScreen.buttonsEnabled);
      game.tap(100, 325);
      assertEquals(2, GameScreen2.selectedMode);
      game.tapBack();
      assertEquals(0, GameScreen2.selectedMode);
      game.tap(100, 215);
      assertEquals(1, GameScreen2.selectedMode);
      game.tapBack();
      assertEquals(0, GameScreen2.selectedMode);
      game.tap(100, 380);
      assertEquals(3, GameScreen2.selectedMode);
      game.tapOk();
      game.toMenu(0);
      assertEquals(1, BaseScene.engine.getSceneIndex());
   }

   @Test
   public void tutorialHintsWaitForATouchEach() {
      game.toQuickRace();
      // Four tutorial hints come in order, hintStep 0 to 3, and each holds the race clock until it
      // is tapped away.
      for(int step = 0; step < 4; step++) {
         assertTrue(game.runUntil(() -> RaceTrack.hintShown, 20000));
         assertEquals(step, RaceTrack.hintStep);
         short clock = game.race().timeSeconds;
         game.run(1000);
         assertEquals("the race waits", clock, game.race().timeSeconds);
         game.tap(480, 480);
         assertTrue(!RaceTrack.hintShown);
      }
      // then a nitro touch let go off every box still ends the boost
      short boost = game.race().boostTimer;
      game.swipe(930, 300, 300, 100);
      // boostTimer, read before the swipe, is lower afterwards.
      assertTrue(game.race().boostTimer < boost);
      assertTrue(!game.race().boostActive);
   }
}
