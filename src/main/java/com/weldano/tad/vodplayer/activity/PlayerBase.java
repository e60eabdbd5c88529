/*
 * Lifecycle and input callbacks that PlayerActivity relays from its own events to the player it
 * shows. This lets one activity host any PlayerBase subclass.
 */
package com.weldano.tad.vodplayer.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * A player shown by PlayerActivity, which hands it its lifecycle and input.
 */
public abstract class PlayerBase {
	public abstract void onCreate(Bundle savedInstanceState);

	public abstract void onDestroy();

	public abstract void onPause();

	public abstract void onResume();

	public abstract void onStop();

	public abstract void onUserInteraction();

	public abstract void onConfigurationChanged(Configuration newConfig);

	public abstract boolean onKeyDown(int keyCode, KeyEvent event);

	public abstract boolean onKeyUp(int keyCode, KeyEvent event);

	public abstract boolean onTouchEvent(MotionEvent event);
}
