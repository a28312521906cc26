/*
 * Mutable rectangle of four public int fields; setBounds assigns them together and reset returns
 * each to zero.
 */
package unnamed;

public class Bounds {

   public int x = 0;
   public int y = 0;
   public int width = 0;
   public int height = 0;


   public void setBounds(int x, int y, int width, int height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }

   public void reset() {
      this.x = 0;
      this.y = 0;
      this.width = 0;
      this.height = 0;
   }

}
