package unnamed;

/**
 * Where a visible menu slot stands on the screen.
 */
public class SlotPosition
{
    public int x;
    public int y;

    public void set(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
}
