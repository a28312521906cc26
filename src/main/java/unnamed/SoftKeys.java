package unnamed;

/**
 * The soft keys and on-screen buttons of a screen.
 */
public interface SoftKeys
{
    boolean isDefined(int key);

    /** Gives key an image and the side it stands on (-1 left, 1 right). */
    void define(int key, int imageId, int side, int kind);

    /** Highlights key; -1 highlights none. */
    void select(int key);

    void setEnabled(boolean enabled);

    /** Whether key shows a button now. */
    boolean isActive(int key);

    void setButton(int key, int button);
}
