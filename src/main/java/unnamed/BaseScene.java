/*
 * Base for scenes, with empty callback hooks to override. All scenes share one SceneManager and
 * tag through static fields. setState asks that manager, when it is set, to change scene, then
 * stores the phase in Game.phase.
 */
package unnamed;

public class BaseScene
{
	public int sceneId=0;
	public int nextSceneId=-1;
	public static SceneManager engine;
	public static Object tag;
	
	public boolean active=true;
	public int pendingState = 0;
	public RenderState state = new RenderState();
	
	public void onOverlay(Graphics g){}
	public void onRender(Graphics g){}
	
	public void destroy(){}
	public void onVisibility(boolean visible){}
	public void onFocus(boolean focus){}
	public void onEnter(){}
	public void onKeyPressed(int keys){}
	public void onKeyReleased(int keys){}
	
	public Object getTag() { return (tag); }
	
	// Switches the scene manager and records the new phase.
	public void setState(int phase, boolean useVel) {
		
		if(engine != null) engine.changeScene(phase, useVel);
		
		Game.phase = (byte) phase;
		
	}
	
}
