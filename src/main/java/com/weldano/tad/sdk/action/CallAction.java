/*
 * Dials the banner's phone number with an ACTION_CALL intent built from the tel: URL, only when
 * isReady passes.
 */
package com.weldano.tad.sdk.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.weldano.tad.sdk.Logger;

/**
 * Call 타입 배너 클릭에 대해 기본 전화 어플리케이션을 실행한다.
 */
class CallAction extends UrlAction {

	public CallAction(Context context, String phoneNumber, String resId) {
		super(context, BannerCategory.Call, "tel:" + phoneNumber, resId);
	}
	
	@Override
	public void execute() {
		if (isReady()) {
			try {
				Uri uri= Uri.parse(getUrl());
				Intent callIntent = new Intent(Intent.ACTION_CALL, uri);
				getContext().startActivity(callIntent);
			} catch(Exception e) {
				Logger.verbose("!E0019: Requires Permission CALL_PHONE: add the permission android.permission.CALL_PHONE in AndroidManifest.xml");
			}
		}
	}}
