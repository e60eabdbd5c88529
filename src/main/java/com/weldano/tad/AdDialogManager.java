package com.weldano.tad;

import android.content.Context;

/**
 * Shows the SDK's dialogs, such as the privacy policy consent, over the given activity.
 */
public class AdDialogManager {

	public void show(Context context, PrivacyPolicyKind kind) {
		// The kind goes as its ordinal, so the order of PrivacyPolicyKind's constants matters.
		new AdController(context).startBannerThread(kind.ordinal());
	}
}
