package com.weldano.tad.sdk.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * The content of a popup: the host activity hands its lifecycle and input to it.
 */
public interface PopupDelegate {
    /**
     * The host forwards each of its callbacks of the same name here.
     */
    public void onCreate(Bundle savedInstanceState);

    public void onDestroy();

    public void onPause();

    public void onResume();

    public void onStop();

    /**
     * Returning true consumes the event; false leaves it to the host.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event);

    public boolean onKeyUp(int keyCode, KeyEvent event);

    public boolean onTouchEvent(MotionEvent event);

    public void onConfigurationChanged(Configuration newConfig);

    public void onUserInteraction();
}
