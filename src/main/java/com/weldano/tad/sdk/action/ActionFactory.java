/*
 * Builds the AdAction for a Banner from the category of its first item, using that item's URL,
 * phone number or video fields plus the banner's target URL and title. createAction is the full
 * entry point: it builds the action through createActionForAd, then attaches the listener and a
 * token chosen by the SDK's terms mode. The create methods for call, web, media and app-download
 * banners return null when their required value is empty, so callers must check for null before
 * using the result.
 */
package com.weldano.tad.sdk.action;

import android.content.Context;
import android.text.TextUtils;

import com.weldano.tad.sdk.Banner;
import com.weldano.tad.sdk.BannerItem;
import com.weldano.tad.sdk.CallAdItem;
import com.weldano.tad.sdk.MediaAdItem;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.AppDownloadAdItem;
import com.weldano.tad.sdk.TermsStatus;
import com.weldano.tad.sdk.PlayerAdItem;
import com.weldano.tad.sdk.WebBanner;

/**
 * AdAction factory. Banner 정보를 토대로 각 Banner 타입별 동작(Action)를 생성.
 */
public final class ActionFactory {

	/**
	 * Built eagerly; the factory keeps no fields, so this one shared instance serves every caller.
	 */
	private static final ActionFactory INSTANCE = new ActionFactory();
	
	public static final ActionFactory getInstance() {
		return INSTANCE;
	}
	
	/**
	 * The delegate and token are set only when both the action and the delegate are non-null;
	 * without a delegate the action still runs, but its impression and click reports send nothing,
	 * since notifyEvent needs a delegate.
	 */
	public AdAction createAction(Context context, AdEventListener delegate, Banner data) {
		AdAction action = createActionForAd(context, data);
		if (action != null && delegate != null) {
			action.setDelegate(delegate);
			
			// set token
			TermsStatus termsStatus = SdkContext.getInstance().getMode();
			// When the mode is null the token keeps its initial null; the two listed modes carry
			// the listener's phone number and every other mode sets null.
			if (termsStatus != null) {
				switch(termsStatus) {
					case AgreeingOnTerms:
					case InquryToWitdrawTerms:
						action.setToken(delegate.getPhoneNumber());
						break;
					default:
						action.setToken(null);
						break;
				}
			}
		}
		return action;
	}
	
	public AdAction createActionForAd(Context context, Banner data) {
		AdAction action = null;
		// Only the first item decides the action; a banner with no items yields null.
		if (data.getItemCount() < 1) {
			return null;
		}
		BannerItem bannerItem = data.getItem(0);
		if (bannerItem == null) {
			return null;
		}
		BannerCategory category = bannerItem.getCategory();
		// Categories without a case here leave the action null. getCategory must not return null,
		// since a switch on a null enum throws NullPointerException.
		switch (category) {
			case Call:
				action = createCallAction(context, data);
				break;
			case Web: 
				action = createWebActionWithCode(context, data);
				break;
			case Media: 
				action = createMediaAction(context, data);
				break;
			case AppDl:
				action = createTStoreAction(context, data);
				break;
			case Player:
				action = createPlayerAction(context, data);
				break;
		}
		return action;
	}

	/**
	 * Works from a lone item, so no code or target URL is available and both are passed as null:
	 * the URL gets no ca parameter, and the empty slotId makes notifyEvent skip reporting. Only
	 * the Web category produces an action.
	 */
	public AdAction createActionForItem(Context context, BannerItem bannerItem) {
		AdAction action = null;
		if (bannerItem == null) {
			return null;
		}
		BannerCategory category = bannerItem.getCategory();
		switch (category) {
			case Web: 
				action = createWebAction(context, bannerItem);
				break;
		}
		return action;
	}
	
	/**
	 * Call 배너에 대한 동작 생성.
	 * CallAdItem.getPhoneNumber()를 조회하여 {@link CallAction}를 생성.
	 * 
	 * @see {@link AdAction}
	 * @see {@link CallAdItem}
	 */
	protected AdAction createCallAction(Context context, Banner data) {
		BannerItem bannerItem = data.getItem(0);
		AdAction callAction = null;
		String resId = data.getTargetUrl();
		// The cast assumes a Call category always comes with a CallAdItem. A mismatch throws
		// ClassCastException.
		String phoneNumber = ((CallAdItem) bannerItem).getPhoneNumber();
		if (!TextUtils.isEmpty(phoneNumber)) {
			callAction = new CallAction(context, phoneNumber, resId);
		}
		return callAction;
	}
	
	protected AdAction createWebAction(Context context, BannerItem bannerItem) {
		AdAction action = null;
		String url = ((WebBanner) bannerItem).getUrl();
		if (!TextUtils.isEmpty(url)) {
			action = (((WebBanner) bannerItem).isPopup()) ? 
					  new PopupAction(context, null, url, null, ((WebBanner) bannerItem).getLandscapeHeight(), ((WebBanner) bannerItem).getPortraitHeight())
					: new WebAction(context, null, url, null); 
		}
		return action;
	}
	
	/**
	 * The banner title becomes the code sent as the ca parameter and the target URL becomes the
	 * slotId; for popups the landscape height goes in as rowSpan and the portrait height as
	 * colSpan.
	 */
	protected AdAction createWebActionWithCode(Context context, Banner data) {
		AdAction action = null;
		BannerItem bannerItem = data.getItem(0);
		String code = data.getTitle();
		String resId = data.getTargetUrl();
		String url = ((WebBanner) bannerItem).getUrl();
		if (!TextUtils.isEmpty(url)) {
			action = (((WebBanner) bannerItem).isPopup()) ? 
					  new PopupAction(context, code, url, resId, ((WebBanner) bannerItem).getLandscapeHeight(), ((WebBanner) bannerItem).getPortraitHeight())
					: new WebAction(context, code, url, resId);
		}
		return action;
	}
	
	protected AdAction createMediaAction(Context context, Banner data) {
		BannerItem bannerItem = data.getItem(0);
		AdAction mediaAction = null;
		String resId = data.getTargetUrl();
		String mediaUri = ((MediaAdItem) bannerItem).getUrl();
		if (!TextUtils.isEmpty(mediaUri)) {
			mediaAction = new MediaAction(context, mediaUri, resId);
		}
		return mediaAction;
	}
	
	protected AdAction createTStoreAction(Context context, Banner bannerData) {
		BannerItem data = bannerData.getItem(0);
		AdAction tStoreAction = null;
		String resId = bannerData.getTargetUrl();
		String url = ((AppDownloadAdItem) data).getUrl();
		if (!TextUtils.isEmpty(url)) {
			tStoreAction = new TStoreAction(context, url, resId);
		}
		return tStoreAction;
	}

	/**
	 * Built without an emptiness check, but PlayerAction uses the target URL as its URL, so an
	 * empty target URL makes its execute do nothing.
	 */
	protected AdAction createPlayerAction(Context context, Banner bannerData) {
		BannerItem data = bannerData.getItem(0);
		AdAction playerAction = null;
		String resId = bannerData.getTargetUrl();
		String bamVideoId = ((PlayerAdItem) data).getVideoId();
		String bamVideoName = ((PlayerAdItem) data).getVideoName();
		String adKey = bannerData.getTitle();
		
		playerAction = new PlayerAction(context, bamVideoId, bamVideoName,adKey, resId);
		return playerAction;
	}
	
}
