package unnamed;

/**
 * Handed by the media classes to the listeners they create.
 */
public final class AccessTag {
   static final AccessTag MEDIA = new AccessTag();

   private AccessTag() {
   }
}
