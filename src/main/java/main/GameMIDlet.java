package main;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.javaground.android.AndroidBridgeActivity;

import java.util.Objects;

import unnamed.ActivityHolder;
import unnamed.AppContext;
import unnamed.GameContext;
import unnamed.MediaCache;
import unnamed.ScreenManager;

/**
 * The program's start: it shows the game canvas and runs its frame loop on a thread of its own.
 * showExtraLogo comes from the app's meta-data of that name, as text whatever type the manifest's value has.
 */
public class GameMIDlet extends AppContext {

    public static boolean softKeysSwapped;
    public static boolean flipSoftKeys;
    public static boolean altKeyLayout;
    public static String showExtraLogo;
    private static GameMIDlet instance;
    private static volatile boolean running;

    public GameMIDlet() {
        instance = this;
    }

    public static GameMIDlet getInstance() {
        return instance;
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * Stopping ends the frame loop and closes the activity.
     */
    public void setRunning(boolean run) {
        running = run;
        if (!run) {
            AndroidBridgeActivity activity = ActivityHolder.getActivity();
            activity.runOnUiThread(activity::finish);
        }
    }

    @Override
    public void startApp() {
        AndroidBridgeActivity activity = ActivityHolder.getActivity();
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            showExtraLogo = info.metaData == null ? null : Objects.toString(info.metaData.get("showExtraLogo"), null);
        } catch (PackageManager.NameNotFoundException e) {
            showExtraLogo = null;
        }
        MediaCache.init(null, "game");
        GameContext canvas = new GameContext(this);
        ScreenManager.getInstance(this).showScreen(canvas);
        setRunning(true);
        new Thread(canvas, "game").start();
    }

    @Override
    public void destroyApp() {
        running = false;
        ActivityHolder.release();
    }
}
