package com.weldano.tad.sdk.action;

import android.content.Context;

import com.weldano.tad.sdk.Logger;

class WebAction extends UrlAction {

	public WebAction(Context context, String cid, String url, String requestId) {
		super(context, BannerCategory.Web, url, requestId);
		// The ca parameter is added when the page opens, once the delegate is attached.
		code = cid;
	}

	@Override
	public void execute() {
		// Exceptions from starting the view activity are swallowed. Only a verbose message is
		// logged.
		try {
			if (isReady()) {
				super.execute();
			}
		} catch(Exception e) {
			Logger.verbose("!E0020: Requires Permission Internet: add the permission android.permission.INTERNET in AndroidManifest.xml");
		}
	}

}
