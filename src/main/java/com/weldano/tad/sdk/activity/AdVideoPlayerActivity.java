/*
 * Plays a video inside a host activity, which forwards its lifecycle and input here. onCreate
 * builds a black frame with a centred VideoView and a progress line, then starts one AsyncTask
 * chosen by the data URI. The task holds this object and uses updateProgress and finish, and its
 * listeners do too. onDestroy cancels that task and stops playback. Pause and resume restart the
 * video only when onPause stopped it.
 */
package com.weldano.tad.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Video ad shown in IntroVideoActivity. The intent's data is a URL or path, played as it is, or a
 * bare video id, whose address is looked up first; the activity closes when the video ends.
 */
public class AdVideoPlayerActivity implements PopupDelegate {

    /**
     * The host activity, cast back to Activity for setContentView, getIntent and finish.
     */
    final Context context;

    CharSequence errorTitle = "\uc54c\ub9bc";
    CharSequence errorMessage = "\ub3d9\uc601\uc0c1\uc744 \uc7ac\uc0dd\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.";

    String progressStart = "\ub3d9\uc601\uc0c1 \uc815\ubcf4\ub97c \uac00\uc838\uc624\ub294 \uc911\uc785\ub2c8\ub2e4...";
    String progressRemoteStart = "\ub3d9\uc601\uc0c1\uc5d0 \uc5f0\uacb0\ud558\ub294 \uc911\uc785\ub2c8\ub2e4...";
    String progressRemoteReady = "\ub3d9\uc601\uc0c1\uc744 \ubc1b\ub294 \uc911\uc785\ub2c8\ub2e4...";
    String progressLocalStart = "\ub3d9\uc601\uc0c1\uc744 \uc5ec\ub294 \uc911\uc785\ub2c8\ub2e4...";
    String progressLocalReady = "\ub3d9\uc601\uc0c1\uc744 \uc77d\ub294 \uc911\uc785\ub2c8\ub2e4...";

    VideoView videoView;

    /**
     * Stays null unless assigned from outside this class; onTouchEvent checks for that before
     * showing it.
     */
    MediaController mediaController;

    private TextView progressText;

    /**
     * The task started by onCreate, kept so onDestroy can cancel it with interruption.
     */
    private AsyncTask task;

    /** onPause paused the video, which onResume starts again. */
    private boolean paused;

    public AdVideoPlayerActivity(Activity activity) {
        this.context = activity;
    }

    /**
     * An empty message hides the progress line.
     */
    void updateProgress(String message) {
        // TextUtils.isEmpty treats null like an empty string, so the prepared listeners pass null
        // to hide the line.
        progressText.setText(message);
        progressText.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * Ends the host activity; the completion and error listeners reach this through their task.
     */
    void finish() {
        ((Activity) context).finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundColor(Color.BLACK);

        videoView = new VideoView(context);
        layout.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        progressText = new TextView(context);
        progressText.setTextColor(Color.WHITE);
        layout.addView(progressText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        ((Activity) context).setContentView(layout);

        Uri uri = ((Activity) context).getIntent().getData();
        // A URI with no scheme, such as a bare id string, is looked up as a video id. One with a
        // scheme such as http or file goes to the URL task.
        if (uri != null && uri.getScheme() == null) {
            task = new VideoIdUriTask(this).execute(new VideoSource(uri.toString()));
        } else {
            // A missing data URI still starts the URL task, with null as its argument.
            task = new VideoUrlTask(this).execute(uri == null ? null : uri.toString());
        }
    }

    @Override
    public void onDestroy() {
        // The task is null only if onCreate never reached the execute calls.
        if (task != null) {
            task.cancel(true);
        }
        videoView.stopPlayback();
    }

    @Override
    public void onPause() {
        videoView.pause();
        // The flag separates a pause this class caused from the first resume, so onResume never
        // starts a video it did not pause.
        paused = true;
    }

    @Override
    public void onResume() {
        if (paused) {
            paused = false;
            videoView.start();
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the host and consumes the event.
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
        // Only the press shows the controller, not moves or releases; returning false leaves the
        // event to the host.
        if (mediaController != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            mediaController.show();
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onUserInteraction() {
    }
}
