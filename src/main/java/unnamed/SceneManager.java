package unnamed;

/**
 * Runs one scene at a time: hands it the frames and keys, switches scenes, and suspends and
 * resumes the current one. A scene leaving drops its resources (onVisibility(false)); a scene
 * coming in loads them (onFocus(false)).
 */
public class SceneManager
{
    private BaseScene[] scenes;
    private int current = -1;
    private int next = -1;
    private boolean release;
    private boolean suspended;

    /** Makes room for count scenes and hands every scene this manager and the game. */
    public void setup(int count, Game game)
    {
        scenes = new BaseScene[count];
        BaseScene.engine = this;
        BaseScene.tag = game;
    }

    /** A given render state is copied into the scene's own. */
    public void addScene(int index, BaseScene scene, RenderState state)
    {
        scene.sceneId = index;
        if (state != null)
            scene.state.copyFrom(state);
        scenes[index] = scene;
    }

    public void startScene(int index, boolean load)
    {
        current = index;
        suspended = false;
        enter(load);
    }

    /**
     * The current scene is left before the next frame, so the scene asking can finish its work;
     * it drops its resources when release is true.
     */
    public void changeScene(int index, boolean release)
    {
        scenes[current].nextSceneId = index;
        next = index;
        this.release = release;
    }

    private void enter(boolean load)
    {
        BaseScene scene = scenes[current];
        scene.state.visible = true;
        scene.onEnter();
        if (load)
            scene.onFocus(false);
    }

    public int getSceneIndex()
    {
        return current;
    }

    public void render(Graphics g)
    {
        if (suspended || current < 0)
            return;
        if (next >= 0)
        {
            if (release)
                scenes[current].onVisibility(false);
            current = next;
            next = -1;
            enter(true);
        }
        scenes[current].onRender(g);
        // the scene may have changed during its frame
        scenes[current].onOverlay(g);
    }

    public void keyPressed(int key)
    {
        if (!suspended && current >= 0 && scenes[current].state.interactive)
            scenes[current].onKeyPressed(key);
    }

    public void keyReleased(int key)
    {
        if (!suspended && current >= 0 && scenes[current].state.interactive)
            scenes[current].onKeyReleased(key);
    }

    /** The current scene drops its resources and gets no frames or keys until resume. */
    public void suspend()
    {
        if (suspended || current < 0)
            return;
        suspended = true;
        scenes[current].onVisibility(false);
    }

    public void resume()
    {
        if (!suspended)
            return;
        scenes[current].onFocus(false);
        suspended = false;
    }
}
