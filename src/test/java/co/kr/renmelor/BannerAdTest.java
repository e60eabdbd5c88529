/*
 * Starts the game with the banner ad enabled and checks that the engine's display is laid out
 * around the banner. It then toggles the banner through BannerAd and waits for the ad server's
 * banner to show. The Game is closed after the test.
 */
package co.kr.renmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import adserver.AdServer;

import co.kr.renmelor.ad.BannerAd;

import com.weldano.tad.AdView;
import com.weldano.tad.Ads;
import com.weldano.tad.sdk.view.RollingView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
	private Game game;

	@After
	public void close() {
		game.close();
	}

	@Test
	public void theGameLeavesRoomForTheBannerWhichShowsTheAdServersBanners() throws Exception {
		AdServer server = Ads.server();
		game = new Game(true, false);
		game.startEngine();
		// 854x480 is a display BannerAd knows: a 426x204 LCD, 72 pixels down for the top banner.
		String lines = game.output();
		assertTrue(lines, lines.contains("nativeInitDisplay 854 480 5 6 5 0 426 204 1 72 0 2.000 0 1 0 0"));

		// The banner's AdView is found under view id 1, and the wait below polls inside it.
		AdView adView = (AdView) game.activity.findViewById(1);
		assertTrue(BannerAd.isShown());
		BannerAd.hide();
		assertFalse(BannerAd.isShown());
		BannerAd.show();
		assertTrue(BannerAd.isShown());

		// A RollingView only appears under the AdView once the server has answered. The first
		// InappRequest must carry the APPID extra that Game puts in the intent.
		Ads.until(() -> Ads.child(adView, RollingView.class) != null);
		assertEquals("YOUR_APP_ID", server.requestsTo("/bin/InappRequest").get(0).params.get("AppID"));
		Ads.screenshot(game.activity.getWindow().getDecorView(), "banner-in-game");
	}
}
