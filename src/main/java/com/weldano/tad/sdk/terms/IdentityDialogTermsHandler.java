/*
 * Shows a variant of the terms consent dialog whose agree and disagree outcomes go to two separate
 * listeners. show builds the dialog unless one is already held. The click listeners read
 * agreeListener and disagreeListener directly from this handler through their owner field.
 * dismissDialog closes and forgets the dialog, doDecision never acts, and onEnd passes the current
 * mode and the response to SdkContext.
 */
package com.weldano.tad.sdk.terms;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;

import com.weldano.tad.sdk.AdBannerController;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TermsStatus;
import com.weldano.tad.sdk.WebBanner;
import com.weldano.tad.sdk.action.ActionFactory;
import com.weldano.tad.sdk.action.AdAction;
import com.weldano.tad.sdk.net.AdResponse;
import com.weldano.tad.sdk.net.MessageParser;
import com.weldano.tad.sdk.CompletionListener;

public class IdentityDialogTermsHandler implements AdController {
	/**
	 * Package-private so the click listeners can reach them. agreeListener runs after agreeing, or
	 * after disagreeing from AgreeingOnTerms or InquryToWitdrawTerms; disagreeListener runs when
	 * disagreeing in any other mode.
	 */
	CompletionListener agreeListener;
	CompletionListener disagreeListener;

	public IdentityDialogTermsHandler(CompletionListener agreeListener, CompletionListener disagreeListener) {
		this.agreeListener = agreeListener;
		this.disagreeListener = disagreeListener;
	}

	/**
	 * Lays out a vertical stack of two rows. The first row holds the agree button and the
	 * policy-details button, weighted 0.5 each so they split it; the second holds the disagree
	 * button alone. Unlike DialogTermsHandler, there is no deferral checkbox.
	 */
	private void buildDialog(Context context) {
		SdkContext sdkContext = SdkContext.getInstance();

		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setOrientation(LinearLayout.VERTICAL);
		titleLayout.setBackgroundColor(Color.GRAY);

		LinearLayout agreeWrapper = new LinearLayout(context);
		LinearLayout.LayoutParams agreeParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		agreeParam.weight = 0.5f;

		agreeWrapper.setOrientation(LinearLayout.HORIZONTAL);

		Button agreeBtn = new Button(context);
		agreeBtn.setText("\ub3d9\uc758\ud569\ub2c8\ub2e4");
		LinearLayout.LayoutParams agreeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		agreeParams.weight = 0.5f;
		agreeWrapper.addView(agreeBtn, agreeParams);

		Button footerBtn = new Button(context);
		footerBtn.setText("\uc0c1\uc138\ub0b4\uc6a9 \ubcf4\uae30");

		// The policy URL is read when the dialog is built; IdentityAgreeClickListener later
		// replaces it with ServerConfig.policyUrl, which affects dialogs built after that.
		MessageParser messageParser = sdkContext.getPolicyInfo();
		WebBanner banner = new WebBanner();
		banner.setPopup(true);
		banner.setUrl(messageParser.getPolicyUrl());

		ActionFactory actionFactory = ActionFactory.getInstance();
		AdAction popup = actionFactory.createActionForItem(context, banner);
		footerBtn.setOnClickListener(new ContentPopupClickListener(this, popup));
		LinearLayout.LayoutParams agreePopupParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		agreePopupParam.weight = 0.5f;

		agreeWrapper.addView(footerBtn, agreePopupParam);

		LinearLayout disagreeWrapper = new LinearLayout(context);
		LinearLayout.LayoutParams disagreeParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		disagreeParam.weight = 0.5f;
		disagreeWrapper.setOrientation(LinearLayout.HORIZONTAL);

		Button disagreeBtn = new Button(context);
		disagreeBtn.setText("\ub3d9\uc758\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4");
		disagreeWrapper.addView(disagreeBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		titleLayout.setPadding(10, 10, 10, 5);
		titleLayout.addView(agreeWrapper, agreeParam);
		titleLayout.addView(disagreeWrapper, disagreeParam);

		AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(context).setTitle("T ad \uac1c\uc778\ub9de\ucda4 \uad11\uace0\uc11c\ube44\uc2a4 \uc774\uc6a9\ub3d9\uc758").setMessage("T ad\ub294 \uace0\uac1d\ub2d8\uc758 \uc131\ud5a5\uc5d0 \ub9de\ub294 \ub9de\ucda4\ud615 \uad11\uace0 \uc11c\ube44\uc2a4\ub97c \uc81c\uacf5\ud558\uace0 \uc788\uc2b5\ub2c8\ub2e4. \uc11c\ube44\uc2a4 \uc774\uc6a9\uc5d0 \ub3d9\uc758\ud558\uc9c0 \uc54a\uc73c\uc2e4 \uacbd\uc6b0, \uc77c\ubc18 \uad11\uace0\uac00 \ub178\ucd9c\ub418\uba70, \ub3d9\uc758 \uc5ec\ubd80\uc5d0 \ub530\ub978 App \uc0ac\uc6a9 \ubc0f \uae30\ub2a5\uc5d0\ub294 \uc544\ubb34 \uc601\ud5a5\uc744 \ubbf8\uce58\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.").setCustomView(titleLayout).setAlertType(
				DialogType.TermsAggreement);
		// The listeners get this handler as owner so they can call its completion listeners.
		dialogBuilder.setPositiveButtonView(agreeBtn, new IdentityAgreeClickListener(this, sdkContext));
		dialogBuilder.setNegativeButtonView(disagreeBtn, new IdentityDisagreeClickListener(this, sdkContext));

		// Stored so that show can refuse a second dialog and dismissDialog can close it.
		dialog = dialogBuilder.show();
	}

	private TermsAlertDialog dialog;

	@Override
	public DialogState getState() {
		return DialogState.TIdentityClicked;
	}

	/**
	 * Unlike DialogTermsHandler.show, there is no SdkContext flag check and no fallback call to a
	 * listener; it throws if a dialog is still held, and otherwise returns true.
	 */
	@Override
	public boolean show(Context context) {
		if (dialog != null)
			throw new IllegalStateException("dialog is not null. it already has open dialog");
		buildDialog(context);
		Logger.info("[pa-34]show");
		return true;
	}

	@Override
	public boolean dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
			return true;
		}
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

		sdkContext.onEnd(context, adQueryMode, message);
	}

}
