/*
 * Finishes the player's activity on any broadcast it receives, whatever the intent. It logs the
 * call and prints any exception instead of letting it escape onReceive.
 */
package com.weldano.tad.vodplayer.activity.vod_video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weldano.tad.vodplayer.log.Logger;

class ScreenReceiver extends BroadcastReceiver{
  final VodVideoPlayer player;

  ScreenReceiver(VodVideoPlayer player){
    super();
    this.player = player;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Logger.log("screenReceiver");
    try {
      player.activity.finish();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
