package unnamed;

/**
 * The game's strings, by id.
 */
public class TextBank {
   private final String[] texts;

   public TextBank(String[] texts) {
      this.texts = texts;
   }

   public String getText(int id) {
      return texts[id];
   }
}
