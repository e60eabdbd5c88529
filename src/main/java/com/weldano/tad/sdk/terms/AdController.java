package com.weldano.tad.sdk.terms;

import android.content.Context;

import com.weldano.tad.sdk.AdBannerController;
import com.weldano.tad.sdk.e.AdResponse;

public interface AdController {
	boolean isAvailable(Context context);
	boolean canShow(Context context, AdBannerController adBannerController);
	void initialize(Context context, AdResponse adResponse);
	boolean isReady();
	DialogState getState();
}
