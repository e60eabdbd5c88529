/*
 * Shows the personalized-ad terms consent dialog and, when the user is being asked about
 * withdrawing consent, asks the server for a decision. show checks flags in the shared SdkContext,
 * builds the dialog once and wires agree, disagree and checkbox listeners that update SdkContext
 * and call the completion listener. dismissDialog closes and forgets the dialog so that show can
 * run again. doDecision fetches a message through the static requester and preparer, which every
 * instance shares, and hands either the result or null to SdkContext.handleDecision. onEnd passes
 * the response on and marks the SDK initialized.
 */
package com.weldano.tad.sdk.terms;

import android.content.Context;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.weldano.tad.sdk.AdBannerController;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.ServerConfig;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TermsStatus;
import com.weldano.tad.sdk.WebBanner;
import com.weldano.tad.sdk.action.ActionFactory;
import com.weldano.tad.sdk.action.AdAction;
import com.weldano.tad.sdk.exception.AdException;
import com.weldano.tad.sdk.net.AdResponse;
import com.weldano.tad.sdk.net.MessageParser;
import com.weldano.tad.sdk.net.TermsPreparer;
import com.weldano.tad.sdk.network.MessageRequest;
import com.weldano.tad.sdk.network.Request;
import com.weldano.tad.sdk.CompletionListener;

import java.io.IOException;

public class DialogTermsHandler implements AdController {

	/**
	 * Completion callback handed to both button listeners, and called directly by show when no
	 * dialog is built.
	 */
	private CompletionListener listener;
	/**
	 * Static, so all handler instances share one requester and one preparer; doDecision calls
	 * toRequest on the requester after every fetch attempt.
	 */
	private static final MessageRequest requester = new MessageRequest();
	private static final TermsPreparer preparer = new TermsPreparer();

	public DialogTermsHandler(CompletionListener adInitializer) {
		this.listener = adInitializer;
	}
	
	/**
	 * Builds a custom view of two columns split evenly by 0.5 weights: the left column stacks the
	 * agree and disagree buttons, and the right column holds the policy-details button and a
	 * checkbox. The buttons are registered with the builder as its positive and negative views,
	 * and the shown dialog is stored in the dialog field, which show and dismissDialog check.
	 */
	private void buildDialog(Context context, SdkContext sdkContext, CompletionListener adInitializer) {
		
		// custom view holding the two button columns side by side
		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		titleLayout.setBackgroundColor(Color.GRAY);

		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		leftParams.weight = 0.5f;
		LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rightParams.weight = 0.5f;
		
		LinearLayout leftBtns = new LinearLayout(context);
		leftBtns.setOrientation(LinearLayout.VERTICAL);
		Button agreeBtn = new Button(context);
		agreeBtn.setText("\ub3d9\uc758\ud569\ub2c8\ub2e4");
		leftBtns.addView(agreeBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)); 
		
