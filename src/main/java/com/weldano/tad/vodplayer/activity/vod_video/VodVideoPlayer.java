/*
 * Drives one VOD ad on top of VideoCore. onCreate reads the metadata and ids from the intent,
 * builds the screen through ResController, shows a loading dialog, registers screen-off and
 * call-state listeners, and asks VideoCore to play the video. VideoCore then calls back into
 * setLoadMsg, loadingHide, starttimeSave, setComplete, uiHandle and sendErrorLog. A main-looper
 * handler carries two messages: 1 hides the toolbar after a timeout, and 2 repeats tick every half
 * second while playing. Every report goes through report, which drops it when the metadata has no
 * tag URL; onDestroy undoes the registrations made in onCreate.
 */
package com.weldano.tad.vodplayer.activity.vod_video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.weldano.tad.vodplayer.activity.vod_video.core.ControlBar;
import com.weldano.tad.vodplayer.activity.vod_video.core.TadSurfaceView;
import com.weldano.tad.vodplayer.activity.vod_video.core.VideoCore;
import com.weldano.tad.vodplayer.data.EventData;
import com.weldano.tad.vodplayer.data.MenuData;
import com.weldano.tad.vodplayer.data.MetaData;
import com.weldano.tad.vodplayer.data.RequestData;
import com.weldano.tad.vodplayer.net.TagReporter;

/**
 * The VOD ad player. It plays the video named by the intent's "metadata", offers its linked ads,
 * and reports view, click, resume, replay and finish tags to the metadata's tag URL.
 */
public class VodVideoPlayer extends VideoCore {

	/** Toolbars hide after this long without a touch, in milliseconds. */
	private static final int TOOLBAR_TIMEOUT = 5000;

	/** The seek bar and time are updated this often while playing, in milliseconds. */
	private static final int TICK = 500;

	/**
	 * setLoadMsg appends the percentage to this message.
	 */
	private static final String LOADING = "\ub3d9\uc601\uc0c1\uc744 \ubd88\ub7ec\uc624\ub294 \uc911\uc785\ub2c8\ub2e4";

	boolean clickLocked;
	boolean eventDisabled;
	boolean showExtraToolbar = true;
	boolean isShowToolBar;
	boolean resumePending;
	private boolean muted;

	/**
	 * -1 means no landscape height is known; onConfigurationChanged resets it to this value.
	 */
	int landHeight = -1;

	Resources resources;

	/** what 1 hides the toolbars, what 2 updates the seek bar and time. */
	Handler handler;

	/**
	 * A pending resume report; tick sends it once it sees playback running, then clears it so it
	 * goes out only once.
	 */
	EventData resumeEvent;

	ControlBar controller;

	TagReporter eventTracker;

	/** The linked ad chosen last. */
	MenuData adInfo;

	ResController resController;

	private MetaData metaData;

	private String videoId;

	private long startTime;

	private ProgressDialog loadingDialog;

	/**
	 * Both listeners are registered in onCreate and unregistered in onDestroy.
	 */
	private final ScreenReceiver screenReceiver = new ScreenReceiver(this);

	private final PhoneStateListener phoneListener = new VodPhoneStateListener(this);

	public VodVideoPlayer(Activity activity) {
		super(activity);
		this.resources = activity.getResources();
	}

	/**
	 * Every report passes through here, and when eventDisabled is set none of them reaches the
	 * tracker.
	 */
	private void report(EventData data) {
		if (!eventDisabled) {
			eventTracker.reportAsync(data);
		}
	}

	/**
	 * Returns zero when there is no player, for example after release or before preparing has
	 * finished.
	 */
	private int currentPosition() {
		return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
	}

	/**
	 * Removing message 2 first keeps only one tick pending, even though tick is called from the
	 * handler, starttimeSave and onResume. Once playback stops, no new tick is scheduled and the
	 * loop ends.
	 */
	private void tick() {
		handler.removeMessages(2);
		if (mediaPlayer != null && playing) {
			int position = mediaPlayer.getCurrentPosition();
			resController.seekBar.setProgress(position);
			resController.currentTimeText.setText(formatTime(position, true));
			if (resumeEvent != null) {
				report(resumeEvent);
				resumeEvent = null;
			}
			handler.sendEmptyMessageDelayed(2, TICK);
		}
	}

