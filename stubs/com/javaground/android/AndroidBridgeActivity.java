package com.javaground.android;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import unnamed.ActivityHolder;
import unnamed.AppContext;
import unnamed.CanvasScreen;

/**
 * Stand-in for the outside bridge library's launcher activity, which is not to be had. It does the
 * host's part only: it starts the program class named by the app's meta-data "midlet", hands keys,
 * touches and pause/resume to the canvas given to a(), and ends the program when destroyed.
 */
public class AndroidBridgeActivity extends Activity {

    private CanvasScreen screen;
    private AppContext program;

    public void a(CanvasScreen canvas) {
        screen = canvas;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHolder.attach(this);
        try {
            String name = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("midlet");
            program = (AppContext) Class.forName(name).getConstructor().newInstance();
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        program.startApp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (screen != null) {
            screen.onShow();
            screen.onStateChanged(2);
        }
    }

    @Override
    protected void onPause() {
        if (screen != null) {
            screen.onHide();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        program.destroyApp();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (screen == null) {
            return super.onKeyDown(keyCode, event);
        }
        screen.keyEvent(keyCode, event, true);
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (screen == null) {
            return super.onKeyUp(keyCode, event);
        }
        screen.keyEvent(keyCode, event, false);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (screen != null) {
            screen.touchEvent(event);
        }
        return true;
    }
}
