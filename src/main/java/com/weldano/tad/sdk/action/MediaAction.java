/*
 * Opens the media URL in IntroVideoActivity through an explicit intent that carries the URL as its
 * data, only when the URL is non-empty and the network state passes isReady.
 */
package com.weldano.tad.sdk.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.weldano.tad.sdk.IntroVideoActivity;
import com.weldano.tad.sdk.Logger;

class MediaAction extends UrlAction {

	public MediaAction(Context context, String strmediaUri, String strRequestId) {
		super(context, BannerCategory.Media, strmediaUri, strRequestId);
	}

	@Override
	public void execute() {
		if (isReady()) {
			try {
				Uri uri= Uri.parse(getUrl());
				Intent mediaIntent = new Intent(null, uri, getContext(), IntroVideoActivity.class);
				getContext().startActivity(mediaIntent);
			} catch(Throwable e) {
				Logger.verbose("!E0017: Unable to find explicit activity class {com.weldano.tad.sdk.IntroVideoActivity}; have you declared this activity in your AndroidManifest.xml?");
				Logger.error("!E0017: Unable to find explicit activity class {com.weldano.tad.sdk.IntroVideoActivity}; have you declared this activity in your AndroidManifest.xml?", e);
			}
		}
	}
	
}
