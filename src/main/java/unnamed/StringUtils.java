package unnamed;

/**
 * Text helpers.
 */
public class StringUtils {

   /** Replaces every occurrence of from in buffer with to. */
   public static void replace(StringBuffer buffer, String from, String to) {
      int at = buffer.indexOf(from);
      while(at >= 0) {
         buffer.replace(at, at + from.length(), to);
         at = buffer.indexOf(from, at + to.length());
      }
   }
}
