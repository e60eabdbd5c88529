/*
 * Follows the full-screen ad from the engine's request to the result that comes back. The game
 * first opens the privacy consent, then startFullScreenAd launches SKTFullScreenAdsActivity, which
 * launches the ad popup. Robolectric only records launched activities, so each one is built from
 * the intent the previous one captured, and the popup's result is handed back by hand. The second
 * test checks that with the ad disabled the bridge answers -1 and nothing is launched.
 */
package co.kr.renmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import co.kr.renmelor.ad.SKTFullScreenAdsActivity;
import co.kr.renmelor.ad.SKTPrivacyPolicyDialogActivity;

import com.weldano.tad.Ads;
import com.weldano.tad.sdk.AdPopupView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdTest {
	private Game game;

	@After
	public void close() {
		game.close();
	}

	@Test
	public void theEnginesFullScreenAdIsShownAndItsResultComesBack() throws Exception {
		AdServer server = Ads.server();
		game = new Game(false, true);
		ShadowActivity gameShadow = shadowOf(game.activity);
		// With the full-screen ad enabled, the consent activity is started for a result first.
		// Taking it off the queue leaves the ad launch as the next entry.
		assertEquals(SKTPrivacyPolicyDialogActivity.REQUEST_CODE, gameShadow.getNextStartedActivityForResult().requestCode);

		assertEquals(0, CletEntry.startFullScreenAd());
		// The ads activity is launched asynchronously, so the test waits for the launch to be
		// recorded.
		Ads.until(() -> gameShadow.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult adsIntent = gameShadow.getNextStartedActivityForResult();
		assertEquals(SKTFullScreenAdsActivity.REQUEST_CODE, adsIntent.requestCode);

		Activity ads = Robolectric.buildActivity(SKTFullScreenAdsActivity.class, adsIntent.intent).setup().get();
		Ads.until(() -> shadowOf(ads).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult popupIntent = shadowOf(ads).getNextStartedActivityForResult();
		assertEquals(84017921, popupIntent.requestCode);

		Activity popup = Robolectric.buildActivity(AdPopupView.class, popupIntent.intent).setup().get();
		Ads.until(() -> popup.findViewById(792623) != null);
		// The popup requests an ad for the FULL position, and showing the ad sends an event of
		// type I.
		assertEquals("FULL", server.requestsTo("/bin/InappRequest").get(0).params.get("AdPos"));
		Ads.until(() -> !server.requestsTo("/event.do").isEmpty());
		assertEquals("I", server.requestsTo("/event.do").get(0).params.get("EventType"));
		Ads.screenshot(popup.getWindow().getDecorView(), "full-screen-ad");

		// The banner closes itself after its exposure time and a fade that ends transparent.
		Ads.idleFor(7000);
		// After 7 s of idle time the popup has finished. The last animation on its content is the
		// fade, whose transformation at start + duration must be fully transparent.
		assertTrue(popup.isFinishing());
		View page = ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
		Animation fade = shadowOf(page).getAnimations().get(shadowOf(page).getAnimations().size() - 1);
		Transformation end = new Transformation();
		fade.getTransformation(fade.getStartTime() + fade.getDuration(), end);
		assertEquals(0f, end.getAlpha(), 0f);
		// The popup reports RESULT_OK with a BannerShowed action.
		assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
		assertEquals("BannerShowed", shadowOf(popup).getResultIntent().getAction());

		// Feeding that result into the ads activity makes it finish and pass the same action on to
		// the game.
		shadowOf(ads).receiveResult(popupIntent.intent, Activity.RESULT_OK, shadowOf(popup).getResultIntent());
		assertTrue(ads.isFinishing());
		assertEquals("BannerShowed", shadowOf(ads).getResultIntent().getAction());
	}

	@Test
	public void withoutTheFullScreenAdTheEngineHearsThereIsNone() {
		game = new Game(false, false);
		assertEquals(-1, CletEntry.startFullScreenAd());
		// The main looper is drained so that any posted launch would have run. None did, not even
		// the consent activity.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(game.activity).getNextStartedActivityForResult());
	}
}
