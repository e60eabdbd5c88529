package com.weldano.tad.vodplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.weldano.tad.vodplayer.activity.PlayerActivity;
import com.weldano.tad.vodplayer.data.MenuData;
import com.weldano.tad.vodplayer.data.MetaData;
import com.weldano.tad.vodplayer.log.Logger;
import com.weldano.tad.vodplayer.net.HttpSender;

import java.net.URLEncoder;

/**
 * Starts a VOD ad: asks the metadata server about the video, then opens PlayerActivity with the
 * answer under "metadata", its multimedia kind under "multimedia" and the request's ids.
 * <p>
 * The server answers one line, "multiType|tagURL|scenarioNo|videoURL|videoTitle", followed by
 * "|text^adUrl" for each linked ad.
 * </p>
 */
public class VODPlayerMain {

	/** Address of the VOD metadata server. */
	public static String metaDataUrl = "http://vod.sales.example/vodmeta.do";

	/**
	 * Null becomes an empty string, and an encoding failure also gives an empty string, so the
	 * parameter is sent empty instead of failing.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "utf-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Returns null for an answer that is not metadata.
	 */
	static MetaData parse(String answer) {
		// "a|b|3|v|t|x^y" gives one menu with text x and url y. A null answer, a non-numeric third
		// field or a menu without ^ gives null. So do fewer than five fields, including trailing
		// empty ones that split drops, as in "a|b|3|v|".
		try {
			String[] fields = answer.split("\\|");
			MenuData[] menus = new MenuData[fields.length - 5];
			for (int i = 0; i < menus.length; i++) {
				// Limit 2 keeps any later ^ inside the url.
				String[] menu = fields[5 + i].split("\\^", 2);
				menus[i] = new MenuData(menu[0], menu[1]);
			}
			return new MetaData(fields[0], fields[1], Integer.parseInt(fields[2]), fields[3], fields[4], menus);
		} catch (Exception e) {
			Logger.log("metadata:" + answer);
			return null;
		}
	}

	public void adStart(final Context context, final String ca, final String adKey, final String appId,
			final String videoId, final String videoName) {
		final String url = metaDataUrl + "?ca=" + encode(ca) + "&adKey=" + encode(adKey) + "&appId=" + encode(appId)
				+ "&videoId=" + encode(videoId) + "&videoName=" + encode(videoName);
		// The request runs off the main thread, and only startActivity is posted back to the main
		// looper.
		new Thread("VOD metadata") {
			@Override
			public void run() {
				// A failed or unreadable answer ends the thread without opening the player.
				MetaData metaData = parse(HttpSender.send(url, "GET", null));
				if (metaData == null) {
					return;
				}
				final Intent intent = new Intent(context, PlayerActivity.class);
				intent.putExtra("multimedia", metaData.multiType);
				intent.putExtra("metadata", metaData);
				intent.putExtra("ca", ca);
				intent.putExtra("adKey", adKey);
				intent.putExtra("appId", appId);
				intent.putExtra("videoId", videoId);
				// A context that is not an Activity can only start an activity in a new task.
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						context.startActivity(intent);
					}
				});
			}
		}.start();
	}
}
