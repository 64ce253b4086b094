/*
 * Adapts a player object, built from a resource id or from a file path, to the stream lifecycle.
 * Start, stop and close pass through to the player, and getState reports the player's state.
 */
package unnamed;

import java.io.File;

public class TempFileStream
extends BaseStream {
    private final String tempPath;
    private final boolean deleteOnClose;
    private final Dialog player;

    protected TempFileStream(int resourceId, String type, int id) {
        super(type, id);
        this.tempPath = null;
        this.deleteOnClose = false;
        this.player = new MediaPlayerWrapper(this, type, resourceId);
    }

    protected TempFileStream(String tempPath, String type, int id, boolean deleteOnClose) {
        super(type, id);
        this.tempPath = tempPath;
        this.deleteOnClose = deleteOnClose;
        this.player = new MediaPlayerWrapper(this, type, tempPath);
    }

    @Override
    public long read(long size) {
        try {
            this.readBytes(size);
            return size;
        }
        catch (Throwable t) {
            t.printStackTrace();
            return 0L;
        }
    }

    @Override
    protected void onOpen() {
    }

    @Override
    protected void onClose() {
        boolean closed = false;
        // Closing is skipped when the player reports state 0, and the temporary file is then kept
        // as well.
        if (this.getState() != 0) {
            this.player.close();
            closed = true;
        }
        // The temporary copy is removed once the stream has been closed.
        if (closed && this.deleteOnClose) {
            new File(this.tempPath).delete();
        }
    }

    @Override
    protected void onStart() {
        if (this.getState() != 400) {
            // Start is skipped in state 400, and the player gets true only when mode is -1.
            this.player.start(this.mode == -1);
        }
    }

    @Override
    protected void onStop() {
        this.player.stop();
    }

    @Override
    public void setMode(int mode) {
        // applyMode runs before the field changes, so during that call this.mode still holds the
        // old value.
        this.applyMode(mode);
        this.mode = mode;
    }

    @Override
    public int getState() {
        if (this.player != null) {
            return this.player.getState();
        }
        // Both constructors set the player, so 100 is returned only when this runs before that
        // assignment.
        return 100;
    }
}
