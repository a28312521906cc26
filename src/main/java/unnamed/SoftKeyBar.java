package unnamed;

/**
 * The soft keys of the game screen: their images, the button each shows, and which is
 * highlighted.
 */
public class SoftKeyBar implements SoftKeys
{
    private final Image[] images;
    private final int[] buttons;
    private int selected = -1;
    private boolean enabled;

    public SoftKeyBar(GameScreen screen, int count)
    {
        images = new Image[count];
        buttons = new int[count];
        for (int i = 0; i < count; i++)
            buttons[i] = -1;
    }

    public boolean isDefined(int key)
    {
        return images[key] != null;
    }

    public void define(int key, int imageId, int side, int kind)
    {
        images[key] = ImageLoader.getImage(imageId);
    }

    public void select(int key)
    {
        selected = key;
    }

    /** Disabled, no key shows a button. */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        if (!enabled)
            for (int i = 0; i < buttons.length; i++)
                buttons[i] = -1;
    }

    public boolean isActive(int key)
    {
        return enabled && buttons[key] != -1;
    }

    public void setButton(int key, int button)
    {
        buttons[key] = button;
    }
}
