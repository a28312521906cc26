package unnamed;

/**
 * An image entry of a pack, loaded on demand.
 */
public class ImageAsset {
   public Image image;

   /** Takes the given image, or loads entry id when none is given. */
   public void load(int id, Image given) {
      image = given != null ? given : ImageLoader.getImage(id);
   }

   public int getWidth() {
      return image.getWidth();
   }

   public int getHeight() {
      return image.getHeight();
   }
}
