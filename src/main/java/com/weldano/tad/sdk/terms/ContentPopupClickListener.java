/*
 * Click handler for the policy-details button of the identity terms dialog; it runs the popup
 * action built for the policy URL, and does nothing when no action was created.
 */
package com.weldano.tad.sdk.terms;

import android.view.View;

import com.weldano.tad.sdk.action.AdAction;

@SuppressWarnings("unused")
class ContentPopupClickListener implements View.OnClickListener {

	private final AdAction popup;
	final IdentityDialogTermsHandler owner;
	ContentPopupClickListener(IdentityDialogTermsHandler identityDialogTermsHandler, AdAction popup) {
		this.owner = identityDialogTermsHandler;
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		if (popup != null) {
			popup.execute();
		}
	}

}
