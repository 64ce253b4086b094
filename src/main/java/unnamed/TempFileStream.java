package unnamed;

import java.io.File;

public class TempFileStream
extends BaseStream {
    private final String tempPath;
    private final boolean deleteOnClose;
    private final Dialog streamHandle;

    /**
     * No temp path, so nothing is deleted on close.
     */
    protected TempFileStream(int size, String path, int permissions) {
        super(path, permissions);
        this.tempPath = null;
        this.deleteOnClose = false;
        this.streamHandle = new MediaPlayerWrapper(this, path, size);
    }

    protected TempFileStream(String tempPath, String source, int permissions, boolean deleteOnClose) {
        super(source, permissions);
        this.tempPath = tempPath;
        this.deleteOnClose = deleteOnClose;
        this.streamHandle = new MediaPlayerWrapper(this, source, tempPath);
    }

    /**
     * Reports the full requested size whenever readBytes returns, and 0 after any throwable.
     */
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
        // The handle is closed only when its state is not 0, and the temp file is deleted only
        // after such a close.
        if (this.getState() != 0) {
            this.streamHandle.close();
            closed = true;
        }
        // The temporary copy is removed once the stream has been closed.
        if (closed && this.deleteOnClose) {
            new File(this.tempPath).delete();
        }
    }

    @Override
    protected void onFlush() {
        if (this.getState() != 400) {
            // Passes true only in mode -1, and is skipped in state 400.
            this.streamHandle.confirm(this.mode == -1);
        }
    }

    @Override
    protected void onReset() {
        this.streamHandle.isShowing();
    }

    @Override
    public void setMode(int mode) {
        this.applyMode(mode);
        this.mode = mode;
    }

    @Override
    public int getState() {
        // The final handle is null only before the constructor assigns it, such as while the
        // superclass constructor runs; 100 is reported then.
        if (this.streamHandle != null) {
            return this.streamHandle.getResult();
        }
        return 100;
    }
}
