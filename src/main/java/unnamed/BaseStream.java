package unnamed;

/**
 * A player in the style of a phone's media API: start, stop, close and the state number, with a
 * loop count in mode (-1 loops for ever). Subclasses do the work in the hooks onOpen (prepare),
 * onStart, onStop and onClose.
 */
public abstract class BaseStream implements PlayerControl {

    protected int mode = 1;
    private int played;

    /**
     * The media type and the player's number name it for the caller; the hooks need neither.
     */
    public BaseStream(String type, int id) {
    }

    protected abstract void onOpen();

    protected abstract void onClose();

    protected abstract void onStart();

    protected abstract void onStop();

    public abstract long read(long size);

    public abstract void setMode(int mode);

    public abstract int getState();

    /**
     * A loop count of 0 is refused.
     */
    protected void applyMode(int count) {
        if (count == 0) {
            throw new IllegalArgumentException("loop count 0");
        }
    }

    /**
     * A closed player has nothing to read.
     */
    protected void readBytes(long size) {
        if (getState() == 0) {
            throw new IllegalStateException("closed");
        }
    }

    /**
     * Events from the wrapped player: "endOfMedia" plays the sound again while the loop count asks
     * for more; "error" leaves the player in its error state.
     */
    protected void dispatch(String event, Object data) {
        if ("endOfMedia".equals(event) && mode > 1 && ++played < mode) {
            onStart();
        }
    }

    public void prepare() {
        onOpen();
    }

    public void prepareAsync() {
        onOpen();
    }

    public void start() {
        played = 0;
        onStart();
    }

    public void stop() {
        onStop();
    }

    public void close() {
        onClose();
    }

    /**
     * The volume is left to the device.
     */
    public void setVolume(int volume) {
    }

    /**
     * The position is not tracked: the time is unknown (-1).
     */
    public long getMediaTime(long time) {
        return -1L;
    }
}
