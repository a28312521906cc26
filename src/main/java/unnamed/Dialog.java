package unnamed;

/**
 * A screen shown over the native screen.
 */
public interface Dialog extends Screen {
   void show();

   void hide();
}
