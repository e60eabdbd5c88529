/*
 * Handles the agree button of the identity terms dialog. It closes the dialog, puts SdkContext
 * into AgreeingOnTerms and resets the cached policy info. It then stamps the approval date with
 * the current epoch milliseconds as a string, clears the popup deferral and calls the owning
 * handler's agreeListener.
 */
package com.weldano.tad.sdk.terms;

import android.content.DialogInterface;

import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.ServerConfig;
import com.weldano.tad.sdk.TermsStatus;

import java.util.GregorianCalendar;

@SuppressWarnings("unused")
class IdentityAgreeClickListener implements DialogInterface.OnClickListener {
	private final SdkContext sdkContext;
	final IdentityDialogTermsHandler owner;
	IdentityAgreeClickListener(IdentityDialogTermsHandler identityDialogTermsHandler, SdkContext adContext) {
		this.owner = identityDialogTermsHandler;
		this.sdkContext = adContext;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButtonClicked) {
		dialog.dismiss();
		sdkContext.setMode(TermsStatus.AgreeingOnTerms);
		// Overwrites the cached policy info with a fixed version and the configured URL, so later
		// dialogs link to that URL.
		sdkContext.getPolicyInfo().setVersion("0");
		sdkContext.getPolicyInfo().setPolicyUrl(ServerConfig.policyUrl);
		GregorianCalendar calendar = new GregorianCalendar();
		long timeInMillis = calendar.getTimeInMillis();

		// Stored as text, so 1700000000000 ms becomes the string 1700000000000.
		sdkContext.setApprovalDate(timeInMillis + "");
		sdkContext.setLastPopupDate(null);
		Logger.info("[pa-29].i-agree");
		// Called without a null check, so the owner must be built with a non-null agreeListener.
		owner.agreeListener.onComplete();
	}

}
