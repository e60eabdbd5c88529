/*
 * Applies the final visibility of the toolbars when the show or hide animation ends. The top
 * toolbar follows player.isShowToolBar, and the extra toolbar follows it only when
 * showExtraToolbar or forceExtraToolbar is set.
 */
package com.weldano.tad.vodplayer.activity.vod_video;

import android.view.View;
import android.view.animation.Animation;

import com.weldano.tad.vodplayer.log.Logger;

/**
 * 비디오 컨트롤 바가 보이거나 감출때 발생하는 이벤트를 처리한다
 *
 */
class ToolbarAnimationListener implements Animation.AnimationListener {

  final VodVideoPlayer player;

  ToolbarAnimationListener(VodVideoPlayer player) {
    this.player = player;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    Logger.log("onAnimationEnd-mIsShowToolBar:" + player.isShowToolBar);
    try {
      if (player.isShowToolBar) {
        player.resController.topToolbar.setVisibility(View.VISIBLE);
        if (player.showExtraToolbar || player.resController.forceExtraToolbar) {
          player.resController.extraToolbar.setVisibility(View.VISIBLE);
        }
        // Detection restarts only while the media is actually playing, so showing the toolbar over
        // a paused video does not restart it.
        if (player.mediaPlayer != null && player.mediaPlayer.isPlaying()) {
          player.startDetect();
        }
      } else {
        player.resController.topToolbar.setVisibility(View.INVISIBLE);
        if (player.showExtraToolbar || player.resController.forceExtraToolbar) {
          player.resController.extraToolbar.setVisibility(View.INVISIBLE);
        }
        // Removing message 1 means nothing queued under that id fires while the toolbar is hidden;
        // VideoTouchListener removes the same message.
        player.handler.removeMessages(1);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }
}
