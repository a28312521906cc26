package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File name and copy helpers for the media cache.
 */
public class FileUtil {

   /** Letters and digits stay; any other character becomes '_'. */
   public static String toSafeName(String name) {
      StringBuilder safe = new StringBuilder();
      for(int i = 0; i < name.length(); i++) {
         char c = name.charAt(i);
         safe.append(Character.isLetterOrDigit(c) ? c : '_');
      }
      return safe.toString();
   }

   /** The text after the last '.' of the path's last part, or "" when it has none. */
   public static String getExtension(String path) {
      int dot = path.lastIndexOf('.');
      if(dot < 0 || dot < path.lastIndexOf('/')) {
         return "";
      }
      return path.substring(dot + 1);
   }

   public static void copy(InputStream in, File to) throws IOException {
      FileOutputStream out = new FileOutputStream(to);
      try {
         byte[] buf = new byte[4096];
         int n;
         while((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
         }
      } finally {
         out.close();
      }
   }
}