		Button disagreeBtn = new Button(context);
		disagreeBtn.setText("\ub3d9\uc758\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4");
		leftBtns.addView(disagreeBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)); 

		LinearLayout rightBtns = new LinearLayout(context);
		rightBtns.setOrientation(LinearLayout.VERTICAL);
		
		Button footerBtn = new Button(context);
		footerBtn.setText("\uc0c1\uc138\ub0b4\uc6a9 \ubcf4\uae30");
		
		// The details button opens the policy URL cached in SdkContext as a popup web banner; the
		// action is created here, so the URL is fixed when the dialog is built.
		MessageParser messageParser =  sdkContext.getPolicyInfo();
		WebBanner banner = new WebBanner();
		banner.setPopup(true);
		banner.setUrl(messageParser.getPolicyUrl());
		
		ActionFactory actionFactory = ActionFactory.getInstance();
		AdAction popup = actionFactory.createActionForItem(context, banner);
		footerBtn.setOnClickListener(new TermsDetailClickListener(this, popup));
		
		rightBtns.addView(footerBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// The disagree listener reads this checkbox when it is clicked, to choose between a dated
		// deferral and a plain refusal.
		final CheckBox disagreeCheck = new CheckBox(context);
		disagreeCheck.setText("15\uc77c\ub3d9\uc548 \uc774 \ucc3d \uc548\ubcf4\uc774\uae30");
		disagreeCheck.setTextSize(13);
		rightBtns.addView(disagreeCheck, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		titleLayout.setPadding(10, 10, 10, 5);
		titleLayout.addView(leftBtns, leftParams);
		titleLayout.addView(rightBtns, rightParams);

		AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(context).setTitle("T ad \uac1c\uc778\ub9de\ucda4 \uad11\uace0\uc11c\ube44\uc2a4 \uc774\uc6a9\ub3d9\uc758")
				.setMessage("T ad\ub294 \uace0\uac1d\ub2d8\uc758 \uc131\ud5a5\uc5d0 \ub9de\ub294 \ub9de\ucda4\ud615 \uad11\uace0 \uc11c\ube44\uc2a4\ub97c \uc81c\uacf5\ud558\uace0 \uc788\uc2b5\ub2c8\ub2e4. \uc11c\ube44\uc2a4 \uc774\uc6a9\uc5d0 \ub3d9\uc758\ud558\uc9c0 \uc54a\uc73c\uc2e4 \uacbd\uc6b0, \uc77c\ubc18 \uad11\uace0\uac00 \ub178\ucd9c\ub418\uba70, \ub3d9\uc758 \uc5ec\ubd80\uc5d0 \ub530\ub978 App \uc0ac\uc6a9 \ubc0f \uae30\ub2a5\uc5d0\ub294 \uc544\ubb34 \uc601\ud5a5\uc744 \ubbf8\uce58\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.")
				.setCustomView(titleLayout)
				.setAlertType(DialogType.TermsAggreement);
		dialogBuilder.setPositiveButtonView(agreeBtn, new AgreeClickListener(this, sdkContext, adInitializer));
		dialogBuilder.setNegativeButtonView(disagreeBtn, new DisagreeClickListener(this, disagreeCheck, sdkContext, adInitializer));

		// The checkbox listener is given the disagree button, so changes to the check can act on
		// that button.
		disagreeCheck.setOnCheckedChangeListener(new DisagreeCheckListener(this, disagreeBtn));

		dialog = dialogBuilder.show();
	}

	/**
	 * Set by buildDialog and cleared only by dismissDialog; while it is set, show throws.
	 */
	private TermsAlertDialog dialog;

	@Override
	public DialogState getState() {
		return DialogState.DialogAPICalled;
	}

	/**
	 * Returns true only when it builds a dialog; otherwise it calls the completion listener at
	 * once and returns false, so the caller's flow goes on without waiting.
	 */
	@Override
	public boolean show(Context context) {
		SdkContext sdkContext = SdkContext.getInstance();

		// A dialog is built only when auto popup is off and popup showing is on; auto popup is
		// switched on before the dialog is built.
		if (sdkContext.isAutoPopup() == false && sdkContext.isPopupShowing()) {
			sdkContext.setAutoPopup(true);

			// A dialog left over from an earlier show must first be cleared with dismissDialog, or
			// this throws.
			if (dialog != null) {
				throw new IllegalStateException("dialog is not null. it already has open dialog");
			}
			
			Logger.info("[pa-27]SdkContext.show");
			buildDialog(context, sdkContext, listener);
			Logger.info("[pa-34]show");
			
			return true;
		} else {
			Logger.info("isShowInit:" + sdkContext.isAutoPopup());
			Logger.info("isPopupShowed:" + sdkContext.isPopupShowing());
			
			listener.onComplete();
			return false;
		}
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
		SdkContext sdkContext = SdkContext.getInstance();

		TermsStatus adQueryMode = sdkContext.getMode();
		if (adQueryMode == null) {
			throw new IllegalStateException("!E0201.TermsQuertMode is Null");
		}

		if (TermsStatus.InquryToWitdrawTerms.equals(adQueryMode) == false) {
			Logger.info("[pa-60]not connect");
			return false;
		}

		NetworkInfo.State networkConnChecker = Request.getNetworkState(context);

		// Without a CONNECTED state no request is attempted, and SdkContext gets a null decision.
		if (NetworkInfo.State.CONNECTED.equals(networkConnChecker)) {

			Logger.info("[pa-23]connect");

			// The preparer is shared and static, so it is loaded with this context's policy before
			// each URL build.
			preparer.setPolicy(sdkContext, sdkContext);
			try {
				// Builds the request URL against ServerConfig.serverUrl, fetches it, parses the
				// response and passes its message to handleDecision.
				sdkContext.handleDecision(requester.buildUrl(context, ServerConfig.serverUrl, preparer).fetch(false).parseMessage().getMessage());

			} catch (IOException e) {
				// Network and SDK errors are handled alike: the decision is reported as null and
				// the error is logged.
				sdkContext.handleDecision(null);
				Logger.info("[pa-16]:doDecision.connection exception");
				Logger.error("!E0166: private info properties settled from disk", e);
			} catch (AdException e) {
				sdkContext.handleDecision(null);
				Logger.info("[pa-16]:doDecision.connection exception");
				Logger.error("!E0166: private info properties settled from disk", e);
			} finally {
				// Runs after the success path and after both failure paths.
				requester.toRequest();
			}
		} else {
			sdkContext.handleDecision(null);
			Logger.info("!E0163:all netowrk connects are closed");
			Logger.info("[pa-16]:doDecision.connection exception");
		}
		return true;
	}

	@Override
	public void onEnd(Context context, AdResponse message) {
		SdkContext sdkContext = SdkContext.getInstance();
		TermsStatus adQueryMode = sdkContext.getMode();
		Logger.info("end.private-info:" + adQueryMode);

		sdkContext.onEnd(context, adQueryMode, message); 
		sdkContext.setInitialized(true);
	}

}
