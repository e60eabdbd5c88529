/*
 * Builds an AdView with the SDK that ships in the app and waits until it has drawn its fallback
 * display: placeholder, bitmap banner and logo, in that order. It reads the view's private
 * controller by reflection to check that the render manager exists and the controller is active.
 */
package com.weldano.tad;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.weldano.tad.sdk.view.BitmapBannerView;
import com.weldano.tad.sdk.view.LogoImageView;
import com.weldano.tad.sdk.view.PlaceholderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {

	@Test
	public void createAdViewRunsTheBuiltInSdkUpToTheHouseBanner() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		AdView adView = AdView.createAdView(activity);
		AdController controller = ReflectionHelpers.getField(adView, "controller");

		// Up to 500 rounds of idling and 10 ms sleeps, about five seconds in all, let the SDK's
		// background work post its three children.
		for (int i = 0; i < 500 && adView.getChildCount() < 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertNotNull(controller.renderManager);
		assertTrue(controller.active);
		assertTrue(adView.getChildAt(0) instanceof PlaceholderView);
		assertTrue(adView.getChildAt(1) instanceof BitmapBannerView);
		assertTrue(adView.getChildAt(2) instanceof LogoImageView);
	}
}
