/*
 * Builds the whole player screen in code and exposes its views for the player to update. Children
 * of the root FrameLayout stack in the order they are added: video surface, cover, dimming
 * overlay, top toolbar, bottom toolbar of linked ads, end layer and link layer, so each later view
 * draws above the earlier ones. All buttons share one click listener and are told apart by their
 * view id; ad buttons also carry a tag holding their index as a string.
 */
package com.weldano.tad.vodplayer.activity.vod_video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weldano.tad.vodplayer.data.MenuData;

/**
 * The player's screen, built in code: the top toolbar (title, ad text, time, seek bar, mute 100,
 * close 99), the extra toolbar of linked ads (1, the tag holds the index), the end layer (replay
 * 2), the link layer (play the linked ad 3) and the overlay.
 */
class ResController {
	/**
	 * Passed to setContentView; holds every other view.
	 */
	final FrameLayout root;
	final View overlayView;
	final LinearLayout topToolbar;
	final LinearLayout extraToolbar;
	final TextView titleText;
	final TextView adText;
	final TextView currentTimeText;
	final SeekBar seekBar;
	final Button muteButton;
	final Button closeButton;
	final LinearLayout endLayer;
	final Button replayButton;
	final LinearLayout linkLayer;
	final TextView linkText;
	final Button linkButton;

	/** The linked ads stay with the toolbar even after one was played. */
	boolean forceExtraToolbar;

	/**
	 * The caller supplies the surface and cover views. menus may be null, which leaves the ad
	 * toolbar empty.
	 */
	ResController(Context context, View surfaceView, View coverView, MenuData[] menus, View.OnClickListener clickListener) {
		root = new FrameLayout(context);
		root.setBackgroundColor(Color.BLACK);
		root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		root.addView(coverView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// A half-transparent black layer (alpha 0x80) that dims the video; it is shown and hidden
		// together with the end layer.
		overlayView = new View(context);
		overlayView.setBackgroundColor(0x80000000);
		overlayView.setVisibility(View.GONE);
		root.addView(overlayView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		topToolbar = new LinearLayout(context);
		topToolbar.setBackgroundColor(0xC0202020);
		topToolbar.setGravity(Gravity.CENTER_VERTICAL);
		titleText = text(context, 16);
		topToolbar.addView(titleText);
		adText = text(context, 14);
		adText.setTextColor(Color.YELLOW);
		topToolbar.addView(adText);
		seekBar = new SeekBar(context);
		// Zero width with weight 1 lets the seek bar take whatever width the other toolbar items
		// leave.
		topToolbar.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		currentTimeText = text(context, 14);
		topToolbar.addView(currentTimeText);
		// Ids are set by hand, not generated, so they must stay distinct and match the values
		// other code checks, such as 99 and 2 in ControlBar.
		muteButton = button(context, 100, "\uc18c\ub9ac", clickListener);
		topToolbar.addView(muteButton);
		closeButton = button(context, 99, "\ub2eb\uae30", clickListener);
		topToolbar.addView(closeButton);
		root.addView(topToolbar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

		extraToolbar = new LinearLayout(context);
		extraToolbar.setBackgroundColor(0xC0202020);
		// Every ad button gets id 1, and its string tag carries its position in menus; for
		// example, the third ad has tag "2".
		for (int i = 0; menus != null && i < menus.length; i++) {
			Button menu = button(context, 1, menus[i].text, clickListener);
			menu.setTag(String.valueOf(i));
			extraToolbar.addView(menu);
		}
		// INVISIBLE keeps the toolbar's space in the layout while hidden, unlike the GONE used for
		// the layers.
		extraToolbar.setVisibility(View.INVISIBLE);
		root.addView(extraToolbar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		endLayer = new LinearLayout(context);
		replayButton = button(context, 2, "\ub2e4\uc2dc \ubcf4\uae30", clickListener);
		endLayer.addView(replayButton);
		endLayer.setVisibility(View.GONE);
		root.addView(endLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		linkLayer = new LinearLayout(context);
		linkLayer.setOrientation(LinearLayout.VERTICAL);
		linkLayer.setBackgroundColor(0xE0303030);
		linkText = text(context, 16);
		linkLayer.addView(linkText);
		linkButton = button(context, 3, "\uad11\uace0 \ubcf4\uae30", clickListener);
		linkLayer.addView(linkButton);
		linkLayer.setVisibility(View.GONE);
		root.addView(linkLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/**
	 * setTextSize takes scaled pixels, while the padding is 8 raw pixels on each side.
	 */
	private TextView text(Context context, int size) {
		TextView view = new TextView(context);
		view.setTextColor(Color.WHITE);
		view.setTextSize(size);
		view.setPadding(8, 0, 8, 0);
		return view;
	}

	private Button button(Context context, int id, String label, View.OnClickListener clickListener) {
		Button button = new Button(context);
		button.setId(id);
		button.setText(label);
		button.setOnClickListener(clickListener);
		return button;
	}

	/**
	 * The overlay follows the end layer, so the replay button sits over a dimmed video.
	 */
	void setEndLayerVisible(boolean visible) {
		endLayer.setVisibility(visible ? View.VISIBLE : View.GONE);
		overlayView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * The link layer is shown without the overlay.
	 */
	void setLinkLayerVisible(boolean visible) {
		linkLayer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
