/*
 * Media bookkeeping for one MenuView. reset, also run by the constructor, clears the text, zeroes
 * phase, status, counter, repeat and step, and sets each id, index and target field to -1.
 */
package unnamed;

public class MediaState
{
    public byte phase;
    public String text;
    public byte status;
    public byte id;
    public int index;
    public int pendingId;
    public int counter;
    public int target;
    public int repeat;
    public int prevId;
    public int nextId;
    public int step;
    public final MenuView owner;

    public MediaState(final MenuView owner) {
	this.owner = owner;
	this.reset();
    }

    public void reset() {
	this.text = null;
	this.phase = 0;
	this.status = 0;
	this.id = -1;
	this.index = -1;
	this.pendingId = -1;
	this.counter = 0;
	this.target = -1;
	this.repeat = 0;
	this.prevId = -1;
	this.nextId = -1;
	this.step = 0;
    }
}
