/*
 * Checks the parsing and decision rules the SDK depends on, each called directly without a server.
 * These cover XML ad answers read into an AdBundle, the cookie parser's state between answers, the
 * exposure timer's refresh, comma-separated application-status and terms answers, the SDK version
 * comparison, and how the web ad client routes links.
 */
package com.weldano.tad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.weldano.tad.sdk.exception.AdException;
import com.weldano.tad.sdk.exception.TadException;
import com.weldano.tad.sdk.net.AdResponse;
import com.weldano.tad.sdk.net.AdValidator;
import com.weldano.tad.sdk.net.InAppInfo;
import com.weldano.tad.sdk.net.MessageParser;
import com.weldano.tad.sdk.net.PolicyMessage;
import com.weldano.tad.sdk.net.PolicyStatus;
import com.weldano.tad.sdk.net.ResponseParser;
import com.weldano.tad.sdk.net.XmlParser;
import com.weldano.tad.sdk.view.ExposureTimer;
import com.weldano.tad.sdk.view.webview.PageEventListener;
import com.weldano.tad.sdk.view.webview.UrlLoadingClient;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the SDK's features rest on: reading the server's answers, the application status gate,
 * the SDK version comparison and where a web ad's links go.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

	/**
	 * Wraps the given banner elements in a Response with cookie ck and a 9-second duration, then
	 * parses it into a fresh bundle; a refused answer propagates as AdException.
	 */
	private static AdBundle parse(String banners) throws AdException {
		AdBundle bundle = new AdBundle();
		XmlParser.getInstance().parse("<?xml version=\"1.0\"?><Response><Cookie>ck</Cookie><DurTime>9</DurTime>"
				+ banners + "</Response>", bundle);
		return bundle;
	}

	@Test
	public void adAnswersAreReadWholeAndBadOnesRefused() throws Exception {
		AdBundle bundle = parse("<Banner BannerType=\"Text\" AdType=\"CALL\" idx=\"0\" AdsID=\"A1\">"
				+ "<TextInfo Title=\"T\" ADText=\"B\" ThumbnailImgUrl=\"u\" BgColor=\"2\" TitleColor=\"FF8000\"/>"
				+ "<NotifyUrl>http://h/e?a=1&amp;b=2</NotifyUrl><CALL CallNum=\"0101\"/></Banner>");
		TextBanner text = (TextBanner) bundle.getBanner(0);
		// The notify URL's &amp; is unescaped to &, and the URL becomes the banner's target.
		assertEquals("http://h/e?a=1&b=2", text.getTargetUrl());
		// The duration comes from the response-level DurTime of 9, not from the banner.
		assertEquals(9, text.getDuration());
		// BgColor 2 is kept as the plain number, while TitleColor is read as hex: FF8000 gives rgb
		// 255, 128, 0.
		assertEquals(2, text.getBgColor());
		assertEquals(Color.rgb(0xFF, 0x80, 0x00), text.getTitleColor());
		// No text colour was given, so the default dark grey of 50, 50, 50 applies.
		assertEquals(Color.rgb(50, 50, 50), text.getAdTextColor());
		assertEquals("0101", ((CallAdItem) text.getItem(0)).getPhoneNumber());

		try {
			// A Video banner type is refused.
			parse("<Banner BannerType=\"Video\" idx=\"0\"/>");
			fail();
		} catch (AdException expected) {
		}
		try {
			// A banner without BannerType or idx is refused.
			parse("<Banner AdType=\"WEB\" AdsID=\"A1\"/>");
			fail();
		} catch (AdException expected) {
		}
	}

	@Test
	public void aClickAnswerCutOffInItsCookieLeavesTheNextAnswerWithoutOne() {
		// ResponseParser is a shared instance, so this checks that a cookie from an answer cut off
		// mid-value does not carry into the next parse, which has no cookie.
		ResponseParser.getInstance().parse("<Response><Cookie>ck-click-1", new TextValue());
		TextValue cookie = new TextValue();
		ResponseParser.getInstance().parse("<Response><Code>OK</Code></Response>", cookie);
		assertNull(cookie.getValue());
	}

	@Test
	public void aRefreshedBannerInTheRollingViewIsTimedAgain() {
		Handler handler = new Handler(Looper.getMainLooper());
		ExposureTimer timer = new ExposureTimer(handler.obtainMessage(42), true);
		FrameLayout rolling = new FrameLayout(RuntimeEnvironment.getApplication());
		View banner = new View(RuntimeEnvironment.getApplication());
		rolling.addView(banner);
		timer.setExposureView(banner);
		timer.setDurationOfExposure(1000);
		timer.onRollingViewVisibilityChanged(rolling, View.VISIBLE);
		// After 1000 ms the exposure time is up, and no message 42 is left in the queue.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertFalse(handler.hasMessages(42));
		timer.refreshTimer();
		// Refreshing queues message 42 again, with the rolling view as its object.
		assertTrue(handler.hasMessages(42, rolling));
	}

	@Test
	public void onlyApprovedOrWaitingAppsGetAds() throws Exception {
		AdResponse info = new InAppInfo();
		// The fields are, in order: status, app category, banner resource, full resource and
		// result message.
		AdResponse.parse(info, "R,12,BR1,FR1,S");
		assertEquals(AdValidator.R, info.getStatus());
		assertEquals("12", info.getAppCategoryId());
		assertEquals("BR1", info.getBannerResourceId());
		assertEquals("FR1", info.getFullResourceId());
		assertEquals("S", info.getResultMessage());
		assertTrue(AdValidator.logStatus(info));

		// A status on its own leaves the later fields as empty strings, not null.
		AdResponse.parse(info, "C");
		assertTrue(AdValidator.logStatus(info));
		assertEquals("", info.getBannerResourceId());
		// An unknown status letter X is read as P, which gets no ads.
		AdResponse.parse(info, "X,12");
		assertEquals(AdValidator.P, info.getStatus());
		assertFalse(AdValidator.logStatus(info));
		AdResponse.parse(info, "E,12,,,busy");
		// Status E, and below a null response, are refused as well.
		assertFalse(AdValidator.logStatus(info));
		assertFalse(AdValidator.logStatus(null));
		try {
			// An empty answer throws instead of giving a status.
			AdResponse.parse(info, "");
			fail();
		} catch (AdException expected) {
		}
	}

	@Test
	public void termsInquiryAnswersGiveTheStatusVersionAndPolicy() throws Exception {
		MessageParser message = new PolicyMessage();
		// The fields are result code, version and policy address; code 1 means a recent version
		// exists.
		MessageParser.parse(message, "1,3.0,http://h/policy.html");
		assertEquals(PolicyStatus.RecentVersion, message.getResult());
		assertEquals("3.0", message.getVersion());
		assertEquals("http://h/policy.html", message.getPolicyUrl());

		MessageParser.parse(message, "2,,");
		assertEquals(PolicyStatus.WithdrawerThroughCSCenter, message.getResult());
		// A blank code means there is no recent version, and an unlisted code such as 7 gives
		// Unknown.
		MessageParser.parse(message, " ,1.0");
		assertEquals(PolicyStatus.NoRecentVersion, message.getResult());
		MessageParser.parse(message, "7");
		assertEquals(PolicyStatus.Unknown, message.getResult());
		try {
			// An answer that is not comma-separated text, such as an HTML page, throws
			// TadException.
			MessageParser.parse(new PolicyMessage(), "<html>");
			fail();
		} catch (TadException expected) {
		}
	}

	@Test
	public void onlyALaterMinorVersionOfTheSameMajorIsNewer() {
		// Major 2 matches and minor 40 is above 39, so 2.40 is newer; 2.39.99 has the same minor,
		// 2.38 a lower one and 3.0 a different major, so none of these counts, and neither does
		// null.
		assertTrue(SdkUpdater.isNewerVersion("2.39.37.4", "2.40"));
		assertFalse(SdkUpdater.isNewerVersion("2.39.37.4", "2.39.99"));
		assertFalse(SdkUpdater.isNewerVersion("2.39.37.4", "2.38"));
		assertFalse(SdkUpdater.isNewerVersion("2.39.37.4", "3.0"));
		assertFalse(SdkUpdater.isNewerVersion("2.39.37.4", null));
	}

	@Test
	public void aWebAdsVideoLinksPlayOtherSchemesOpenOutsideAndPagesStay() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WebView view = new WebView(activity);
		List<String> events = new ArrayList<String>();
		UrlLoadingClient client = new UrlLoadingClient(new PageEventListener() {
			@Override
			public void onExternalOpened() {
				events.add("opened");
			}

			@Override
			public void onLoadStarted() {
			}

			@Override
			public void onLoadFinished() {
			}
		});

		// A path ending in .MP4 counts as video despite the upper case and the query, and it goes
		// to IntroVideoActivity with the full address.
		assertTrue(client.shouldOverrideUrlLoading(view, "http://h/clip.MP4?x=1"));
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(IntroVideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("http://h/clip.MP4?x=1", video.getDataString());

		assertTrue(client.shouldOverrideUrlLoading(view, "market://details?id=x"));
		// A non-web scheme opens outside the WebView through ACTION_VIEW.
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

		// An https page returns false, so the WebView loads it itself and no activity starts.
		assertFalse(client.shouldOverrideUrlLoading(view, "https://h/page.html"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// There is one opened event for each link sent outside the WebView: the video and the
		// market link.
		assertEquals("[opened, opened]", events.toString());
	}
}
