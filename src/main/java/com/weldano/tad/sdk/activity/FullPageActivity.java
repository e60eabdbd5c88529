/*
 * Drives a full-page banner inside a host activity, using a worker thread and a handler. onCreate
 * picks the image type from the screen shape and creates the layout, the handler and a controller
 * that share one task queue. It then starts an AdConnectorThread that drains that queue, posts a
 * progress dialog and starts FullPageInitThread. Work reaches the worker through execute. finish
 * and onDestroy both end in cleanUp, which runs its teardown only once.
 */
package com.weldano.tad.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.weldano.tad.sdk.AdBannerController;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.WorkTask;
import com.weldano.tad.sdk.action.ActionFactory;
import com.weldano.tad.sdk.action.AdAction;
import com.weldano.tad.sdk.view.FullPageLayout;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Full-page banner shown in AdPopupView. A worker thread fetches the ad and its images, the handler
 * shows it, and a click, the exposure time or the back key closes it with a fade.
 */
public class FullPageActivity implements PopupDelegate {

    /**
     * The host activity that receives the layout and is finished when the popup closes.
     */
    final Activity hostActivity;

    Handler handler;

    /**
     * Shares the queue the worker drains; onBannerShown reads the first item of its banner.
     */
    AdBannerController adConnector;

    /**
     * 0 loads only the full image (landscape), 1 only the thumbnail (portrait).
     */
    int imageType;

    ResultState resultState = ResultState.BannerNotShowed;

    /**
     * A click starts the layout's closing animation, with a FullPageAnimationListener bound to
     * this object.
     */
    View.OnClickListener clickListener;

    FullPageLayout fullPageContainer;

    Dialog progressDialog;

    /**
     * Cancelling the progress dialog ends the popup through finish.
     */
    DialogInterface.OnCancelListener cancelListener;

    /**
     * Holds WorkTask items; execute only offers, and the unbounded LinkedBlockingQueue never
     * refuses one.
     */
    private final BlockingQueue queue = new LinkedBlockingQueue();

    private AdConnectorThread connector;

    /**
     * Set by cleanUp, so a finish followed by onDestroy tears down only once.
     */
    private boolean closed;

    public FullPageActivity(Activity activity) {
        this.hostActivity = activity;
    }

    boolean isClosed() {
        return closed;
    }

    void execute(WorkTask task) {
        queue.offer(task);
    }

    /**
     * Stops the worker and the progress dialog; runs once.
     */
    void cleanUp() {
        if (closed) {
            return;
        }
        closed = true;
        if (connector != null) {
            connector.interrupt();
        }
        if (handler != null) {
            // Passing null removes every pending callback and message, so nothing queued on the
            // handler runs after close.
            handler.removeCallbacksAndMessages(null);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Nulled so onBannerShown and a later cleanUp skip the dismissal.
            progressDialog = null;
        }
        if (adConnector != null) {
            adConnector.close();
        }
    }

    void finish() {
        cleanUp();
        // cleanUp runs first, so the worker is interrupted before the host goes; the later
        // onDestroy call then returns at once.
        hostActivity.finish();
    }

    /**
     * The banner is on screen: the spinner goes and the impression is counted.
     */
    void onBannerShown() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // The action for item 0 of the loaded banner sends the impression; when the factory
        // returns null, nothing is sent.
        AdAction action = ActionFactory.getInstance().createAction(hostActivity, adConnector,
                adConnector.getBanner().getBanner(0));
        if (action != null) {
            action.sendImpression();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DisplayMetrics metrics = hostActivity.getResources().getDisplayMetrics();
        // For example, 720x1280 portrait gives 1 and 1280x720 landscape gives 0; a square screen
        // counts as landscape.
        imageType = metrics.widthPixels < metrics.heightPixels ? 1 : 0;

        fullPageContainer = new FullPageLayout(hostActivity);
        hostActivity.setContentView(fullPageContainer);

        handler = new FullPageHandler(this);
        adConnector = new AdBannerController(queue);
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullPageContainer.onDestroyViewLifeCycle(new FullPageAnimationListener(FullPageActivity.this));
            }
        };
        cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        };

        // The worker starts before the init thread, so it is already draining the queue when that
        // thread begins.
        connector = new AdConnectorThread(this, "T Ad Connector", queue);
        connector.start();
        handler.post(new ProgressDialogRunnable(this));
        new FullPageInitThread(this).start();
        Logger.info("*full page created");
    }

    @Override
    public void onDestroy() {
        cleanUp();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the popup at once, without the fade, and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onUserInteraction() {
    }
}
