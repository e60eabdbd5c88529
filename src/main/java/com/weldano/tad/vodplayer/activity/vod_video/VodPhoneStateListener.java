/*
 * Closes the player's activity as soon as an incoming call starts ringing, using the player passed
 * in at construction.
 */
package com.weldano.tad.vodplayer.activity.vod_video;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class VodPhoneStateListener extends PhoneStateListener {
	final VodVideoPlayer player;

	VodPhoneStateListener(final VodVideoPlayer player) {
		this.player = player;
	}

	@Override
	public void onCallStateChanged(final int state, final String incomingNumber) {
		switch (state) {
		// Only ringing acts; off-hook and idle are ignored.
		case TelephonyManager.CALL_STATE_RINGING:
			player.activity.finish();
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			break;
		}
	}
}
