/*
 * Singly linked node pairing an int slot and payload with a next link.
 */
package unnamed;

public class LinkedNode {

	public int slot;
	public Object payload;
	public LinkedNode next;

	public LinkedNode() {
	}
			
}
