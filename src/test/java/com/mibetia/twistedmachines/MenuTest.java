/*
 * Walks the menu screens by touch from the main menu and the career hub. After each move it
 * asserts Game's statics for the chosen row, car, stage, cash and settings, and MenuScreen's menu
 * number through toMenu. Some tests set statics such as inited, cash, carsOwned or respect by hand
 * to reach a branch that otherwise needs played progress. JUnit builds a fresh instance per test
 * method, so every test gets a new driver, and end() saves the last frame and finishes it.
 */
package com.mibetia.twistedmachines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.Drawing;
import unnamed.Game;
import unnamed.GameScreen;
import unnamed.MenuScreen;

/**
 * The menus, driven from the start with touches as a player gives them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {
   private GameDriver game = new GameDriver();

   @After
   public void end() throws Exception {
      try {
         // The file is named by System.nanoTime(), so each test's last frame gets its own file
         // under target/menus.
         game.save(new File("target/menus/" + System.nanoTime() + ".png"));
         assertTrue("the game's thread runs", Drawing.getThread().isAlive());
      } finally {
         // In finally, so a failed thread check still finishes the driver before the next test.
         game.finish();
      }
   }

   @Test
   public void mainMenuTurnsAndOpensItsEntries() {
      game.toMainMenu(true);
      assertEquals(0, Game.rowIndex);
      // A right-to-left swipe moves the carousel one entry forward, the same as tapRight.
      game.swipe(700, 150, 300, 150);
      assertEquals(1, Game.rowIndex);
      game.tapRight();
      assertEquals(2, Game.rowIndex);
      game.tapLeft();
      // Two steps left from row 2 return to row 0, the entry that opens menu 12.
      game.tapLeft();
      assertEquals(0, Game.rowIndex);
      game.tapCard();
      game.toMenu(12);
      game.tapBack();
      game.toMenu(0);
      // The back key on the main menu opens menu 4.
      game.back();
      game.toMenu(4);
   }

   @Test
   public void newCareerAsksBeforeErasingProgressThenTellsTheStory() {
      game.toMainMenu(true);
      // Fakes saved progress: a started career holding 5000 cash.
      Game.inited = true;
      Game.cash = 5000;
      game.tapCard();
      game.toMenu(12);
      game.tapRight();
      assertEquals(1, Game.rowIndex);
      game.tapLeft();
      game.tapCard();
      // Because a career exists, choosing row 0 first asks with menu 9. Backing out returns to
      // menu 12 with the 5000 untouched.
      game.toMenu(9);
      game.tapBack();
      game.toMenu(12);
      assertEquals(5000, Game.cash);
      game.tapCard();
      game.toMenu(9);
      // Confirming erases the career: cash goes back to 0 and inited is cleared. Menu 14 follows,
      // then menu 15 after OK.
      game.tapOk();
      game.toMenu(14);
      assertEquals(0, Game.cash);
      assertFalse(Game.inited);
      game.tapOk();
      game.toMenu(15);
   }

   @Test
   public void continueTakesTheCareerToTheHub() {
      game.toMainMenu(true);
      // CONTINUE is only offered once a career is marked as started.
      Game.inited = true;
      game.continueCareer();
   }

   @Test
   public void trackSelectRacesOpenTracksAndKeepsLockedOnes() {
      game.toHub();
      game.tapCard();
      game.toMenu(16);
      assertEquals(0, Game.stage);
      // Stages count from 0, so two steps right reach stage 2.
      game.tapRight();
      game.tapRight();
      assertEquals(2, Game.stage);
      // Stage 2 is not open, so the press keeps menu 16 and scene 1. Stage 1, one step left,
      // starts a race in scene 2.
      game.tapCard();
      game.run(500);
      assertEquals(16, MenuScreen.currentMenu);
      assertEquals(1, unnamed.BaseScene.engine.getSceneIndex());
      game.tapLeft();
      game.tapCard();
      assertTrue(game.runUntil(() -> unnamed.BaseScene.engine.getSceneIndex() == 2, 3000));
   }

   @Test
   public void bossNeedsRespectAndTracksWon() {
      game.toHub();
      game.tapCard();
      game.toMenu(16);
      game.tapCard();
      // Without the needed respect and tracks won, stage 0 gives menu 24 instead of a race.
      game.toMenu(24);
      game.tapBack();
      game.toMenu(16);
      // Respect 880 and buffer[0] 3 meet both conditions, so the same press reaches menu 22, whose
      // OK starts the race.
      Game.respect = 880;
      Game.buffer[0] = 3;
      game.tapCard();
      game.toMenu(22);
      game.tapOk();
      assertTrue(game.runUntil(() -> unnamed.BaseScene.engine.getSceneIndex() == 2, 3000));
      // Game.active is true for this career race; quickRaceStartsWithAnOwnedCarOnly asserts it
      // false for a quick race.
      assertTrue(Game.active);
   }

   @Test
   public void shopSellsCarsForCashAndRefusesWithout() {
      game.toHub();
      game.tapRight();
      game.tapRight();
      game.tapCard();
      game.toMenu(21);
      game.tapRight();
      assertEquals(1, Game.selectedCar);
      game.tapCard();
      // With only the starting cash, the second car is refused with menu 23.
      game.toMenu(23);
      game.tapBack();
      game.toMenu(21);
      Game.cash = 7000;
      game.tapCard();
      game.toMenu(20);
      game.tapOk();
      game.toMenu(17);
      // 7000 less the car's 6000 price leaves 1000, and the new car makes two owned.
      assertEquals(1000, Game.cash);
      assertEquals(2, Game.carsOwned);
   }

   @Test
   public void garageListsOwnedCarsAndTierInfoShowsTiers() {
      game.toHub();
      // Two cars owned, so the garage list has a second entry to select.
      Game.carsOwned = 2;
      game.tapRight();
      game.tapCard();
      game.toMenu(17);
      game.tapRight();
      game.tapRight();
      game.tapCard();
      game.toMenu(16);
      // The race-setup menu 16 opens with the car picked in the garage.
      assertEquals(1, Game.selectedCar);
      game.tapBack();
      game.toMenu(15);
      // Returning to the hub keeps the garage entry, row 1, selected.
      assertEquals(1, Game.rowIndex);
      game.tapRight();
      game.tapRight();
      game.tapCard();
      // Two more steps right and a press open menu 18. The tapRight there moves within it before
      // backing out.
      game.toMenu(18);
      game.tapRight();
      game.tapBack();
      game.toMenu(15);
   }

   @Test
   public void quickRaceStartsWithAnOwnedCarOnly() {
      game.toMainMenu(true);
      game.tapRight();
      game.tapCard();
      // Only car 0 is owned at the start, so pressing on car 1 keeps the menu scene, while car 0
      // starts the race.
      game.toMenu(13);
      game.tapRight();
      assertEquals(1, Game.selectedCar);
      game.tapCard();
      game.run(500);
      assertEquals(1, unnamed.BaseScene.engine.getSceneIndex());
      game.tapLeft();
      game.tapCard();
      assertTrue(game.runUntil(() -> unnamed.BaseScene.engine.getSceneIndex() == 2, 3000));
      assertFalse(Game.active);
   }

   @Test
   public void settingsTurnTouchControlsOnAndOff() {
      // false leaves the touch buttons off from the start, and the toggle checks below build on
      // that.
      game.toMainMenu(false);
      assertFalse(GameScreen.buttonsEnabled);
      game.tapRight();
      game.tapRight();
      game.tapCard();
      game.toMenu(10);
      game.tap(240, 150);
      assertTrue(GameScreen.buttonsEnabled);
      // Each tap at 240,150 flips buttonsEnabled. nextScreen becomes 10 when the buttons turn on
      // and 11 when they turn off.
      assertEquals(10, Game.nextScreen);
      game.tap(240, 150);
      assertFalse(GameScreen.buttonsEnabled);
      assertEquals(11, Game.nextScreen);
   }

   @Test
   public void helpScrollsBetweenItsEndsAndAboutIsItsOtherTab() {
      game.toMainMenu(true);
      game.tapLeft();
      game.tapCard();
      game.toMenu(11);
      // The help text lives in GameScreen's hud, a ScrollText whose scrollOffset goes negative as
      // the text moves up.
      unnamed.ScrollText help = ((GameScreen)game.view()).hud;
      assertTrue(help.scrollable);
      game.swipe(480, 400, 480, 200);
      assertTrue(help.scrollOffset < 0);
      for(int i = 0; i < 6; i++) {
         game.swipe(480, 400, 480, 100);
      }
      // After six long upward swipes the text is at its bottom end. One more swipe leaves
      // scrollOffset unchanged, so it is clamped.
      int bottom = help.scrollOffset;
      game.swipe(480, 400, 480, 100);
      assertEquals(bottom, help.scrollOffset);
      for(int i = 0; i < 8; i++) {
         game.swipe(480, 100, 480, 400);
      }
      // Eight downward swipes bring it back, and the offset stops at exactly 0 rather than going
      // positive.
      assertEquals(0, help.scrollOffset);
      game.tapRight();
      // tapRight moves from the help tab to row 1, the About tab.
      assertEquals(1, Game.rowIndex);
   }
}
