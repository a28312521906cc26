package unnamed;

import android.view.View;

import com.javaground.android.AndroidBridgeActivity;

/**
 * Where the game's classes find the activity, the view it shows and the screen manager.
 */
public class Bridge {
   private static AndroidBridgeActivity activity;
   private static View view;
   private static ScreenManager screenManager;

   public static AndroidBridgeActivity getActivity() {
      return activity;
   }

   public static void setActivity(AndroidBridgeActivity a) {
      activity = a;
   }

   public static View getView() {
      return view;
   }

   public static void setView(View v) {
      view = v;
   }

   public static void setScreenManager(ScreenManager manager) {
      screenManager = manager;
   }
}
