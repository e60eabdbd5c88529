/*
 * Contract for an ad flow that reports a DialogState, shows and dismisses a dialog, runs a
 * decision step with a banner controller, and receives the final ad response.
 */
package com.weldano.tad.sdk.terms;

import android.content.Context;

import com.weldano.tad.sdk.AdBannerController;
import com.weldano.tad.sdk.net.AdResponse;

public interface AdController {
	DialogState getState();
	boolean show(Context context);
	boolean dismissDialog();
	boolean doDecision(Context context, AdBannerController adBannerController);
	void onEnd(Context context, AdResponse adResponse);
}
