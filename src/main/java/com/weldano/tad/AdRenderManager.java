/*
 * Built-in ad renderer with two modes chosen by its constructor: the layout constructor wraps an
 * AdManager for a banner, while the Context constructor keeps only the context for launching
 * full-page and dialog activities. Most lifecycle methods are empty or return false; those that
 * act go to the AdManager and do nothing when it is null, as in Context mode. AdController calls
 * it directly, or by reflection when it comes from a downloaded APK, which is why setAdListener
 * also has a form taking Class objects.
 */
package com.weldano.tad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdListener;
import com.weldano.tad.sdk.AdManager;
import com.weldano.tad.sdk.AdPopupActivity;
import com.weldano.tad.sdk.AdPopupView;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.activity.AdTicket;

public class AdRenderManager {
	/**
	 * Request code passed to startActivityForResult when the context is an Activity.
	 */
	public static final int REQUEST_CODE_ACTIVITY = 0x05020301;
	private Context context;
	private AdManager sdkRenderer;

	/**
	 * 생성자
	 * @param adLayout
	 * @param message
	 */
	public AdRenderManager(RelativeLayout adLayout, Message message) {
		//null check - adLayout
		if(adLayout == null) {
			// The checks run in order, layout, its context, then the message, and the first null
			// found throws with its own code.
			throw new RuntimeException("!E0006: It is not allowed that adView is null");
		}

		//null check - adLayout context
		if(adLayout.getContext() == null) {
			throw new RuntimeException("!E0007: AdView must take android.os.Context: adView.getContext is null");
		}

		//null check - message
		if(message == null) {
			throw new RuntimeException("!E0008: Message of the live-update is null");
		}

		// context stays null in this mode, so showDialog and the full-page popup do nothing.
		this.sdkRenderer = new AdManager(adLayout.getContext(), adLayout, message);
	}

	/**
	 * 생성자
	 * @param context
	 */
	public AdRenderManager(Context context) {
		// sdkRenderer stays null in this mode, so close, renderHouseBandBanner, setVisibility and
		// setAdListener do nothing and requestNew returns false.
		this.context = context;
	}

	/**
	 * fullscreen banner
	 * @param bannerType
	 */
	private void showFullPageBanner(int bannerType) {

		if(context != null) {
			try {								
				Intent intent = new Intent(context, AdPopupView.class);
				Bundle b = new Bundle();
				// Tells AdPopupView which popup to show by putting the FullPageBanner ticket
				// ordinal under the key PopupType.
				b.putInt("PopupType", AdTicket.FullPageBanner.ordinal());
				intent.putExtras(b);

				// An Activity context starts the popup for a result; any other context needs
				// FLAG_ACTIVITY_NEW_TASK to start an activity outside an activity task.
				if(context instanceof Activity) {
					Logger.verbose("startActivity:full-screnn banner");
					Activity activity = (Activity) context;
					activity.startActivityForResult(intent, REQUEST_CODE_ACTIVITY);
				} else {
					Logger.verbose("startActivity:full-screnn banner");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			} catch (Throwable t) {
				// Catching Throwable keeps a missing manifest entry from crashing the host app;
				// the error is logged at both verbose and error level.
				Logger.verbose("!E0212: Unable to find explicit activity class {com.weldano.tad.sdk.AdPopupView}; have you declared this activity in your AndroidManifest.xml?");
				Logger.error("!E0212: Unable to find explicit activity class {com.weldano.tad.sdk.AdPopupView}; have you declared this activity in your AndroidManifest.xml?", t);
			}
		}
	}

	/**
	 * close
	 */
	protected void close() {
		Logger.debug("" + this);

		if(this.sdkRenderer != null) {					
			this.sdkRenderer.shutdown();
		}
	}

	/**
	 * default
	 * @param hasFocus
	 * @param direction
	 * @param previouslyFocusedRect
	 */
	protected void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
	}

