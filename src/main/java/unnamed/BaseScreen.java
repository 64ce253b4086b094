/*
 * Base screen class whose enter, paint, visibility, key, focus, overlay, tick and destroy hooks
 * are all empty, so a subclass overrides only the hooks it needs. The state manager and the shared
 * data are static and shared by all screens, while each instance gets its own frame options and
 * game settings.
 */
package unnamed;

public class BaseScreen {
    int frameCounter;
    int lastState;
    boolean active;
    int screenState;
    /**
     * Static and package-private; setScreenState forwards to it only once it has been assigned.
     */
    static StateManager stateManager;
    public static Object sharedData;
    protected FrameOptions frameOptions;
    protected GameSettings gameSettings = new GameSettings();

    public BaseScreen() {
        this.frameCounter = 0;
        // lastState starts at -1 and screenState at 0, so the two differ on a new screen.
        this.lastState = -1;
        this.active = true;
        this.screenState = 0;
        this.frameOptions = new FrameOptions();
    }

    protected void onEnter() {
    }

    protected Object getSharedData() {
        return BaseScreen.sharedData;
    }

    protected void onPaint(final Graphics g) {
    }

    protected void onVisibility(final boolean visible) {
    }

    protected void onKeyAction(final int key) {
    }

    /**
     * The state is always stored in Game.screenState, narrowed to a byte, even with no state
     * manager set; handlePress reads it to choose touch targets.
     */
    public void setScreenState(final int state, final boolean force) {
        if (BaseScreen.stateManager != null) {
            BaseScreen.stateManager.setState(state, force);
        }
        Game.screenState = (byte)state;
    }

    protected void onFocus(final boolean focused) {
    }

    protected void onOverlay(final Graphics overlay) {
    }

    public void destroy() {
    }

    protected void onTick(final int tick) {
    }
}
