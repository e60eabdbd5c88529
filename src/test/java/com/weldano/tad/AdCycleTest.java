/*
 * Puts an AdView on screen over a Robolectric activity and follows it through the server's ad
 * answers: the request it sends, the banners it rolls, the impression and click events it reports,
 * and the next request it makes or holds back by application status. Each test starts from a
 * cleared request log, status C, ads switched on and a reset SDK context. The listener's callbacks
 * are collected in heard.
 */
package com.weldano.tad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.weldano.tad.sdk.AdListener;
import com.weldano.tad.sdk.AdListenerResponse;
import com.weldano.tad.sdk.config.AdConfigManager;
import com.weldano.tad.sdk.view.BandImageBannerView;
import com.weldano.tad.sdk.view.RollingView;
import com.weldano.tad.sdk.view.TextBannerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The banner cycle of an AdView on screen, against the ad-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdCycleTest {
	private AdServer server;
	private Activity activity;
	private AdView adView;
	private final List<String> heard = new ArrayList<String>();

	@Before
	public void start() throws Exception {
		server = Ads.server();
		// The log is cleared and every switch reset here, so counts such as size() == 2 below see
		// only this test's calls and settings.
		server.requests.clear();
		server.status = "C";
		server.noAd = false;
		server.failAds = false;
		// SdkContext is process-wide, so state left by an earlier test would otherwise change how
		// this AdView starts.
		Ads.resetSdk();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void showAdView() {
		adView = AdView.createAdView(activity);
		// Each success adds "received" and each failure adds the error's enum name, so heard reads
		// like [received] or [NO_AD].
		adView.setAdListener(new AdListener() {
			@Override
			public void onReceiveAd() {
				heard.add("received");
			}

			@Override
			public void onFailedToReceiveAd(AdListenerResponse errorCode) {
				heard.add(errorCode.name());
			}
		});
		activity.setContentView(adView);
	}

	private RollingView rollingView() {
		return Ads.child(adView, RollingView.class);
	}

	private Map<String, String> lastEvent() {
		// Returns the parameters of the newest /event.do call, or null before any event has been
		// sent.
		List<AdServer.Request> events = server.requestsTo("/event.do");
		return events.isEmpty() ? null : events.get(events.size() - 1).params;
	}

	@Test
	public void theAnswerRollsImageAndTextBannersCountingImpressionsAndClicks() throws Exception {
		showAdView();
		Ads.until(() -> rollingView() != null);
		assertEquals("[received]", heard.toString());
		Map<String, String> request = server.requestsTo("/bin/InappRequest").get(0).params;
		assertEquals("YOUR_APP_ID", request.get("AppID"));
		assertEquals("2.39.37.4", request.get("SDK"));
		assertEquals("WCDMA", request.get("Network"));

		RollingView rolling = rollingView();
		// Child 0 of the roll wraps the image banner and child 1 the text banner; each banner sits
		// one level down inside its own group.
		assertTrue(((ViewGroup) rolling.getChildAt(0)).getChildAt(0) instanceof BandImageBannerView);
		TextBannerView text = (TextBannerView) ((ViewGroup) rolling.getChildAt(1)).getChildAt(0);

		// 4 seconds for 2 banners: the text banner rolls in after 2 and counts an impression.
		Ads.idleFor(2100);
		// 2100 ms is the 2 s slot plus 100 ms of slack, so displayed child 1 is the text banner.
		assertEquals(1, rolling.getDisplayedChild());
		Ads.until(() -> lastEvent() != null);
		assertEquals("I", lastEvent().get("EventType"));
		// The impression names slot 2, the second banner, with kind ad.
		assertEquals("2", lastEvent().get("slot"));
		assertEquals("ad", lastEvent().get("kind"));
		Ads.screenshot(adView, "banner-text");

		text.performClick();
		Intent landing = shadowOf(activity.getApplication()).getNextStartedActivity();
		// The landing address carries the cookie from the ad answer, which starts with ck-ad-.
		assertTrue(landing.getDataString().startsWith(server.base + "landing.html?ad=1&from=tad&ca=ck-ad-"));
		Ads.until(() -> "C".equals(lastEvent().get("EventType")));
		// Once the click event is answered, the stored cookie is replaced by one starting with
		// ck-click-.
		Ads.until(() -> AdConfigManager.getInstance().loadCookie(activity).startsWith("ck-click-"));
	}

	@Test
	public void approvedAppsGetTheNextAdAfterTheRoll() throws Exception {
		showAdView();
		Ads.until(() -> rollingView() != null);
		// 4100 ms lets the whole 4 s roll end; with status C a second ad request follows a single
		// appinfo.do check.
		Ads.idleFor(4100);
		Ads.until(() -> server.requestsTo("/bin/InappRequest").size() == 2);
		assertEquals(1, server.requestsTo("/appinfo.do").size());
	}

	@Test
	public void appsStillBeingProcessedGetNoFurtherAd() throws Exception {
		server.status = "P";
		showAdView();
		Ads.until(() -> rollingView() != null);
		Ads.idleFor(4100);
		Ads.until(() -> server.requestsTo("/appinfo.do").size() == 1);
		// The appinfo.do answer was P, and a further second passes without any second ad request.
		Ads.idleFor(1000);
		assertEquals(1, server.requestsTo("/bin/InappRequest").size());
	}

	@Test
	public void theListenerHearsWhenThereIsNoAdOrTheServerFails() throws Exception {
		server.noAd = true;
		showAdView();
		Ads.until(() -> heard.contains("NO_AD"));

		server.noAd = false;
		server.failAds = true;
		// The second AdView replaces the first as content; heard keeps its earlier entries, so the
		// wait looks for NETWORK_ERROR being added.
		showAdView();
		Ads.until(() -> heard.contains("NETWORK_ERROR"));
	}
}
