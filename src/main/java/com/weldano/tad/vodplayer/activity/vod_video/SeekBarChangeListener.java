/*
 * Keeps the player in step with the seek bar. Any progress change, from the user or not, hides the
 * end layer, and releasing the thumb seeks the player to the chosen progress.
 */
package com.weldano.tad.vodplayer.activity.vod_video;

import android.view.View;
import android.widget.SeekBar;

import com.weldano.tad.vodplayer.data.EventData;
import com.weldano.tad.vodplayer.log.Logger;

/**
 * Seekbar의 이벤트를 처리한다
 *
 */
class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

  final VodVideoPlayer player;

  SeekBarChangeListener(VodVideoPlayer player) {
    this.player = player;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    player.resController.setEndLayerVisible(false);
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    Logger.log("onAnimationEnd-onStopTrackingTouch:");
    try {
      // When playback is stopped, detection is restarted and handler message 2 is queued after 500
      // ms before seeking. This is the same sequence the replay button uses.
      if (player.mediaPlayer != null && !player.mediaPlayer.isPlaying()) {
        player.startDetect();
        player.handler.sendEmptyMessageDelayed(2, 500L);
        player.resController.setEndLayerVisible(false);
      }
      player.seekTo(seekBar.getProgress());
      if (player.resController.overlayView != null) {
        player.resController.overlayView.setVisibility(View.GONE);
      }
      // A pending resume is consumed once: the flag is cleared, and a P event is built from the
      // position that is read after seekTo has been called.
      if (player.resumePending && player.mediaPlayer != null) {
        player.resumePending = false;
        player.resumeEvent = new EventData("P", player
            .formatPosition(player.mediaPlayer.getCurrentPosition()), "");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
