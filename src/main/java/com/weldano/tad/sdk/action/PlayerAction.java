/*
 * Starts ad playback in a new VODPlayerMain with the video id, video name, ad key, the SDK app id
 * and the delegate's context value.
 */
package com.weldano.tad.sdk.action;

import android.content.Context;

import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.vodplayer.VODPlayerMain;

class PlayerAction extends UrlAction {

	private String videoId = null;
	private String videoName = null;
	private String adKey = null;
	
	public PlayerAction(Context context, String bamVideoId, String bamVideoName,String strKey, String strRequestId) {
		// The request id serves as both URL and slotId, so isReady, and with it playback, needs a
		// non-empty request id.
		super(context, BannerCategory.Player, strRequestId, strRequestId);
		videoId = bamVideoId;
		videoName = bamVideoName;
		adKey = strKey;
	}
	
	@Override
	public void execute() {
		if (isReady()) {
			try {
				String appid =  SdkContext.getInstance().getAppId();
				VODPlayerMain player = new VODPlayerMain();
				player.adStart( getContext(), getDelegateContextValue(), adKey, appid, videoId,videoName );
			} catch (Exception e) {
				Logger.error("!E00XX",e);
			}
		}
	}
}
