package com.weldano.tad.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * A one-line text that scrolls for ever, even without focus.
 */
public class TadMarqueeTextView extends TextView {

	public TadMarqueeTextView(Context context) {
		super(context);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee with no limit.
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		// A marquee scrolls only while focused, so reporting focus keeps it moving.
		return true;
	}
}
