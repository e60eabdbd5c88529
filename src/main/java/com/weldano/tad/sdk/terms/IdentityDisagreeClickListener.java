/*
 * Handles the disagree button of the identity terms dialog, choosing from the current SdkContext
 * mode between withdrawing an existing or in-progress agreement and a plain refusal.
 */
package com.weldano.tad.sdk.terms;

import android.content.DialogInterface;

import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TermsStatus;

@SuppressWarnings("unused")
class IdentityDisagreeClickListener implements DialogInterface.OnClickListener {
	private final SdkContext sdkContext;
	final IdentityDialogTermsHandler owner;
	IdentityDisagreeClickListener(IdentityDialogTermsHandler identityDialogTermsHandler, SdkContext adContext) {
		this.owner = identityDialogTermsHandler;
		this.sdkContext = adContext;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButtonClicked) {
		Logger.info("[pa-30]i-disagree");

		TermsStatus adQueryMode = sdkContext.getMode();
		// From AgreeingOnTerms or InquryToWitdrawTerms, the mode becomes DisagreeTerms and is
		// marked pending, the dialog closes and agreeListener runs. In any other mode nothing in
		// SdkContext changes, the dialog is not dismissed here, and only disagreeListener runs.
		if (TermsStatus.AgreeingOnTerms.equals(adQueryMode) || TermsStatus.InquryToWitdrawTerms.equals(adQueryMode)) {
			sdkContext.setMode(TermsStatus.DisagreeTerms);
			Logger.info("[pa-50]TermsQueryMode.DisagreeTerms");
			sdkContext.setPending(true);
			dialog.dismiss();
			owner.agreeListener.onComplete();
		} else {
			owner.disagreeListener.onComplete();
		}

	}

}
