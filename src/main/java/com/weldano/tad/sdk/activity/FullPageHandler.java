/*
 * Turns each UiEvent posted by the worker thread into the next step, on the thread that owns this
 * handler: queuing a WorkTask through activity.execute, showing the full-page banner, or finishing
 * the activity. InitializeProperties leads to InitializeBannerContextProperties, FullPageInit to
 * DownloadInfo, FullBanner to DownloadAd after the cached response is validated, and Draw to the
 * banner being shown. Close, NULL and HouseBanner end the activity.
 */
package com.weldano.tad.sdk.activity;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldano.tad.sdk.ImageBanner;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.UiEvent;
import com.weldano.tad.sdk.WorkTask;
import com.weldano.tad.sdk.net.AdResponse;
import com.weldano.tad.sdk.net.AdValidator;
import com.weldano.tad.sdk.view.FullPageBanner;

class FullPageHandler extends Handler {

    final FullPageActivity activity;

    FullPageHandler(FullPageActivity activity) {
        this.activity = activity;
    }

    private void finishActivity() {
        activity.finish();

    }

    /**
     * Takes banner 0 of the shared connector, which checkImageAd checked to be an image banner
     * before Draw was posted.
     */
    private void showFullPage() {
        FullPageBanner fullPage = FullPageBanner.getInstance();

        ImageBanner imageBanner = (ImageBanner) activity.adConnector.getBanner().getBanner(0);

        fullPage.setClickListener(activity.clickListener);
        fullPage.setBannerData(imageBanner);
        fullPage.setFullPageContainer(activity.fullPageContainer);

        try {

            if (fullPage.show(activity.hostActivity, activity.adConnector)) {

                // An empty full image URL, as when imageType 1 cleared it, locks the host to
                // portrait.
                if (TextUtils.isEmpty(imageBanner.getFullImageUrl())) {
                    activity.hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                activity.execute(WorkTask.CheckLiveUpdate);
                activity.onBannerShown();
                activity.resultState = ResultState.BannerShowed;

            } else {
                activity.handler.obtainMessage(UiEvent.HouseBanner.ordinal()).sendToTarget();
            }

            // Reached after either branch of show, so the connector is released either way.
            activity.adConnector.releaseBanner();

        } catch (OutOfMemoryError e) {
            Logger.error("!E0093: full page", e);
            activity.finish();

        } catch (Throwable e) {
            Logger.error("!E0177: full page", e);
            activity.finish();
        }

    }

    @Override
    public void handleMessage(Message msg) {

        // msg.what holds the ordinal that the worker posted.
        UiEvent kind = UiEvent.fromCode(msg.what);

        // Read for every message but used only by the FullBanner case.
        AdResponse data = SdkContext.getInstance().getCachedResponse();

        Logger.info("$Handler.full:" + kind);

        switch (kind) {

            case FullBanner:
                // A response that fails validation finishes the activity instead of downloading
                // the banner.
                if (!AdValidator.logStatus(data)) {
                    activity.finish();
                } else {
                    activity.execute(WorkTask.DownloadAd);
                }
                break;

            case HouseBanner:
                finishActivity();
                break;

            case Draw:
                showFullPage();
                break;

            case FullPageInit:
                activity.execute(WorkTask.DownloadInfo);
                break;

            case Close:
            case NULL:
                activity.finish();
                break;

            case InitializeProperties:
                activity.execute(WorkTask.InitializeBannerContextProperties);
                break;

            default:
                break;
        }

    }
}
