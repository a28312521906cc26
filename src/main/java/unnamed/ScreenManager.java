/*
 * Keeps one ScreenManager per host midlet and switches the Android activity between a single
 * native screen and dialogs. getInstance builds a new manager whenever the requested midlet
 * differs from the current host. Each new manager is handed to Bridge when it is created.
 */
package unnamed;

import com.javaground.android.AndroidBridgeActivity;

public class ScreenManager {
   private static ScreenManager instance;
   private NativeScreen nativeScreen;
   private Dialog dialog;
   private BaseMidlet host;

   private ScreenManager() {
      Bridge.setScreenManager(this);
   }

   public static ScreenManager getInstance(BaseMidlet midlet) {
      if(instance != null && instance.getHost() != midlet) {
         instance = null;
      }

      if(instance == null) {
         instance = new ScreenManager();
         instance.setHost(midlet);
      }

      return instance;
   }

   private BaseMidlet getHost() {
      return this.host;
   }

   public void setCurrent(Screen screen) {
      AndroidBridgeActivity activity;
      if(screen instanceof NativeScreen) {
         if(this.dialog != null) {
            this.dialog.hide();
            this.dialog = null;
         }

         NativeScreen newScreen = (NativeScreen)screen;
         // Only the first native screen is installed into the activity. Later calls refresh that
         // stored screen, whatever screen is passed in.
         if(this.nativeScreen == null) {
            this.nativeScreen = newScreen;
            activity = Bridge.getActivity();
            activity.a(newScreen);
            activity.setContentView(Bridge.getView());
         } else {
            this.nativeScreen.refresh();
         }
      } else {
         // Any other screen must be a Dialog or the cast throws; the native screen is suspended
         // and an open dialog hidden first.
         if(this.nativeScreen != null) {
            this.nativeScreen.suspend();
         }
         // An open dialog is hidden before it is replaced; the reference is then overwritten
         // rather than nulled.
         if(this.dialog != null) {
            this.dialog.hide();
         }

         this.dialog = (Dialog)screen;
         this.dialog.show();
      }

   }

   public void setHost(BaseMidlet host) {
      this.host = host;
   }

}
