/*
 * Runs the popup action it was built with on every click of the view it listens to. When that
 * action is null, a click does nothing.
 */
package com.weldano.tad.sdk.terms;

import android.view.View;

import com.weldano.tad.sdk.action.AdAction;

class TermsDetailClickListener implements View.OnClickListener {

	private final AdAction popup;
	final DialogTermsHandler owner;

	TermsDetailClickListener(DialogTermsHandler dialogTermsHandler, AdAction popup) {
		this.owner = dialogTermsHandler;
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		if (popup != null) {
			popup.execute();
		}
	}

}
