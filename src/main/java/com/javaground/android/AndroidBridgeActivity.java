package com.javaground.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.InputStream;

import unnamed.BaseMidlet;
import unnamed.Bridge;
import unnamed.MediaFactory;
import unnamed.NativeScreen;

/**
 * Hosts a MIDlet on Android: reads the JAD from the assets, creates the MIDlet its MIDlet-1
 * attribute names and drives it from the activity's lifecycle.
 */
public class AndroidBridgeActivity extends Activity {
   public static final String JAD = "app.jad";

   public View gameView;
   protected BaseMidlet midlet;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
      Bridge.setActivity(this);
      try {
         InputStream in = getAssets().open(JAD);
         BaseMidlet.loadJad(in);
         in.close();
         // MIDlet-1 is "name, icon, class"
         String[] midlet1 = BaseMidlet.getAttribute("MIDlet-1").split(",");
         midlet = (BaseMidlet)Class.forName(midlet1[2].trim()).getDeclaredConstructor().newInstance();
      } catch(Exception ex) {
         throw new RuntimeException("cannot start the MIDlet of " + JAD, ex);
      }
      MediaFactory.init(null, BaseMidlet.getAttribute("MIDlet-Name"));
   }

   @Override
   protected void onResume() {
      super.onResume();
      midlet.startApp();
   }

   @Override
   protected void onPause() {
      midlet.pauseApp();
      super.onPause();
   }

   @Override
   protected void onDestroy() {
      midlet.destroyApp(true);
      awaitGameThread();
      super.onDestroy();
   }

   /** Keys go to the game's view, focused or not. */
   @Override
   public boolean dispatchKeyEvent(KeyEvent event) {
      if(gameView != null && gameView.dispatchKeyEvent(event)) {
         return true;
      }
      return super.dispatchKeyEvent(event);
   }

   /** Waits for the game's own thread to end; the game's activity says how. */
   public void awaitGameThread() {
   }

   /** Attaches the screen: it becomes the view the activity shows, and starts. */
   public void a(NativeScreen screen) {
      gameView = (View)screen;
      Bridge.setView(gameView);
      screen.refresh();
   }
}