	/**
	 * The ad and replay buttons are locked until the video asked for plays; the link button takes
	 * the ad a locked tap offered, so it clears the lock.
	 */
	boolean isClickLocked(int id) {
		// For example, id 1 with clickLocked true gives true, and id 3 always gives false.
		return (id == 1 || id == 2) && clickLocked;
	}

	/**
	 * 1 switches the sound off or back on.
	 */
	void soundMute(int toggle) {
		// Toggle 1 flips the state and any other value turns the sound on. For example, unmuted
		// with toggle 1 becomes muted with volume 0.
		muted = (toggle == 1) ? !muted : false;
		if (mediaPlayer != null) {
			float volume = muted ? 0f : 1f;
			mediaPlayer.setVolume(volume, volume);
		}
		resController.muteButton.setTextColor(muted ? Color.GRAY : Color.WHITE);
	}

	/**
	 * Offers the linked ad at the index and reports the click.
	 */
	void clickAd(int index) {
		// index comes from an ad button's tag and must lie within menuDatas.
		adInfo = metaData.menuDatas[index];
		resController.linkText.setText(adInfo.text);
		resController.setLinkLayerVisible(true);
		// The position is in whole seconds; a click at 12,345 ms reports "12", with the ad index
		// as the extra field.
		report(new EventData("C", formatPosition(currentPosition()), String.valueOf(index)));
	}

