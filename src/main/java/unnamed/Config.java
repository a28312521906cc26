package unnamed;

/**
 * The popup that confirms a saved record: a title and one line per label, shown until a key.
 */
public class Config
{
    /** "YES" skips the popup. */
    public static String soundOption = "NO";
    /** The popup's title; an empty one shows no labels. */
    public static String popupText = "";

    private final StringBuffer lines = new StringBuffer();

    public Config(Game game)
    {
        popupText = GameScreen.textStore.getText(67);
    }

    public void beginMenu()
    {
        lines.setLength(0);
        lines.append(popupText);
    }

    public void showLabel(String label, String value)
    {
        lines.append('\n').append(label).append(' ').append(value);
    }

    /** Shows the popup: Game.message holds its text while the race shows state 16. */
    public void endMenu()
    {
        Game.message = lines.toString();
        Game.keyState = 16;
    }
}
