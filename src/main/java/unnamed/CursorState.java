/*
 * Cursor and scroll state owned by one MenuView; reset, also run by the constructor, sets the
 * three indices to -1 for none and zeroes count and both scroll offsets.
 */
package unnamed;

public class CursorState
{
    public int count;
    public int startIndex;
    public int focusIndex;
    public int hoverIndex;
    public int scrollX;
    public int scrollY;
    public final MenuView owner;
    public String selectedText;

    public CursorState(final MenuView owner) {
	this.owner = owner;
	this.selectedText = null;
	this.reset();
    }

    public void reset() {
	if (this.selectedText != null) {
	    this.selectedText = null;
	}
	this.startIndex = -1;
	this.focusIndex = -1;
	this.hoverIndex = -1;
	this.scrollY = 0;
	this.scrollX = 0;
	this.count = 0;
    }
}
