package com.weldano.tad.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ProgressBar;

import com.weldano.tad.sdk.AdBannerController;
import com.weldano.tad.sdk.WorkTask;
import com.weldano.tad.sdk.terms.AdController;
import com.weldano.tad.sdk.terms.DialogTermsHandler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Privacy policy consent shown in AdPopupActivity. A worker thread decides whether the dialog is
 * due and reports the user's decision; the handler shows the dialog and closes the host.
 */
public class PrivacyDialogActivity implements PopupDelegate {

    /**
     * Always an Activity, from the constructor, so the cast in finish holds.
     */
    final Context context;

    Handler handler;

    AdController privacyView;

    PrivacyDialogState dialogState = PrivacyDialogState.DialogNotShowed;

    AdBannerController dialogConfig;

    private final BlockingQueue queue = new LinkedBlockingQueue();

    private TermsQueueThread worker;

    private Dialog progressDialog;

    public PrivacyDialogActivity(Activity activity) {
        this.context = activity;
    }

    /**
     * A dialog still open from an earlier show is closed, since show refuses to open a second one.
     */
    void prepareDialog() {
        privacyView.dismissDialog();
    }

    /**
     * The user has answered: the dialog is released and a spinner shows while the decision is
     * reported; cancelling it closes the popup.
     */
    void beginRequest() {
        // The answered dialog goes first, so the spinner is the only window left.
        privacyView.dismissDialog();
        progressDialog = new Dialog(context);
        progressDialog.setContentView(new ProgressBar(context));
        // Cancelling the spinner reaches PrivacyCancelListener, which closes the popup.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new PrivacyCancelListener(this));
        progressDialog.show();
    }

    void sendTask(WorkTask task) {
        queue.offer(task);
    }

    /**
     * Stops the worker and closes the host with the dialog state as the result action.
     */
    void finish() {
        if (worker != null) {
            // Nulled after interrupting, so onDestroy does not interrupt it again.
            worker.interrupt();
            worker = null;
        }
        privacyView.dismissDialog();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        Activity host = (Activity) context;
        // The action is the state's name, for example "DialogShowed" once the dialog appeared.
        host.setResult(Activity.RESULT_OK, new Intent().setAction(dialogState.toString()));
        host.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        handler = new PrivacyDialogHandler(this);
        privacyView = new DialogTermsHandler(new PrivacyViewInitListener(this));
        dialogConfig = new AdBannerController();

        worker = new TermsQueueThread(this, "T Ad Terms", queue);
        worker.start();
        // Queued after the worker starts; the queue keeps it even if the worker is not yet
        // waiting.
        sendTask(WorkTask.InitializeSdkContextProperties);
    }

    @Override
    public void onDestroy() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
        privacyView.dismissDialog();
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
        // Every key, back included, is left to the host.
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
