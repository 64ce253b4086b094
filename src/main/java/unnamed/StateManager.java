package unnamed;

/**
 * The game's screens by number. A screen is entered before the next key or frame, not while the
 * screen that asked for it is still running: the old one is told onVisibility(false), the new one
 * onFocus(false). While suspended, the current screen is neither drawn nor given keys.
 */
public class StateManager {

    private final BaseScreen[] screens = new BaseScreen[3];
    private int current = -1;
    private int next = -1;
    private boolean suspended;

    public StateManager() {
        BaseScreen.stateManager = this;
    }

    public void addState(int state, BaseScreen screen, FrameOptions options) {
        screens[state] = screen;
        if (options != null) {
            screen.frameOptions.copyFrom(options);
        }
    }

    public void activate(int state, boolean force) {
        setState(state, force);
    }

    /**
     * Without force, entering the current screen again does nothing.
     */
    public void setState(int state, boolean force) {
        if (state != current || force) {
            next = state;
        }
    }

    private void enterNext() {
        if (next >= 0) {
            int state = next;
            next = -1;
            if (current >= 0) {
                screens[current].onVisibility(false);
            }
            current = state;
            screens[state].onFocus(false);
        }
    }

    public int getCurrentState() {
        return current;
    }

    public void drawState(Graphics g) {
        enterNext();
        if (current >= 0 && !suspended) {
            screens[current].onPaint(g);
        }
    }

    public void pushKey(int key) {
        enterNext();
        if (current >= 0 && !suspended) {
            screens[current].onTick(key);
        }
    }

    public void releaseKey(int key) {
        enterNext();
        if (current >= 0 && !suspended) {
            screens[current].onKeyAction(key);
        }
    }

    public void suspend() {
        suspended = true;
    }

    public void resume() {
        suspended = false;
        if (current >= 0) {
            screens[current].onFocus(true);
        }
    }

    /**
     * Slot 5 is the shared game data, the only slot the game sets.
     */
    public void setScreen(int slot, Object data) {
        BaseScreen.sharedData = data;
    }

    /**
     * Play mode 1 is the local game, the only mode there is: the high score table is the local one.
     */
    public int getPlayMode() {
        return 1;
    }
}
