/*
 * Follows video ads into IntroVideoActivity from three starts: a MEDIA banner's click, a bare
 * video id, and an intent with no address. The helpers build the player activity, find its first
 * content layout, and wait on the shadowed VideoView until the activity has set its prepared
 * listener. The tests then drive preparation and completion by hand.
 */
package com.weldano.tad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.weldano.tad.sdk.IntroVideoActivity;
import com.weldano.tad.sdk.view.WrapperView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The video ad, from a MEDIA banner's click through IntroVideoActivity to the video's end.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {
	private AdServer server;

	@Before
	public void start() throws Exception {
		server = Ads.server();
	}

	private Activity play(Intent intent) {
		// Builds the player through create, start and resume without keeping the controller, for
		// tests that need no later lifecycle steps.
		return Robolectric.buildActivity(IntroVideoActivity.class, intent).setup().get();
	}

	private static FrameLayout layout(Activity player) {
		return (FrameLayout) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static ShadowVideoView video(Activity player) throws Exception {
		VideoView view = Ads.child(layout(player), VideoView.class);
		// The listener is set some time after setup, so the helper waits for it instead of reading
		// it at once.
		Ads.until(() -> shadowOf(view).getOnPreparedListener() != null);
		return shadowOf(view);
	}

	@Test
	public void aMediaBannersVideoPlaysToItsEndAndThePlayerCloses() throws Exception {
		server.bandAdTypes = Arrays.asList("MEDIA");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdView adView = AdView.createAdView(activity);
		activity.setContentView(adView);
		// With a single banner the answer is shown in a WrapperView, not a RollingView, and its
		// first child is the banner to click.
		Ads.until(() -> Ads.child(adView, WrapperView.class) != null);
		((ViewGroup) Ads.child(adView, WrapperView.class)).getChildAt(0).performClick();
		Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();

		// The controller is kept here, unlike in play, so the test can pause and resume the
		// player.
		ActivityController<IntroVideoActivity> controller = Robolectric.buildActivity(IntroVideoActivity.class, intent).setup();
		Activity player = controller.get();
		ShadowVideoView video = video(player);
		// The address ends in ad0 because the only banner has index 0.
		assertEquals(server.base + "video/ad0.mp4", video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		TextView progress = Ads.child(layout(player), TextView.class);
		// The progress text shows while the video is still preparing.
		assertEquals(View.VISIBLE, progress.getVisibility());

		// Calling the prepared listener by hand plays the part of the video becoming ready, which
		// hides the progress text.
		video.getOnPreparedListener().onPrepared(null);
		assertEquals(View.GONE, progress.getVisibility());
		// a video left and returned to plays on
		controller.pause().resume();
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertFalse(player.isFinishing());
		// Completion is what finishes the player; until then it stays open.
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
	}

	@Test
	public void aVideoIdIsPlayedFromTheVideoPage() throws Exception {
		// Data with no scheme is taken as a video id.
		Intent intent = new Intent(null, Uri.parse("VID0042"), RuntimeEnvironment.getApplication(), IntroVideoActivity.class);
		Activity player = play(intent);
		// The id is appended as video_id to the video page address from ServerConfig.
		assertEquals(server.base + "video.do?site_id=google&video_id=VID0042", video(player).getVideoURIString());
		video(player).getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
	}

	@Test
	public void aVideoWithoutAnAddressShowsTheErrorWhoseButtonClosesThePlayer() throws Exception {
		// With no data the player has no video to open.
		Activity player = play(new Intent(RuntimeEnvironment.getApplication(), IntroVideoActivity.class));
		Ads.until(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertFalse(player.isFinishing());
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button's finish may be posted, so the test waits for it instead of checking at once.
		Ads.until(player::isFinishing);
	}
}
