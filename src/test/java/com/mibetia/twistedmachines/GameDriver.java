package com.mibetia.twistedmachines;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import unnamed.Drawing;

/**
 * Runs the game's activity under Robolectric: the game's own thread runs in real time while
 * the main looper is idled, touches and the back key go to the game's view, and what the screen
 * shows can be taken or written as PNG.
 */
public class GameDriver {
   public final ActivityController<TwistedMachinesActivity> controller;
   public final TwistedMachinesActivity activity;

   public GameDriver() {
      this(null);
   }

   public GameDriver(String jad) {
      this(jad, true);
   }

   /**
    * jad: attributes given to the MIDlet over those of the shipped JAD, or null. newProcess:
    * start as a new process does, else as a second start in the same process.
    */
   public GameDriver(String jad, boolean newProcess) {
      // the game keeps its state in statics: a new process reads its career from its (per
      // test) records
      if(newProcess) {
         unnamed.MenuScreen.currentMenu = 0;
         unnamed.Game.mode = 0;
         unnamed.Game.selectedCar = 0;
         unnamed.Game.audioPlayer = null;
         unnamed.Game.paused = false;
         unnamed.Game.busy = false;
      }
      // the host plays every sound for a second
      ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
      controller = Robolectric.buildActivity(TwistedMachinesActivity.class).create();
      if(jad != null) {
         try {
            unnamed.BaseMidlet.loadJad(new java.io.ByteArrayInputStream(jad.getBytes("UTF-8")));
         } catch(IOException ex) {
            throw new RuntimeException(ex);
         }
      }
      controller.start().postCreate(null).resume().visible();
      activity = controller.get();
   }

   public Drawing view() {
      return (Drawing)activity.gameView;
   }

   /** Lets the game run for ms of real time. */
   public void run(long ms) {
      long end = System.currentTimeMillis() + ms;
      while(System.currentTimeMillis() < end) {
         shadowOf(Looper.getMainLooper()).idle();
         try {
            Thread.sleep(20);
         } catch(InterruptedException ex) {
            throw new RuntimeException(ex);
         }
      }
      shadowOf(Looper.getMainLooper()).idle();
   }

   /** Runs until the condition holds, for at most ms; tells whether it held. */
   public boolean runUntil(java.util.function.BooleanSupplier condition, long ms) {
      long end = System.currentTimeMillis() + ms;
      while(System.currentTimeMillis() < end) {
         if(condition.getAsBoolean()) {
            return true;
         }
         run(50);
      }
      return condition.getAsBoolean();
   }

   private void touch(int action, int x, int y) {
      long now = SystemClock.uptimeMillis();
      MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
      view().dispatchTouchEvent(event);
      event.recycle();
   }

   /** A press and a release at one point, a few frames apart. */
   public void tap(int x, int y) {
      touch(MotionEvent.ACTION_DOWN, x, y);
      run(250);
      touch(MotionEvent.ACTION_UP, x, y);
      run(400);
   }

   /** A press, moves in steps, and a release. */
   public void swipe(int x1, int y1, int x2, int y2) {
      touch(MotionEvent.ACTION_DOWN, x1, y1);
      run(150);
      for(int i = 1; i <= 4; i++) {
         touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
         run(150);
      }
      touch(MotionEvent.ACTION_UP, x2, y2);
      run(400);
   }

   public void back() {
      activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      run(250);
      activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
      run(400);
   }

   /** From the start to the main menu, answering the touch-controls prompt. */
   public void toMainMenu(boolean touchControls) {
      check(runUntil(() -> unnamed.LoadingScreen.mode == 4, 30000), "the touch-controls prompt");
      tap(touchControls ? 60 : 900, 515);
      check(runUntil(() -> unnamed.BaseScene.engine.getSceneIndex() == 1 && unnamed.MenuScreen.currentMenu == 0, 30000), "the main menu");
      run(300);
   }

   private static void check(boolean reached, String what) {
      if(!reached) {
         throw new AssertionError("did not reach " + what);
      }
   }

   /** From the start through a new career and its story to the career's hub. */
   public void toHub() {
      toMainMenu(true);
      tapCard();
      toMenu(12);
      tapCard();
      toMenu(14);
      tapOk();
      toMenu(15);
   }

   /** From the main menu through CONTINUE to the career's hub. */
   public void continueCareer() {
      tapCard();
      toMenu(12);
      tapRight();
      tapCard();
      toMenu(15);
   }

   /** From the start to a quick race with the first car, racing. */
   public void toQuickRace() {
      toMainMenu(true);
      tapRight();
      tapCard();
      toMenu(13);
      tapCard();
      check(runUntil(() -> unnamed.Game.keyState == 4 && unnamed.BaseScene.engine.getSceneIndex() == 2, 10000), "the race");
   }

   /** The carousel's centre card, and the soft keys. */
   public void tapCard() {
      tap(480, 150);
   }

   /** The carousel's side arrows. */
   public void tapLeft() {
      tap(60, 300);
   }

   public void tapRight() {
      tap(900, 300);
   }

   public void tapOk() {
      tap(60, 515);
   }

   public void tapBack() {
      tap(900, 515);
   }

   /** Runs until the menu shows, for at most 5 s. */
   public void toMenu(int menu) {
      check(runUntil(() -> unnamed.MenuScreen.currentMenu == menu, 5000), "menu " + menu);
      run(200);
   }

   /** The race scene's track, where the race's state is. */
   public unnamed.RaceTrack race() {
      try {
         java.lang.reflect.Field scenes = unnamed.SceneManager.class.getDeclaredField("scenes");
         scenes.setAccessible(true);
         return ((unnamed.GameScreen2)((Object[])scenes.get(unnamed.BaseScene.engine))[2]).logic;
      } catch(ReflectiveOperationException ex) {
         throw new AssertionError(ex);
      }
   }

   /** A press and release of a hardware key. */
   public void key(int keyCode) {
      activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
      run(100);
      activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
      run(150);
   }

   public Bitmap frame() {
      return view().getFrame();
   }

   public void save(File file) throws IOException {
      file.getParentFile().mkdirs();
      FileOutputStream out = new FileOutputStream(file);
      frame().compress(Bitmap.CompressFormat.PNG, 100, out);
      out.close();
   }

   /** Pauses, stops and destroys the activity, which ends the game's thread. */
   public void finish() {
      controller.pause().stop().destroy();
   }
}
