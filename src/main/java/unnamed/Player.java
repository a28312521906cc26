package unnamed;

/**
 * Manages playback and control of a media item.
 */
public interface Player
{
	/**
	 * realize, prefetch, start, stop and seek may throw MediaException; the others declare
	 * nothing.
	 */
	public void realize() throws MediaException;
	
	public int getState();
	
	public void prefetch() throws MediaException;
	
	public void setLoopCount(int count);

	public void start() throws MediaException;
	
	public void stop() throws MediaException;
	
	public void close();
	
	public long seek(long now) throws MediaException;
}
