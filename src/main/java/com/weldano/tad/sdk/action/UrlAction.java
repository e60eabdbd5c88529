/*
 * Holds a target URL and an optional code for actions that open a link. isReady lets subclasses
 * run only with a non-empty URL and a CONNECTED or UNKNOWN network state; execute opens the URL
 * from buildUrl in an ACTION_VIEW intent.
 */
package com.weldano.tad.sdk.action;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.network.Request;

abstract class UrlAction extends AdAction {

	private String url;

	/**
	 * The ad's code, appended as the ca parameter when the page opens; null for no parameter.
	 */
	protected String code;
	
	public UrlAction(Context context, BannerCategory category, String url, String slotId) {
		super(context, category, slotId);
		this.url = url;
	}

	protected String buildUrl(String url, String title) {
		String strUri = null;
		if (!TextUtils.isEmpty(url)) {
			if (TextUtils.isEmpty(title)) {
				strUri = url;
			}
			else {
				StringBuffer strBuf = new StringBuffer();
			
				String temp = url;
				
				// 5. / 제거
				if (temp.endsWith("/")) {
					temp = temp.substring(0, temp.lastIndexOf('/'));
				}
				
				// 6. & 제거
				if (temp.endsWith("&")) {
					temp = temp.substring(0, temp.lastIndexOf('&'));
				}

				// 7. ? 제거
				if (temp.endsWith("?")) {
					temp = temp.substring(0, temp.lastIndexOf('?'));
				}
				
				// 8. ?가 이미 포함되어 있으면 &, 아니면 ?를 붙인다.
				char op = temp.indexOf('?') > 0 ? '&' : '?';
				
				// 9. 가공된 url 조립한다.
				strBuf.append(temp);
				
				// 10. ca 파라미터를 붙인다.
				String ca = getDelegateContextValue();
				// With no context value the stripped URL is returned without ca. A value shorter
				// than 22 characters makes substring throw before anything is appended, so the
				// error is logged and the URL is returned without ca.
				if (!TextUtils.isEmpty(ca)) {
					try {
						String caHead = ca.substring(0, 22);
						strBuf.append(op).append("ca").
						append('=').
						append(caHead).
						append('_').
						append(title);
					} 
					catch(Throwable e) {
						Logger.error("!E0165: invalid configuration about uri", e);
					}
				}
				Logger.info(strBuf.toString());
				strUri = strBuf.toString();
			}
			
		}
		return strUri;
	}

	@Override
	public void execute() {
		// Checks only the URL, not the network; WebAction and TStoreAction call isReady before
		// reaching this.
		if (!isUrlEmpty(getUrl())) {
			// create the intent with the url for our view
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buildUrl(url, code)));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		}
	}
	
	protected boolean isUrlEmpty(String url) {
		return TextUtils.isEmpty(url);
	}
	
	protected void setUrl(String url) {
		this.url = url;
	}
	
	public String getUrl() {
		return url;
	}
	
	protected boolean isReady() {
		boolean isReady = false;
		if (!isUrlEmpty(getUrl())) {
			NetworkInfo.State state = Request.getNetworkState(getContext());
			switch(state) {
				case CONNECTED:
				case UNKNOWN:
					isReady = true;
					break;
				default:
					break;
			}
		}
		return isReady;
	}
	
}
