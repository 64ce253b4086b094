package unnamed;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentLinkedQueue;

import main.GameMIDlet;

/**
 * The game canvas and its frame loop: update, paint into the buffer, flush, while the program
 * runs and this is the current canvas. Keys are queued as game key numbers for pollInput; touches go to EventQueue. nextByte reads
 * the map that Assets.openMap opened.
 */
public class DataStream extends DoubleBufferedView implements Runnable {

    public static DataStream instance;
    static InputStream source;
    private final ConcurrentLinkedQueue keys = new ConcurrentLinkedQueue();

    public DataStream(AppContext context) {
        super(true);
        instance = this;
    }

    public static byte nextByte() {
        try {
            return (byte) source.read();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void run() {
        boolean ready = false;
        while (GameMIDlet.isRunning() && instance == this) {
            long start = System.currentTimeMillis();
            if (getWidth() > 0) {
                if (!ready) {
                    EventQueue.initRegion();
                    ready = true;
                }
                update();
                paint(getBufferGraphics());
                flush();
            }
            long rest = (GameSettings.fixedFrameRate ? GameSettings.frameDelay : 1) - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(Math.max(rest, 1));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public int getOffsetX() {
        int[] location = new int[2];
        ActivityHolder.getView().getLocationInWindow(location);
        return location[0];
    }

    public int getOffsetY() {
        int[] location = new int[2];
        ActivityHolder.getView().getLocationInWindow(location);
        return location[1];
    }

    public void update() {
    }

    public void paint(Graphics g) {
    }

    /**
     * While hidden, touches are held back; restoreState lets them through again.
     */
    @Override
    public void onStateChanged(int state) {
        if (state == 1) {
            EventQueue.setSuspended(true);
        }
    }

    public void restoreState() {
        EventQueue.reset();
        EventQueue.setSuspended(false);
    }

    /**
     * Input is locked in landscape (1) and unlocked in portrait (2).
     */
    public void setOrientation(int orientation) {
        EventQueue.setInputLocked(orientation == 1);
    }

    /**
     * Follows a new view size and position for touches.
     */
    public void resetLayout() {
        EventQueue.refreshRegion();
    }

    /**
     * Hands the queued keys to the current screen: presses to pushKey, releases to releaseKey.
     */
    public void pollInput() {
        int[] key;
        while ((key = (int[]) keys.poll()) != null) {
            if (key[1] == 1) {
                BaseScreen.stateManager.pushKey(key[0]);
            } else {
                BaseScreen.stateManager.releaseKey(key[0]);
            }
        }
    }

    @Override
    public void keyEvent(int keyCode, KeyEvent event, boolean pressed) {
        if (keyCode >= KeyMap.keyToChar.length || event.getRepeatCount() > 0) {
            return;
        }
        int key = toGameKey(KeyMap.getKeyChar(keyCode, event));
        if (key != 0) {
            keys.add(new int[]{key, pressed ? 1 : 0});
        }
    }

    /**
     * Digits 0-9 give 16-25, '#' 3, up 1, down 6, left 2, right 5, centre and enter 21, menu 27
     * (left soft key) and back 29 (right soft key); other keys 0.
     */
    static int toGameKey(int c) {
        if (c >= '0' && c <= '9') {
            return 16 + c - '0';
        }
        switch (c) {
            case '#':
                return 3;
            case -1:
                return 1;
            case -2:
                return 6;
            case -3:
                return 2;
            case -4:
                return 5;
            case -5:
            case '\n':
                return 21;
            case -8:
                return 27;
            case -9:
                return 29;
            default:
                return 0;
        }
    }

    @Override
    public void touchEvent(MotionEvent event) {
        byte type;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                type = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                type = 2;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                type = 3;
                break;
            default:
                return;
        }
        if (EventQueue.isEnabled()) {
            EventQueue.queueEvent((byte) 0, (int) event.getX(), (int) event.getY(), type, System.currentTimeMillis());
        }
    }
}
