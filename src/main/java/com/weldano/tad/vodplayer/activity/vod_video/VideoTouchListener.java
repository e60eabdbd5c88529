/*
 * Toggles the toolbar on touches over the video, but only in landscape and only while media is
 * playing or no media player exists. A down touch shows a hidden toolbar. With the toolbar shown,
 * a down touch in the middle band hides it, while touches in the top and bottom zones are ignored.
 */
package com.weldano.tad.vodplayer.activity.vod_video;

import android.content.res.Configuration;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import com.weldano.tad.vodplayer.activity.vod_video.core.TouchZone;
import com.weldano.tad.vodplayer.log.Logger;

/**
 * Toolbar show event listener
 *
 */
class VideoTouchListener implements View.OnTouchListener {

  final VodVideoPlayer player;

  VideoTouchListener(VodVideoPlayer player){
    this.player = player;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    Logger.log("mVideoTouchListener-mIsShowToolBar:" + player.isShowToolBar);
    try {
      if ((player.mediaPlayer == null || player.mediaPlayer.isPlaying()) && Configuration.ORIENTATION_LANDSCAPE == player.resources
          .getConfiguration().orientation) {
        // A negative landHeight means it has not been measured yet, so the display height is read
        // on the first such touch and reused after that.
        if (player.landHeight < 0) {
          Display display = player.activity.getWindowManager().getDefaultDisplay();
          player.landHeight = display.getHeight();
        }

        Logger.log("landHeight:" + player.landHeight);

        if (!player.isShowToolBar) { // Hiding -> show
          if (event.getAction() == MotionEvent.ACTION_DOWN) {
            player.showToolbar(true);
          }
        } else { // showing -> hide, except on the top and bottom zones
          // For example, with landHeight 1080, a touch is passed on when y <= TOP_ZONE or y > 1080
          // - BOTTOM_ZONE.
          if ((event.getY() <= TouchZone.TOP_ZONE || event.getY() > (player.landHeight - TouchZone.BOTTOM_ZONE))) {
            return false;
          }
          // Message 1 is removed for any action in the middle band, not only for ACTION_DOWN.
          player.handler.removeMessages(1);
          if (event.getAction() == MotionEvent.ACTION_DOWN) {
            player.showToolbar(false);
          }
        }

      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Returning false leaves every touch unconsumed, so the view still handles it.
    return false;
  }
}
