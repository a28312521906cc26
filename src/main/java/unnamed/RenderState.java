/*
 * Holds six public scene settings with defaults (hidden, enabled, dirty, uncached, interactive,
 * delay 10); copyFrom overwrites all six from another instance.
 */
package unnamed;

// State holder for a scene.
public class RenderState
{
	public boolean	visible=false;
	public boolean	enabled=true;
	public boolean	dirty=true;
	public boolean	cached=false;
	public boolean interactive=true;
	public long		frameDelay=10;

	public void copyFrom(RenderState other)
	{
		frameDelay = other.frameDelay;
		visible=other.visible;
		enabled=other.enabled;
		dirty=other.dirty;
		cached=other.cached;
		interactive = other.interactive;
	}
}
