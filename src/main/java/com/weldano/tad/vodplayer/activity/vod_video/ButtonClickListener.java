/*
 * Routes clicks on the player's buttons by view id to actions on the shared VodVideoPlayer. It
 * reads and writes the clickLocked flag so that the ad, replay and ad-play actions run only while
 * the flag is unset. Any exception thrown by an action is caught and printed, so a failing click
 * never leaves onClick.
 */
package com.weldano.tad.vodplayer.activity.vod_video;

import android.view.View;

import com.weldano.tad.vodplayer.data.EventData;

/**
 * 사용자가 특정 버튼을 눌렀을 때 이벤트를 처리한다
 *
 */
class ButtonClickListener implements View.OnClickListener {

  final VodVideoPlayer player;

  ButtonClickListener(VodVideoPlayer player) {
    this.player = player;
  }

  @Override
  public void onClick(View v) {
    try {
      // The flag is overwritten from isClickLocked for this id before any case checks it. Cases 1
      // to 3 then set it to true themselves.
      player.clickLocked = player.isClickLocked(v.getId());

      switch (v.getId()) {
        case 100: // 음소거 버튼
          player.soundMute(1);
          break;
        case 99: // 플레이어 종료버튼
          player.activity.finish();
          break;
        case 1: // 광고 선택
          if (!player.clickLocked) {
            player.clickLocked = true;
            // A null tag or a non-numeric tag throws here, and the catch below swallows it,
            // leaving clickLocked true.
            player.clickAd(Integer.valueOf(v.getTag().toString()));
          }
          break;
        // Replays from the start. The seek bar and time label are reset to zero, handler message 2
        // is queued after 500 ms, and the end layer is hidden both before and after the restart.
        case 2:
          if (!player.clickLocked) {
            player.clickLocked = true;
            player.startDetect();
            player.resController.setEndLayerVisible(false);
            player.restartVideo();
            player.resController.seekBar.setProgress(0);
            player.resController.currentTimeText.setText(player.formatTime(0, true));
            player.handler.sendEmptyMessageDelayed(2, 500L);
            player.resController.setEndLayerVisible(false);
            if (player.resController.overlayView != null) {
              player.resController.overlayView.setVisibility(View.GONE);
            }
            if (!player.eventDisabled) {
              player.eventTracker.reportAsync(new EventData("R"));
            }
          }
          break;
        case 3:
          if (!player.clickLocked) {
            player.clickLocked = true;
            // Clearing showExtraToolbar makes ToolbarAnimationListener skip the extra toolbar
            // unless resController.forceExtraToolbar is set.
            player.showExtraToolbar = false;
            player.resController.setLinkLayerVisible(false);
            player.resController.adText.setText(player.adInfo.text);
            player.playAd(player.adInfo.adUrl);
          }
          break;
        default:
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
