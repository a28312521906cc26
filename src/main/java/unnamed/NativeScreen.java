package unnamed;

/**
 * A screen that is the activity's own view.
 */
public interface NativeScreen extends Screen {
   /** Shows the screen again (and starts it the first time). */
   void refresh();

   /** Stops showing the screen while a dialog is up. */
   void suspend();
}
