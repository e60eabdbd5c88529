package com.weldano.tad.sdk.terms;

import android.widget.Button;
import android.widget.CompoundButton;

/**
 * With the 15-day box ticked, the disagree button only closes the dialog for 15 days, and says so.
 */
class DisagreeCheckListener implements CompoundButton.OnCheckedChangeListener {

	private final Button disagreeButton;
	private final CharSequence disagreeText;
	final DialogTermsHandler owner;

	DisagreeCheckListener(DialogTermsHandler dialogTermsHandler, Button disagreeButton) {
		this.owner = dialogTermsHandler;
		this.disagreeButton = disagreeButton;
		// The label is read once here, so unticking the box restores it.
		this.disagreeText = disagreeButton.getText();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Ticked shows the fixed label; unticked puts back the label read at construction.
		disagreeButton.setText(isChecked ? "\ub2eb\uae30" : disagreeText);
	}

}
