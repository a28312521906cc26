package unnamed;

import java.util.LinkedList;

/**
 * Touches queued by the view for the game's thread: hasEvent takes the next one, and getType,
 * getX, getY and getAction describe it. Types: 1 press, 2 drag, 3 release.
 */
public class PointerInput {
   private static final LinkedList<int[]> events = new LinkedList<int[]>();
   private static int[] current = new int[4];
   private static boolean active;
   private static boolean buffered = true;

   /** Called from the view; while inactive, touches are dropped. Unbuffered, drags coalesce. */
   public static synchronized void add(int type, int x, int y, int action) {
      if(!active) {
         return;
      }
      if(!buffered && type == 2 && !events.isEmpty() && events.getLast()[0] == 2) {
         events.removeLast();
      }
      events.add(new int[] { type, x, y, action });
   }

   public static synchronized boolean hasEvent() {
      if(events.isEmpty()) {
         return false;
      }
      current = events.removeFirst();
      return true;
   }

   public static int getType() {
      return current[0];
   }

   public static int getX() {
      return current[1];
   }

   public static int getY() {
      return current[2];
   }

   public static byte getAction() {
      return (byte)current[3];
   }

   public static synchronized void setActive(boolean on) {
      active = on;
      if(!on) {
         events.clear();
      }
   }

   public static void setBuffered(boolean on) {
      buffered = on;
   }
}
