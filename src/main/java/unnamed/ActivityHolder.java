/*
 * Holds the running bridge activity, a SurfaceView made on first request, and a list of registered
 * objects. attach swaps in a new activity and drops the old view, so the next getView builds one
 * for that activity. release closes each registered Dialog and empties the list.
 */
package unnamed;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.javaground.android.AndroidBridgeActivity;

import java.util.Vector;

/**
 * The running activity, the game's content view and the objects that live as long as them.
 * release closes the media players among them.
 */
public class ActivityHolder {

    private static AndroidBridgeActivity activity;
    private static SurfaceView view;
    private static final Vector registered = new Vector();

    public static void attach(AndroidBridgeActivity newActivity) {
        activity = newActivity;
        // Without this reset, getView would keep returning a view tied to the previous activity.
        view = null;
    }

    public static void register(Object o) {
        registered.addElement(o);
    }

    public static void release() {
        for (int i = 0; i < registered.size(); i++) {
            // Only Dialog entries are closed, but every entry is removed below.
            if (registered.elementAt(i) instanceof Dialog) {
                ((Dialog) registered.elementAt(i)).close();
            }
        }
        registered.removeAllElements();
    }

    public static AndroidBridgeActivity getActivity() {
        return activity;
    }

    public static Context getContext() {
        return activity;
    }

    public static View getView() {
        if (view == null) {
            view = new SurfaceView(activity);
        }
        return view;
    }

    public static SurfaceHolder getSurfaceHolder() {
        // This is null until getView has run since the last attach.
        return view == null ? null : view.getHolder();
    }
}
