package unnamed;

/**
 * A player could not do what was asked of it.
 */
public class MediaException extends Exception {
   public MediaException(String message) {
      super(message);
   }
}