	/**
	 * default
	 * @param keyCode
	 * @param event
	 * @return
	 */
	protected boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * default
	 * @param keyCode
	 * @param event
	 * @return
	 */
	protected boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * default
	 * @param width
	 * @param height
	 * @param oldWidth
	 * @param oldHeight
	 */
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
	}

	/**
	 * default
	 * @return
	 */
	protected boolean onTouchEvent() {
		return false;
	}

	/**
	 * default
	 * @param hasWindowFocus
	 */
	protected void onWindowFocusChanged(boolean hasWindowFocus) {
	}

	/**
	 * default
	 * @param visibility
	 */
	protected void onWindowVisibilityChanged(int visibility) {
	}

	/**
	 * @return
	 */
	protected Integer renderHouseBandBanner() {

		if(this.sdkRenderer != null) {
			this.sdkRenderer.requestHouseBanner();
		}

		// Returns 0 whether or not a house banner was requested.
		return 0;
	}

	/**
	 * request the new ad.
	 */
	protected boolean requestNew() {
		// Only reports the AdManager's ready state; no request is made in this class.
		return (this.sdkRenderer != null) ? this.sdkRenderer.isReady() : false;
	}

	/**
	 * setAdListener
	 * @param adListener
	 */
	public void setAdListener(AdListener adListener) {
		if(sdkRenderer != null) {
			sdkRenderer.setListener(adListener);
		}
	}

	/**
	 * setAdListener
	 * @param adListenerClass
	 * @param caller
	 * @param adListenerResponseClass
	 */
	public void setAdListener(Class adListenerClass, Object caller, Class adListenerResponseClass) {

		// A null caller is ignored, leaving any earlier listener in place; otherwise the caller is
		// wrapped in a ListenerForwarder with the given classes and set through the AdListener
		// overload.
		if(caller != null) {
			AdListener listener = new ListenerForwarder(this, adListenerClass, caller, adListenerResponseClass);
			setAdListener(listener);
		}
	}

	/**
	 * @param pairUrlString
	 * @param videoUrl
	 * @param flagLiveOrStaging
	 * @return
	 */
	public Boolean setURLsForDev(String pairUrlString, String videoUrl, int flagLiveOrStaging) {
		// Returns false without an AdManager, otherwise whatever validateParams returns for the
		// three values.
		return sdkRenderer != null ? sdkRenderer.validateParams(pairUrlString, videoUrl, flagLiveOrStaging) : false;
	}

	/**
	 *default
	 *@param visibility
	 */
	protected void setVisibility(int visibility) {

		if(this.sdkRenderer != null) {
			// Passes the visibility value to the AdManager as the banner state.
			this.sdkRenderer.notifyBannerState(visibility);
		}
	}

	/**
	 * 다이얼로그 표시
	 * @param adType
	 */
	protected void showDialog(int adType) {

		if(context != null) {
			try {
				Intent intent = new Intent(context, AdPopupActivity.class);
				Bundle b = new Bundle();
				// Sends the PrivacyPolicyDialog ticket to AdPopupActivity, started the same way as
				// the full-page popup.
				b.putInt("PopupType", AdTicket.PrivacyPolicyDialog.ordinal());
				intent.putExtras(b);

				if(context instanceof Activity) {
					Activity activity = (Activity) context;
					activity.startActivityForResult(intent, REQUEST_CODE_ACTIVITY);
				} else {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			} catch (Throwable t) {
				Logger.verbose("!E0211:Unable to find explicit activity class {com.weldano.tad.sdk.AdPopupActivity}; have you declared this activity in your AndroidManifest.xml?");
				Logger.error("!E0211:Unable to find explicit activity class {com.weldano.tad.sdk.AdPopupActivity}; have you declared this activity in your AndroidManifest.xml?", t);
			}
		}
	}

	/**
	 * default banner type
	 */
	protected void showFull() {
		// Defaults to banner type 2, the same value AdController.showFullScreen uses.
		showFull(2);
	}

	/**
	 * fullscreen banner
	 */
	protected void showFull(int bannerType) {
		showFullPageBanner(bannerType);
	}
}
