/*
 * Handles the disagree button of the terms dialog. Depending on the checkbox, it records either a
 * dated deferral or a plain refusal in SdkContext, then overrides that to DisagreeTerms when an
 * approval date exists. Finally it closes the dialog and calls the completion listener if one is
 * set.
 */
package com.weldano.tad.sdk.terms;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TermsStatus;
import com.weldano.tad.sdk.CompletionListener;

import java.util.Calendar;
import java.util.GregorianCalendar;

@SuppressWarnings("unused")
class DisagreeClickListener implements DialogInterface.OnClickListener {
	private final SdkContext sdkContext;
	private final CheckBox checkBox;
	private final CompletionListener listener;
	final DialogTermsHandler owner;

	DisagreeClickListener(DialogTermsHandler dialogTermsHandler, CheckBox checkBox, SdkContext adContext, CompletionListener listener) {
		this.owner = dialogTermsHandler;
		this.checkBox = checkBox;
		this.sdkContext = adContext;
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButtonClicked) {
		Logger.info("[pa-30]i-disagree");
		// Checked: the mode becomes NoneAfter15User, and the last popup date is set to the
		// midnight that starts the sixteenth day, counting today as day 1.
		if (checkBox.isChecked()) {
			sdkContext.setMode(TermsStatus.NoneAfter15User);
			Logger.info("[pa-31]:i-disagree.checked.after15");
			
			GregorianCalendar calendar = new GregorianCalendar();
			// Worked example: a click at 14:30 on day 1 becomes 14:30 on day 15 after adding 14
			// days; setting HOUR_OF_DAY to 24 then rolls the lenient calendar to 00:00 on day 16.
			calendar.add(Calendar.DATE, 14);
			calendar.set(Calendar.HOUR_OF_DAY, 24);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			long timeInMillis = calendar.getTimeInMillis();
			sdkContext.setLastPopupDate(timeInMillis + "");
			
		} else {
			Logger.info("[pa-32]:i-disagree.notchecked.after15");
			sdkContext.setLastPopupDate(null);
			sdkContext.setMode(TermsStatus.None);
			Logger.info("[pa-31]TermsQueryMode.None");
		}

		// A stored approval date means the user had agreed before. Whichever branch ran above, the
		// mode is then replaced with DisagreeTerms and marked pending, while the popup date
		// written above stays.
		if (!TextUtils.isEmpty(sdkContext.getApprovalDate())) {
			sdkContext.setMode(TermsStatus.DisagreeTerms);
			Logger.info("[pa-50]TermsQueryMode.DisagreeTerms");
			sdkContext.setPending(true);
		}
		dialog.dismiss();

		if (listener != null)
			listener.onComplete();
	}

}
