/*
 * Makes the server answer with six banners, one per ad type, clicks each in turn, and checks the
 * intent each click starts and the click event it reports. Banner n carries ad key AD000n, so each
 * intent and each request can be matched to its banner by index.
 */
package com.weldano.tad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.weldano.tad.sdk.AdPopupView;
import com.weldano.tad.sdk.IntroVideoActivity;
import com.weldano.tad.sdk.view.RollingView;
import com.weldano.tad.vodplayer.activity.PlayerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A click on a drawn banner of each kind, against the ad-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ClickActionsTest {

	@Test
	public void eachKindOfBannerStartsItsTargetAndCountsTheClick() throws Exception {
		AdServer server = Ads.server();
		// Order matters: index i of started and of the event list belongs to the i-th type in this
		// list.
		server.bandAdTypes = Arrays.asList("WEB", "POPUP", "CALL", "MEDIA", "APPDL", "PLAYER");
		server.durationSeconds = 60;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Application app = activity.getApplication();
		AdView adView = AdView.createAdView(activity);
		activity.setContentView(adView);
		Ads.until(() -> Ads.child(adView, RollingView.class) != null);
		RollingView rolling = Ads.child(adView, RollingView.class);

		List<Intent> started = new ArrayList<Intent>();
		// Each round waits for the click's intent and then for its event, so the next click starts
		// only after this one is counted; clicks is a per-round copy because the lambda cannot
		// capture i, which changes.
		for (int i = 0; i < 6; i++) {
			((ViewGroup) rolling.getChildAt(i)).getChildAt(0).performClick();
			Ads.until(() -> shadowOf(app).peekNextStartedActivity() != null);
			started.add(shadowOf(app).getNextStartedActivity());
			int clicks = i + 1;
			Ads.until(() -> server.requestsTo("/event.do").size() == clicks);
		}

		assertEquals(Intent.ACTION_VIEW, started.get(0).getAction());
		assertTrue(started.get(0).getDataString().matches(
				server.base.replace(".", "\\.") + "landing\\.html\\?ad=0&from=tad&ca=ck-ad-\\d{16}_AD0000"));

		assertEquals(AdPopupView.class.getName(), started.get(1).getComponent().getClassName());
		// POPUP opens the SDK's popup activity with popup type 0 and a span of 200 by 300.
		assertEquals(0, started.get(1).getIntExtra("PopupType", -1));
		assertEquals(200, started.get(1).getIntExtra("rowSpan", 0));
		assertEquals(300, started.get(1).getIntExtra("colSpan", 0));
		assertTrue(started.get(1).getStringExtra("url").matches(".*popup\\.html\\?ad=1&ca=ck-[a-z]+-\\d+_AD0001"));

		assertEquals(Intent.ACTION_CALL, started.get(2).getAction());
		assertEquals("tel:02155502", started.get(2).getDataString());

		assertEquals(IntroVideoActivity.class.getName(), started.get(3).getComponent().getClassName());
		assertEquals(server.base + "video/ad3.mp4", started.get(3).getDataString());

		// APPDL names another app's activity by class and passes the product path as bytes, not as
		// a string.
		assertEquals("com.skt.skaf.A000Z00040.A000Z00040", started.get(4).getComponent().getClassName());
		assertEquals("COLLABE_ACTION", started.get(4).getAction());
		assertArrayEquals("PRODUCT/0000004".getBytes(), started.get(4).getByteArrayExtra("com.skt.skaf.COL.URI"));

		assertEquals(PlayerActivity.class.getName(), started.get(5).getComponent().getClassName());
		// PLAYER first asks vodmeta.do for the metadata of VID0005, keyed by the ad AD0005.
		assertEquals("VID0005", server.requestsTo("/vodmeta.do").get(0).params.get("videoId"));
		assertEquals("AD0005", server.requestsTo("/vodmeta.do").get(0).params.get("adKey"));

		List<String> landTypes = new ArrayList<String>();
		for (AdServer.Request event : server.requestsTo("/event.do")) {
			assertEquals("C", event.params.get("EventType"));
			landTypes.add(event.params.get("LandType"));
		}
		// POPUP and APPDL report the land type Web, like WEB itself; every event is a click, C.
		assertEquals("[Web, Web, Call, Media, Web, Player]", landTypes.toString());
	}
}
