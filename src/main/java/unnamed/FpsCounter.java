package unnamed;

/**
 * Utility class for measuring framerate data
 * 
 */
public class FpsCounter
{
	private int MILLIS=1000; 

	private int periodMs;
	
	private int frameCount;
	
	/**
	 * first time event occured in this series (might get reset)
	 */
	private long windowStart;
	
	/**
	 * time when update was called
	 */
	private long lastTime;
	
	/**
	 * the difference between this update and the last one 
	 */
	private int frameDelta;
	private int lastDelta;
	private int fps;
	private long elapsed;
	
	public boolean paused;
	
	public FpsCounter() {
		setPeriod(1);
		reset();
	}
	
	
	/**
	 * The difference in milliseconds between the last and current time
	 * @return difference in milliseconds between the last and current time
	 */
	public int getFrameDelta() {
		return frameDelta;
	}

	
	/**
	 * Seconds become milliseconds: 1 gives a 1000 ms window.
	 */
	public void setPeriod(int seconds) {
		periodMs = MILLIS * seconds;
	}
	
	public void reset() {
		frameCount = 0;
		windowStart = System.currentTimeMillis();
		lastTime = windowStart;
		paused = false;
		elapsed = 0;
	}
	
	/**
	 * To be called each frame.
	 * Updates frameDelta, as well as frameRate.
	 */
	public void update() {
		long now = System.currentTimeMillis();
		
		++frameCount;
		
		
		elapsed = now - windowStart;
		
		// fps is recomputed once the window passes the period: 45 frames over 1500 ms give 30.
		if(elapsed > periodMs) {
			long diffMs = now - windowStart;
			
			if(diffMs > 0) {
				fps = (int) ((frameCount * MILLIS) / diffMs);
			}
			frameCount = 0;

			// flush the window
			windowStart = now;

		}
		
		
		// frameDelta is the time since the previous update, independent of the fps window.
		frameDelta = (int) (now - lastTime);
		lastDelta = frameDelta;
		lastTime = now;
	}
}
