/*
 * Terms handler for the authentication-requested state; it shows no dialog and makes no server
 * decision, so show, dismissDialog and doDecision all return false. Only onEnd does work, passing
 * the current terms mode from the shared SdkContext along with the response.
 */
package com.weldano.tad.sdk.terms;

import android.content.Context;

import com.weldano.tad.sdk.AdBannerController;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TermsStatus;
import com.weldano.tad.sdk.net.AdResponse;

public class AuthRequestedTermsHandler implements AdController {

	@Override
	public DialogState getState() {
		return DialogState.AuthenthicationRequested;
	}

	@Override
	public boolean show(Context context) {
		return false;
	}

	@Override
	public boolean dismissDialog() {
		return false;
	}

	@Override
	public boolean doDecision(Context context, AdBannerController adBannerController) {
		return false;
	}

	@Override
	public void onEnd(Context context, AdResponse message) {
		SdkContext sdkContext = SdkContext.getInstance();
		TermsStatus adQueryMode = sdkContext.getMode();
		Logger.info("end.private-info:" + adQueryMode);

		// Unlike DialogTermsHandler.onEnd, this does not mark the SDK as initialized afterwards.
		sdkContext.onEnd(context, adQueryMode, message);
	}

}
