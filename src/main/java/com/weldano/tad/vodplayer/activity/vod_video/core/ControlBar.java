/*
 * Styles the player's control buttons and gives each one a touch listener, so any touch on a
 * control restarts the toolbar hide timer through startDetect. Only the buttons with ids 99 and 2
 * get backgrounds; the others keep their defaults.
 */
package com.weldano.tad.vodplayer.activity.vod_video.core;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * The player's buttons: the close button (99) takes the primary colours, the replay button (2)
 * the secondary ones, and touching any of them keeps the toolbars up.
 */
public class ControlBar {
	public final Activity activity;

	private final VideoCore player;

	public Drawable primaryNormalBackground = new ColorDrawable(Color.DKGRAY);
	public Drawable primaryPressedBackground = new ColorDrawable(Color.rgb(0xE0, 0x60, 0x10));
	public Drawable secondaryNormalBackground = new ColorDrawable(Color.GRAY);
	public Drawable secondaryPressedBackground = new ColorDrawable(Color.rgb(0x20, 0x60, 0xC0));

	/**
	 * Buttons are matched by id, so the ids set in ResController must stay 99 and 2.
	 */
	public ControlBar(Activity activity, VideoCore player, View... buttons) {
		this.activity = activity;
		this.player = player;
		for (View button : buttons) {
			button.setOnTouchListener(new ControlTouchListener(this));
			if (button.getId() == 99) {
				button.setBackgroundDrawable(primaryNormalBackground);
			} else if (button.getId() == 2) {
				button.setBackgroundDrawable(secondaryNormalBackground);
			}
		}
	}

	/**
	 * The view and event are not used, so every touch counts the same.
	 */
	public void handleTouch(View view, MotionEvent motionEvent) {
		player.startDetect();
	}
}
