package unnamed;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * The full-screen canvas the bridge activity shows in ActivityHolder's view. The activity hands
 * it keys, touches and state changes: 1 hidden, 5 shown, 2 restored.
 */
public abstract class CanvasScreen extends Screen {

    public void onShow() {
        onStateChanged(5);
    }

    public void onHide() {
        onStateChanged(1);
    }

    public void onStateChanged(int state) {
    }

    public void keyEvent(int keyCode, KeyEvent event, boolean pressed) {
    }

    public void touchEvent(MotionEvent event) {
    }

    public int getWidth() {
        return ActivityHolder.getView().getWidth();
    }

    public int getHeight() {
        return ActivityHolder.getView().getHeight();
    }
}
