/*
 * Opens a web banner in AdPopupView instead of a browser, passing the URL with its ca parameter
 * and the popup's spans as intent extras.
 */
package com.weldano.tad.sdk.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weldano.tad.sdk.AdPopupView;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.activity.AdTicket;

class PopupAction extends UrlAction {

	private int rowSpan = 0;
	
	private int colSpan = 0;
	
	public PopupAction(Context context, String cid, String url, String resId, int rowSpan, int colSpan) {
		super(context, BannerCategory.Web, url, resId);
		// The ca parameter is added when the popup opens, once the delegate is attached.
		code = cid;
		this.rowSpan = rowSpan;
		this.colSpan = colSpan;
	}

	/**
	 * Must not call super.perform: AdAction.perform calls execute, and execute here calls perform,
	 * so that call would recurse without end.
	 */
	@Override
	public void perform(int orientation) {
		if (isReady()) {
			try {
				// create the intent with the url for our view
				Intent intent = new Intent(getContext(),  AdPopupView.class);
				Bundle bundle = new Bundle();

				bundle.putInt("PopupType", AdTicket.WebPopup.ordinal());
				// delay and screenOrientation are fixed at 0; rowSpan and colSpan hold the
				// landscape and portrait heights passed by the factory.
				bundle.putInt("delay", 0);
				bundle.putInt("screenOrientation", 0);
				bundle.putInt("rowSpan", this.rowSpan);
				bundle.putInt("colSpan", this.colSpan);
				bundle.putString("url", buildUrl(getUrl(), code));

				intent.putExtras(bundle);
				// NEW_TASK lets a non-Activity context start the popup.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
				
			} catch(Throwable e) {
				Logger.verbose("!E0018: Unable to find explicit activity class {com.weldano.tad.sdk.AdPopupView}; have you declared this activity in your AndroidManifest.xml?");
				Logger.error("!E0018: Unable to find explicit activity class {com.weldano.tad.sdk.AdPopupView}; have you declared this activity in your AndroidManifest.xml?", e);
			}
		}
	}
	
	@Override
	public void execute() {
		perform(1);
	}

}
