/*
 * A close button with a pressed image and a normal image, both bundled, swapped by the view's
 * state.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdImageAllocator;

import java.io.IOException;

/**
 * The close button of the full-page banner, with one image when pressed and one otherwise.
 */
public class LogoView extends ImageView {
	private static final String NORMAL = "assets/ret_ad_close_normal.png";
	private static final String PRESSED = "assets/ret_ad_close_pressed.png";

	public LogoView(Context context) {
		super(context);
		setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * If either load throws, setImageDrawable is never reached and the view keeps its previous
	 * drawable.
	 */
	public void loadImages() throws IOException, InterruptedException {
		StateListDrawable states = new StateListDrawable();
		// The pressed entry must come first, because a StateListDrawable uses the first entry that
		// matches, and the empty set added next matches every state.
		states.addState(new int[] { android.R.attr.state_pressed },
				new BitmapDrawable(getResources(), AdImageAllocator.getInstance().allocImage(PRESSED)));
		states.addState(new int[] {}, new BitmapDrawable(getResources(), AdImageAllocator.getInstance().allocImage(NORMAL)));
		setImageDrawable(states);
	}
}
