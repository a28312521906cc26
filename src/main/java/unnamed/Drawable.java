/*
 * Marks a type as both renderable and updatable, adding nothing.
 */
package unnamed;

public interface Drawable extends Renderable, Updatable
{
	
}