	/**
	 * With a live player it replays from the start without preparing again; otherwise the last
	 * requested video goes through playAd.
	 */
	void restartVideo() {
		complete = false;
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(0);
			mediaPlayer.start();
			playing = true;
			// Resetting startTime makes the next view report count only this play.
			startTime = System.currentTimeMillis();
			clickLocked = false;
		} else {
			playAd(adData);
		}
	}

	/**
	 * "mm:ss", or "hh:mm:ss" with hours.
	 */
	String formatTime(int millis, boolean withHours) {
		// Example: 3,725,000 ms is 3725 seconds, which gives "01:02:05" with hours and "62:05"
		// without; the short form does not wrap minutes into hours.
		int seconds = millis / 1000;
		if (withHours) {
			return String.format("%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
		}
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * The position in whole seconds.
	 */
	String formatPosition(int millis) {
		// Truncates, so 59,999 ms gives "59".
		return String.valueOf(millis / 1000);
	}

	void seekTo(int millis) {
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(millis);
		}
	}

	void showToolbar(boolean show) {
		isShowToolBar = show;
		// Only the top toolbar fades, and showing it restarts the hide timer.
		Animation animation = show ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
		animation.setDuration(300);
		animation.setAnimationListener(new ToolbarAnimationListener(this));
		resController.topToolbar.startAnimation(animation);
		if (show) {
			startDetect();
		}
	}

	@Override
	public void startDetect() {
		// Removing first means each call restarts the full five seconds instead of queueing a
		// second hide.
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1, TOOLBAR_TIMEOUT);
	}

	@Override
	public void setLoadMsg(int percent) {
		loadingDialog.setMessage(LOADING + " " + percent + "%");
	}

	@Override
	public void loadingHide() {
		loadingDialog.dismiss();
	}

	/**
	 * The prepared video starts now, and the time is kept for the view report.
	 */
	@Override
	public void starttimeSave() {
		startTime = System.currentTimeMillis();
		if (mediaPlayer != null) {
			float volume = muted ? 0f : 1f;
			mediaPlayer.setVolume(volume, volume);
			mediaPlayer.start();
			playing = true;
			clickLocked = false;
			// The seek bar's range is the duration in milliseconds, matching the positions tick
			// sets.
			resController.seekBar.setMax(duration);
			tick();
		}
	}

	@Override
	public void setComplete() {
		handler.removeMessages(2);
		resController.setEndLayerVisible(true);
		clickLocked = false;

		// playtime is wall-clock seconds since startTime, pauses included; a play started at
		// 10,000 ms and completed at 41,500 ms gives 31.
		EventData view = new EventData("V");
		view.assetId = videoId;
		view.playtime = (int) ((System.currentTimeMillis() - startTime) / 1000);
		report(view);
		// The finish report carries the full duration and an empty reason; sendErrorLog uses the
		// same type with the reason "error".
		report(new EventData("F", formatPosition(duration), ""));
	}

	@Override
	public void uiHandle(int state) {
		if (state == 1) {
			// State 1 shows a short toast, and other states do nothing here.
			Toast.makeText(activity, "\ub3d9\uc601\uc0c1\uc744 \uc7ac\uc0dd\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void sendErrorLog() {
		report(new EventData("F", formatPosition(currentPosition()), "error"));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = activity.getIntent();
		metaData = intent.getParcelableExtra("metadata");
		videoId = intent.getStringExtra("videoId");
		RequestData requestData = new RequestData(intent.getStringExtra("appId"), intent.getStringExtra("adKey"),
				intent.getStringExtra("ca"), videoId);
		eventTracker = new TagReporter(requestData, metaData.tagURL);
		// An empty or null tag URL turns every report off.
		eventDisabled = TextUtils.isEmpty(metaData.tagURL);

		// The handler runs on the main looper so that tick and showToolbar touch views on the UI
		// thread.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					showToolbar(false);
				} else if (msg.what == 2) {
					tick();
				}
			}
		};

		TadSurfaceView surface = new TadSurfaceView(activity);
		surface.setOnTouchListener(new VideoTouchListener(this));
		coverView = new View(activity);
		coverView.setBackgroundColor(Color.BLACK);
		ButtonClickListener clickListener = new ButtonClickListener(this);
		resController = new ResController(activity, surface, coverView, metaData.menuDatas, clickListener);
		// forceExtraToolbar is on only for scenario number 1.
		resController.forceExtraToolbar = metaData.scenarioNo == 1;
		resController.titleText.setText(metaData.videoTitle);
		resController.seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
		controller = new ControlBar(activity, this, resController.closeButton, resController.replayButton,
				resController.muteButton);
		// Must come before playAd so that VideoCore has a surface whose callback can start a
		// pending video.
		setSurfaceView(surface);
		activity.setContentView(resController.root);

		loadingDialog = new ProgressDialog(activity);
		loadingDialog.setMessage(LOADING);
		loadingDialog.setCancelable(true);
		// Cancelling the dialog hands control to VodVideoCancelListener.
		loadingDialog.setOnCancelListener(new VodVideoCancelListener(this));
		loadingDialog.show();

		// Screen-off broadcasts and call-state changes go to the listeners created with this
		// player.
		activity.registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		// If the surface is not ready yet, playAd only records the video as pending.
		playAd(metaData.videoURL);
	}

	@Override
	public void onDestroy() {
		// Clears both kinds of pending message, so no tick or hide runs after teardown.
		handler.removeCallbacksAndMessages(null);
		loadingDialog.dismiss();
		release();
		activity.unregisterReceiver(screenReceiver);
		((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener,
				PhoneStateListener.LISTEN_NONE);
	}

	@Override
	public void onPause() {
		// Only a video that is actually playing is marked, so onResume does not start one that was
		// already stopped.
		if (mediaPlayer != null && playing) {
			mediaPlayer.pause();
			playing = false;
			resumePending = true;
		}
	}

	/**
	 * A video paused with the activity goes on; a seek after that is reported as P.
	 */
	@Override
	public void onResume() {
		// A completed video is not started again on resume.
		if (mediaPlayer != null && resumePending && !complete) {
			mediaPlayer.start();
			playing = true;
			tick();
		}
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onUserInteraction() {
		// A touch extends the timer only while the toolbar is shown.
		if (isShowToolBar) {
			startDetect();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape height depends on the configuration, so it is forgotten after each change.
		landHeight = -1;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves every key unhandled by the player.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
