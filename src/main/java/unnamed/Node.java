/*
 * Linked node holding an int value, an object payload and the next node.
 */
package unnamed;

public class Node
{
    public int value;
    public Object data;
    public Node next;
}
