/*
 * When the closing animation ends, the activity is cleaned up, the host gets RESULT_OK with an
 * intent whose action is the result state's text, and the host finishes.
 */
package com.weldano.tad.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.animation.Animation;

class FullPageAnimationListener implements Animation.AnimationListener {

    final FullPageActivity activity;

    FullPageAnimationListener(FullPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.cleanUp();
        // resultState becomes BannerShowed in the handler once the full page is shown.
        Intent result = new Intent().setAction(activity.resultState.toString());
        activity.hostActivity.setResult(Activity.RESULT_OK, result);
        activity.hostActivity.finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
