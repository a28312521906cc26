package com.mibetia.twistedmachines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.AudioPlayer;
import unnamed.BaseScene;
import unnamed.Game;

/**
 * The entry of a name for a record with the touch keypad (no start path reaches it: the race is
 * put in its state by hand).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyEntryTest {

   @Test
   public void keypadTypesLettersAndPoundEndsTheEntry() {
      GameDriver game = new GameDriver();
      try {
         game.toQuickRace();
         Game.audioPlayer.setElapsed(65430);
         Game.keyState = 7;
         game.run(300);
         int left = (game.view().getWidth() - 3 * (AudioPlayer.KEY_SIZE + 8)) / 2 + AudioPlayer.KEY_SIZE / 2;
         int top = Game.fontHeight * 5 + AudioPlayer.KEY_SIZE / 2;
         int pitch = AudioPlayer.KEY_SIZE + 8;
         // 2 gives A, then 3 gives D
         game.tap(left + pitch, top);
         game.run(900);
         game.tap(left + 2 * pitch, top);
         game.run(900);
         assertEquals("AD", Game.audioPlayer.label);
         game.tap(left + 2 * pitch, top + 3 * pitch);
         assertEquals(9, Game.keyState);
         assertTrue(AudioPlayer.returnToMain);
      } finally {
         game.finish();
      }
   }
}
