/*
 * Runs as the privacy activity's background worker, taking WorkTask items from a shared blocking
 * queue until Exit or an interrupt. One task fetches the policy for the current terms mode, hands
 * it to the privacy view and closes. Another refreshes consent state and decides whether the
 * dialog is shown again. Every outcome ends in a message to the activity's handler, so each UI
 * change happens on the handler's thread, not on this one.
 */
package com.weldano.tad.sdk.activity;

import android.text.TextUtils;

import com.weldano.tad.sdk.ConsentState;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TermsStatus;
import com.weldano.tad.sdk.UiEvent;
import com.weldano.tad.sdk.WorkTask;
import com.weldano.tad.sdk.exception.AdException;
import com.weldano.tad.sdk.net.AdResponse;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;

class TermsQueueThread extends Thread {
    final PrivacyDialogActivity activity;
    /**
     * Filled by the activity through sendTask and shared with it; this thread is its only
     * consumer.
     */
    BlockingQueue queue;

    public TermsQueueThread(PrivacyDialogActivity activity, String name, BlockingQueue queue) {
        super(name);
        this.activity = activity;
        this.queue = queue;
    }

    /**
     * Only the four listed modes fetch a policy; any other mode returns null, and that null is
     * still passed on to onEnd.
     */
    private AdResponse loadTermsResult(TermsStatus mode) throws AdException, IOException {
        AdResponse policy = null;

        switch (mode) {
            case AgreeingOnTerms:
            case DisagreeTerms:
            case InquryToWitdrawTerms:
            case TheOpening:
                policy = SdkContext.getInstance().fetchPolicyWithCache(activity.context, false, true, true);
                break;

            default:
                break;
        }
        return policy;
    }

    /**
     * The view gets the result before Close is posted, so it can react before the activity
     * finishes.
     */
    private void applyTermsResult(AdResponse result) {
        activity.privacyView.onEnd(activity.context, result);
        activity.handler.obtainMessage(UiEvent.Close.ordinal()).sendToTarget();
    }

    private void checkPrivacyConsent() {
        SdkContext sdk = SdkContext.getInstance();
        // check permissions and properties
        ConsentState requestContext = SdkContext.getRequestHolder();
        // The state update runs before the flags below are read, so any change it makes to
        // requestContext is seen by the checks.
        SdkContext.getInstance().updateState(activity.context, requestContext, activity.privacyView.getState());

        // Only when permissions were checked and properties loaded, and the operator and phone
        // number are both non-empty, can the dialog be shown again; every other branch closes.
        if (requestContext.isPermissionsChecked()
                && requestContext.isPropertiesLoaded()) {
            // check reachable
            if (!TextUtils.isEmpty(sdk.getNetworkOperator()) && !TextUtils.isEmpty(sdk.getPhoneNumber())) {
                // auto show
                if (!requestContext.isAutoShow()) {
                    activity.handler.obtainMessage(UiEvent.Close.ordinal()).sendToTarget();
                } else {
                    activity.privacyView.doDecision(activity.context, activity.dialogConfig);
                    activity.handler.obtainMessage(UiEvent.ShowPrivacyDialog.ordinal()).sendToTarget();
                }
            } else {
                activity.handler.obtainMessage(UiEvent.Close.ordinal()).sendToTarget();
            }
        } else {
            activity.handler.obtainMessage(UiEvent.Close.ordinal()).sendToTarget();
        }
    }

    /**
     * Both failure paths still post Close, so a failed fetch never leaves the activity open; on
     * success, applyTermsResult posts Close itself.
     */
    private void loadTermsAndApply() {
        try {
            // load terms result
            AdResponse result = loadTermsResult(SdkContext.getInstance().getMode());
            // apply terms result
            applyTermsResult(result);
        } catch (AdException e) {
            // handle error situation
            Logger.error("error privateDialog", e);
            activity.handler.obtainMessage(UiEvent.Close.ordinal()).sendToTarget();
        } catch (IOException e) {
            // handle error situation
            activity.handler.obtainMessage(UiEvent.Close.ordinal()).sendToTarget();
            Logger.error("error privateDialog", e);
        }
    }

    @Override
    public void run() {
        Logger.info("*T Ad Connector start:full");

        try {

            while (!isInterrupted()) {
                // Blocks until the activity queues a task; an interrupt while waiting throws and
                // ends the loop.
                WorkTask work = (WorkTask) queue.take();

                // Exit is the normal way to stop the thread; the null check also ends the loop.
                if (work == null || work.equals(WorkTask.Exit))
                    break;

                Logger.info("$Asynchronizer:" + work);

                switch (work) {

                    case InitializeBannerContextProperties: {
                        loadTermsAndApply();
                    }
                    break;

                    case InitializeSdkContextProperties: {
                        checkPrivacyConsent();
                    }
                    break;

                    default:
                        break;
                }
            }
        } catch (InterruptedException e) {
            Logger.error(getClass().getName(), e);
        }

        Logger.info("*T Ad Connector ends:AdPopupActivity");
    }
}
