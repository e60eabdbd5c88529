/*
 * Records the user's acceptance of the personalized-ad terms when the agree button of the terms
 * dialog is clicked. onClick closes the dialog and puts the shared SdkContext into
 * AgreeingOnTerms. It then stores the current time as the approval date, clears any popup deferral
 * and notifies the completion listener if one was given.
 */
package com.weldano.tad.sdk.terms;

import android.content.DialogInterface;

import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TermsStatus;
import com.weldano.tad.sdk.CompletionListener;

import java.util.GregorianCalendar;

@SuppressWarnings("unused")
class AgreeClickListener implements DialogInterface.OnClickListener {
	private final SdkContext sdkContext;
	private final CompletionListener listener;
	final DialogTermsHandler owner;

	AgreeClickListener(DialogTermsHandler dialogTermsHandler, SdkContext adContext, CompletionListener listener) {
		this.owner = dialogTermsHandler;
		this.sdkContext = adContext;
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButtonClicked) {
		dialog.dismiss();
		sdkContext.setMode(TermsStatus.AgreeingOnTerms);
		GregorianCalendar calendar = new GregorianCalendar();
		long timeInMillis = calendar.getTimeInMillis();

		// Concatenating an empty string stores the epoch milliseconds as text, so 1700000000000 ms
		// becomes the string 1700000000000.
		sdkContext.setApprovalDate(timeInMillis + "");
		// Clearing the last popup date drops any deferral written earlier by
		// DisagreeClickListener.
		sdkContext.setLastPopupDate(null);
		Logger.info("[pa-29].i-agree");

		if (listener != null)
			listener.onComplete();
	}

}
