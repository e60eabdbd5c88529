/*
 * Handles app-download banners: a URL starting with the tstore prefix sends its payload as bytes
 * to a fixed external component, and any other URL opens through UrlAction. It reports category
 * Web and leaves code null, so no ca parameter is added.
 */
package com.weldano.tad.sdk.action;

import android.content.Context;
import android.content.Intent;

import com.weldano.tad.sdk.Logger;

class TStoreAction extends UrlAction {

	public TStoreAction(Context context, String url, String slotId) {
		super(context, BannerCategory.Web, url, slotId);
	}
	
	@Override
	public void execute() {
		if (isReady()) {
			// 1. 데이터 길이가 부족하면 수행하지 않는다.
			String strJson = getUrl();
			// The data for T store starts after the first 9 characters.
			if (strJson.length() >= 9) {
				String compareTstoreChar = strJson.substring(0, 6);	
				// 앞의 9자를 제외한 나머지를 T store에 전달할 데이터로 사용한다.
				String tStoreDataChar = strJson.substring(9);
				if(compareTstoreChar.equalsIgnoreCase("tstore")) {
					try {
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
						intent.setAction("COLLABE_ACTION");
						intent.putExtra("com.skt.skaf.COL.URI", tStoreDataChar.getBytes());
						intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
						getContext().startActivity(intent); 
					} catch (Throwable e) {
						// 3.예외시 Tstore 웹사이트로 이동한다.
						Logger.verbose("!E0015:T store is not installed in your device");
						Logger.error("!E0015:T store is not installed in your device", e);
						// When the external component can't be started, a fixed fallback URL is
						// opened instead; an exception from that fallback is not caught here.
						setUrl("http://m.tstore.co.kr/");
						super.execute();
					}
				} else {
					try {
						super.execute();
					} catch(Exception e) {
						Logger.verbose("!E0016:Requires Permission Internet: add the permission android.permission.INTERNET in AndroidManifest.xml");
					}
				}
			} 
		}
	}

}
