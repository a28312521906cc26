package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * A MIDlet: the platform starts, pauses and destroys it, and it reads the attributes of its JAD.
 */
public abstract class BaseMidlet {
   private static final HashMap<String, String> attributes = new HashMap<String, String>();

   /** Reads JAD lines "Name: value"; a later line of the same name wins. */
   public static void loadJad(InputStream in) throws IOException {
      BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
      String line;
      while((line = reader.readLine()) != null) {
         int colon = line.indexOf(':');
         if(colon > 0) {
            attributes.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
         }
      }
   }

   public static String getAttribute(String key) {
      return attributes.get(key);
   }

   /** The JAD's value for key, or null when the JAD has no such attribute. */
   public String getJadAttribute(String key) {
      return getAttribute(key);
   }

   public abstract void startApp();

   public abstract void pauseApp();

   public abstract void destroyApp(boolean unconditional);
}
