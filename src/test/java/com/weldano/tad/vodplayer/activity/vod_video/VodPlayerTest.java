package com.weldano.tad.vodplayer.activity.vod_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.weldano.tad.AdView;
import com.weldano.tad.Ads;
import com.weldano.tad.sdk.view.WrapperView;
import com.weldano.tad.vodplayer.VODPlayerMain;
import com.weldano.tad.vodplayer.activity.PlayerActivity;
import com.weldano.tad.vodplayer.data.MetaData;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The VOD ad: PlayerActivity playing a PLAYER banner's video, its controls and its tag reports.
 */
@RunWith(RobolectricTestRunner.class)
public class VodPlayerTest {
	private AdServer server;
	private ActivityController<PlayerActivity> controller;
	private PlayerActivity activity;
	/**
	 * Read by reflection from the activity's playerBase field in open, so it is null until open
	 * runs.
	 */
	private VodVideoPlayer player;

	@Before
	public void start() throws Exception {
		server = Ads.server();
		// Clearing here makes server.tags.get(0) in the assertions this test's first report.
		server.tags.clear();
	}

	private static void playable(String url, int duration) {
		// MediaInfo takes the duration in milliseconds and a preparation delay of 0. It must be
		// registered before the player opens that URL.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(duration, 0));
	}

	/** Opens the player from the started intent, turned as its manifest entry asks, and gives it its surface. */
	private void open(Intent intent) throws Exception {
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
		// The qualifiers are set before the activity is built, so it is created in its manifest
		// orientation.
		RuntimeEnvironment.setQualifiers(info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "+land" : "+port");
		controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		activity = controller.get();
		player = ReflectionHelpers.getField(activity, "playerBase");
		// Emits an 800x480 surface. The later touch at 400,240 lands at its centre.
		shadowOf(player.surfaceView).getFakeSurfaceHolder().emitSurfaceChanged(0, 800, 480);
	}

	private void adStarted(String videoId) throws Exception {
		new VODPlayerMain().adStart(RuntimeEnvironment.getApplication(), "ck-ad-0000000000000001_AD0001", "AD0001",
				"YOUR_APP_ID", videoId, "Video title");
		// The intent is only peeked here; getNextStartedActivity then takes it off the queue for
		// open.
		Ads.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private void untilTagged(String tag) throws Exception {
		// Matches on a substring anywhere in any recorded body, not on a whole report.
		Ads.until(() -> server.tags.stream().anyMatch(body -> body.contains(tag)));
	}

	@Test
	public void aPlayerBannersVideoPlaysToItsEndWithItsViewAndFinishTags() throws Exception {
		// With one PLAYER banner, the ad document gives index 0 the action Url VID0000 and
		// MediaType video0, and AdsID AD0000. These become the played video, the title and the tag
		// header checked below.
		server.bandAdTypes = Arrays.asList("PLAYER");
		playable(server.videoUrl("VID0000"), 3000);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AdView adView = AdView.createAdView(host);
		host.setContentView(adView);
		Ads.until(() -> Ads.child(adView, WrapperView.class) != null);
		((ViewGroup) Ads.child(adView, WrapperView.class)).getChildAt(0).performClick();
		Ads.until(() -> shadowOf(host.getApplication()).peekNextStartedActivity() != null);
		open(shadowOf(host.getApplication()).getNextStartedActivity());

		Ads.until(() -> player.playing);
		assertEquals("video0", player.resController.titleText.getText().toString());
		// 3100 ms runs past the 3000 ms length registered above, so playback reaches its end.
		Ads.idleFor(3100);
		assertTrue(player.complete);
		assertEquals(View.VISIBLE, player.resController.endLayer.getVisibility());
		String header = "YOUR_APP_ID|AD0000|";
		untilTagged("|VID0000|V|");
		untilTagged("|VID0000|F|");
		assertTrue(server.tags.get(0).startsWith(header));
	}

	@Test
	public void theControlsMuteSeekPlayALinkedAdReplayAndClose() throws Exception {
		// The metadata answer names VID0100-ad1 as "Linked ad 1", so both the main video and its
		// first linked ad need lengths.
		playable(server.videoUrl("VID0100"), 10000);
		playable(server.videoUrl("VID0100-ad1"), 2000);
		adStarted("VID0100");
		Ads.until(() -> player.playing);

		player.resController.muteButton.performClick();
		assertEquals(0f, shadowOf(player.mediaPlayer).getLeftVolume(), 0f);

		controller.pause().resume();
		player.resController.seekBar.setProgress(4000);
		// setProgress alone does not call onStopTrackingTouch, so the listener is called directly
		// to perform the seek.
		new SeekBarChangeListener(player).onStopTrackingTouch(player.resController.seekBar);
		Ads.until(() -> player.mediaPlayer.getCurrentPosition() >= 4000);
		Ads.idleFor(600);
		untilTagged("|P|");

		// A touch on the video shows the linked ads; a second tap on an ad waits for a video to play.
		player.surfaceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 240, 0));
		Ads.idleFor(400);
		ViewGroup menus = player.resController.extraToolbar;
		assertEquals(View.VISIBLE, menus.getVisibility());
		menus.getChildAt(0).performClick();
		menus.getChildAt(1).performClick();
		assertEquals(View.VISIBLE, player.resController.linkLayer.getVisibility());
		assertEquals("Linked ad 1", player.resController.linkText.getText().toString());
		untilTagged("|C|");
		player.resController.linkButton.performClick();
		// adData holds the URL now playing, so this waits until the linked ad itself has started.
		Ads.until(() -> player.playing && server.videoUrl("VID0100-ad1").equals(player.adData));
		// 2100 ms outlasts the 2000 ms linked ad.
		Ads.idleFor(2100);
		assertTrue(player.complete);

		player.resController.replayButton.performClick();
		assertTrue(player.playing);
		untilTagged("|R|");

		player.resController.closeButton.performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void metadataWithoutMenusCrossesAParcel() {
		Parcel parcel = Parcel.obtain();
		new MetaData().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// A MetaData written with no menus reads back with menuDatas null.
		assertNull(((MetaData) MetaData.CREATOR.createFromParcel(parcel)).menuDatas);
	}

	@Test
	public void aVideoThatCannotBePlayedReportsTheErrorAndCloses() throws Exception {
		// VID0404 has no media info registered, so the player cannot play it.
		adStarted("VID0404");
		Ads.until(activity::isFinishing);
		untilTagged("|F|");
		// The first report's body ends with the error marker.
		assertTrue(server.tags.get(0).endsWith("|error"));
	}
}
