/*
 * Drives the whole game through GameDriver to check what outlives a stop: the career record
 * written on exit and read at the next start, the pause screen and the race's pause menu after the
 * activity pauses, the instance-state bundle, and the exit path that ends the game's thread. Each
 * test builds its own driver into the shared field, and end() finishes it afterwards unless the
 * test has already let the thread end. Several tests set Game's statics by hand to stand for a
 * started career or for a fresh process.
 */
package com.mibetia.twistedmachines;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.AndroidPlayer;
import unnamed.AudioPlayer;
import unnamed.BaseScene;
import unnamed.Drawing;
import unnamed.Game;
import unnamed.GameScreen;
import unnamed.MenuScreen;

/**
 * Saved progress, sound, and the activity's lifecycle.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LifecycleTest {
   private GameDriver game;

   @org.junit.After
   public void end() {
      // Skips a second finish when no driver was built or the thread reference is already gone.
      // This is the case after exitSavesEndsTheThreadAndFinishes, whose own finish leaves
      // Drawing.getThread() null.
      if(game != null && Drawing.getThread() != null) {
         game.finish();
      }
   }

   @Test
   public void boughtCarAndCashAreThereInANewProcess() {
      game = new GameDriver();
      game.toHub();
      // With no saved record, a career starts with exactly one car.
      assertEquals("no record: a new career", 1, Game.carsOwned);
      buySecondCarWith7000();
      game.finish();
      // a new process: nothing of the career in memory
      Game.carsOwned = 1;
      Game.cash = 0;
      game = new GameDriver();
      game.toMainMenu(true);
      assertEquals(2, Game.carsOwned);
      // The second car took 6000 of the 7000 set before buying, leaving 1000.
      assertEquals(1000, Game.cash);
   }

   /** From the hub, with cash 7000: buys the second car in the shop, to the garage. */
   private void buySecondCarWith7000() {
      // Exactly 7000, so the purchase goes through and the asserted 1000 remains. In MenuTest, the
      // same car without this cash is refused with menu 23.
      Game.cash = 7000;
      game.tapRight();
      game.tapRight();
      game.tapCard();
      // From the hub, two steps right and a card press land in menu 21. One more step right picks
      // the second car.
      game.toMenu(21);
      game.tapRight();
      game.tapCard();
      game.toMenu(20);
      // OK on confirmation menu 20 buys the car and moves on to menu 17.
      game.tapOk();
      game.toMenu(17);
   }

   @Test
   public void savedCareerIsReadBackWhenTheGameStartsAgainInTheSameProcess() {
      game = new GameDriver();
      game.toMainMenu(true);
      // Marks a career as started so the main menu offers CONTINUE.
      Game.inited = true;
      game.continueCareer();
      buySecondCarWith7000();
      // Goes back to menu 15, then to menu 0. The back key then opens menu 4, whose OK exits the
      // game; exitSavesEndsTheThreadAndFinishes shows that this exit writes the records file.
      game.tapBack();
      game.toMenu(15);
      game.tapBack();
      game.toMenu(0);
      game.back();
      game.toMenu(4);
      game.tapOk();
      game.finish();
      // the process lives on: the game's statics stay as they are
      game = new GameDriver(null, false);
      game.toMainMenu(true);
      assertTrue("the career is started: CONTINUE shows", Game.inited);
      game.continueCareer();
      assertEquals(2, Game.carsOwned);
      assertEquals(1000, Game.cash);
   }

   @Test
   public void pausedActivityShowsThePauseScreenUntilATouch() {
      game = new GameDriver();
      game.toMainMenu(true);
      // Pauses and then resumes the activity, letting the game run 300 ms after each step.
      game.controller.pause();
      game.run(300);
      game.controller.resume();
      game.run(300);
      assertTrue(GameScreen.paused);
      // An opaque white pixel at 480,100 is how the pause screen is recognised. After the touch,
      // the same pixel must differ.
      assertEquals(0xffffffff, game.frame().getPixel(480, 100));
      game.tap(480, 420);
      assertFalse(GameScreen.paused);
      game.run(300);
      assertTrue(game.frame().getPixel(480, 100) != 0xffffffff);
      // The touch only dismisses the pause screen; the main menu stays on menu 0.
      assertEquals(0, MenuScreen.currentMenu);
   }

   @Test
   public void raceOpensItsPauseMenuWhenTheActivityPausesAndPlaysItsSound() throws Exception {
      game = new GameDriver();
      game.toQuickRace();
      // The music player is a private field of AudioPlayer, read by reflection to check that it is
      // STARTED during the race.
      java.lang.reflect.Field music = AudioPlayer.class.getDeclaredField("music");
      music.setAccessible(true);
      assertEquals(AndroidPlayer.STARTED, ((AndroidPlayer)music.get(Game.audioPlayer)).getState());
      game.controller.pause();
      game.run(300);
      // keyState 2 is the race's pause menu. It is still 2 after resume, so coming back does not
      // restart the race by itself.
      assertEquals(2, Game.keyState);
      game.controller.resume();
      game.run(300);
      assertEquals(2, Game.keyState);
   }

   @Test
   public void hidingTheRacesPauseMenuKeepsItAndTheRaceStill() {
      game = new GameDriver();
      game.toQuickRace();
      assertTrue(game.runUntil(() -> unnamed.RaceTrack.hintShown, 20000));
      // The first tap dismisses the tutorial hint; the second, in the top-right corner, opens the
      // pause menu.
      game.tap(480, 480);
      game.tap(920, 40);
      assertEquals(2, Game.keyState);
      short clock = game.race().timeSeconds;
      game.controller.pause();
      // 2500 ms spans more than a whole second, so a running clock would have changed timeSeconds.
      game.run(2500);
      game.controller.resume();
      game.run(300);
      assertEquals(2, Game.keyState);
      assertEquals(clock, game.race().timeSeconds);
      // The entry at 100,160 of the pause menu is CONTINUE, which sets keyState 4.
      game.tap(100, 160);
      assertEquals("CONTINUE resumes the race", 4, Game.keyState);
   }

   @Test
   public void instanceStateGoesThroughWriteAndReadState() {
      game = new GameDriver();
      game.run(500);
      Bundle saved = new Bundle();
      // The controller must store exactly the bytes writeState produces, under the key
      // savedInstance.
      game.controller.saveInstanceState(saved);
      ByteArrayOutputStream state = new ByteArrayOutputStream();
      game.view().writeState(state);
      assertArrayEquals(state.toByteArray(), saved.getByteArray("savedInstance"));
      // No assertion follows: restoring from the bundle only has to complete without throwing.
      game.activity.onRestoreInstanceState(saved);
   }

   @Test
   public void exitSavesEndsTheThreadAndFinishes() throws Exception {
      game = new GameDriver();
      game.toMainMenu(true);
      // A fresh driver starts without a records file, which must exist only after the exit.
      File records = new File(game.activity.getFilesDir(), AudioPlayer.RECORDS);
      assertFalse(records.exists());
      // Taken before exiting, because after finish() the shared thread reference reads null.
      Thread thread = Drawing.getThread();
      game.back();
      game.toMenu(4);
      game.tapOk();
      // Waits up to 3 s for the thread to end on its own after the exit OK.
      thread.join(3000);
      assertFalse(thread.isAlive());
      assertTrue(game.activity.isFinishing());
      assertTrue(records.exists());
      game.finish();
      assertNull("awaitGameThread returned", Drawing.getThread());
   }
}
