/*
 * A worker thread that takes WorkTask values from a blocking queue and runs each one off the UI
 * thread. It reports back only by posting UiEvent messages to the activity's handler. Together
 * with the handler this forms a chain: property initialization posts FullPageInit, fetching the ad
 * info posts FullBanner, downloading the banner has the activity run FetchBanner, and a loaded
 * image banner posts Draw. Failures along the way post Close or HouseBanner instead, both of which
 * make the handler finish the activity. The thread and the handler share activity.adConnector, so
 * the banner loaded here is the one the handler later shows.
 */
package com.weldano.tad.sdk.activity;

import com.weldano.tad.sdk.AdBundle;
import com.weldano.tad.sdk.Banner;
import com.weldano.tad.sdk.BannerKind;
import com.weldano.tad.sdk.ConsentState;
import com.weldano.tad.sdk.ImageBanner;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.UiEvent;
import com.weldano.tad.sdk.WorkTask;
import com.weldano.tad.sdk.exception.AdException;
import com.weldano.tad.sdk.net.AdResponse;
import com.weldano.tad.sdk.terms.AuthRequestedTermsHandler;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;

class AdConnectorThread extends Thread {

    final FullPageActivity activity;

    /**
     * Its state is passed to SdkContext in initializeAd, and it receives the fetched response in
     * fetchAd when auto-show is on.
     */
    final AuthRequestedTermsHandler connector = new AuthRequestedTermsHandler();

    /**
     * Raw queue whose elements are cast to WorkTask in run; take() blocks until work arrives, and
     * Exit or null ends the loop.
     */
    BlockingQueue queue;


    public AdConnectorThread(FullPageActivity activity, final String jobTitle, BlockingQueue queue) {
        super(jobTitle);
        this.activity = activity;
        this.queue = queue;
    }

    /**
     * Copies the consent holder and the connector state into SdkContext before posting
     * FullPageInit; the handler answers that with DownloadInfo, which leads to fetchAd.
     */
    private void initializeAd() {
        final ConsentState request = SdkContext.getRequestHolder();
        SdkContext instance = SdkContext.getInstance();
        instance.updateState(activity.hostActivity, request, connector.getState());
        activity.handler.obtainMessage(UiEvent.FullPageInit.ordinal()).sendToTarget();
    }

    private void fetchAd() {

        final SdkContext instance = SdkContext.getInstance();

        final ConsentState request = SdkContext.getRequestHolder();

        // Work continues only when the permissions were checked and the properties loaded; any other
        // state ends the fetch silently without a message.
        if (!(request.isPermissionsChecked() && request.isPropertiesLoaded())) {
            Logger.debug("@terminated");
            return;
        }

        // Read before the network call; it decides whether the connector's onEnd sees the
        // response.
        final boolean isTermsInitialized = request.isAutoShow();

        AdResponse response = null;

        try {
            // On IOException or AdException a Close is posted and response stays null, so the null
            // check below also returns before any banner work.
            response = instance.fetchPolicyCached(activity.hostActivity, false, true);

        } catch (java.io.IOException e) {
            activity.handler.obtainMessage(UiEvent.Close.ordinal()).sendToTarget();

        } catch (AdException e) {
            activity.handler.obtainMessage(UiEvent.Close.ordinal()).sendToTarget();
        }

        if (response == null) {
            activity.handler.obtainMessage(UiEvent.Close.ordinal()).sendToTarget();
            return;
        }

        Logger.debug("RESULT_.isTermsInitialized()=" + isTermsInitialized);

        if (isTermsInitialized) {
            connector.onEnd(activity.hostActivity, response);
        }

        // The id is stored on the shared connector before FullBanner is posted, so it is already
        // set when the handler queues DownloadAd.
        activity.adConnector.setAdId(response.getFullResourceId());

        activity.handler.obtainMessage(UiEvent.FullBanner.ordinal()).sendToTarget();

    }

    private void notifyDraw() {
        activity.handler.obtainMessage(UiEvent.Draw.ordinal()).sendToTarget();
    }

    private void startConnector() {
        activity.adConnector.checkForUpdate(activity.hostActivity);
    }

    /**
     * Returns true only when the first banner is an image banner, its images load and the activity
     * is still open; an empty bundle returns false without posting anything, and every other
     * failure posts Close.
     */
    private boolean checkImageAd() {

        boolean results = false;

        AdBundle ad = activity.adConnector.getBanner();

        Iterator i = ad.bannerIterator();

        // Only the first banner is checked; it has to be an image banner.
        if (i.hasNext()) {

            Banner banner = (Banner) i.next();

            if (banner != null && banner.getType().equals(BannerKind.Image)) {

                ImageBanner imageBanner = (ImageBanner) banner;

                // imageType 0 clears the thumbnail URL and 1 clears the full image URL before
                // loading; any other value keeps both.
                switch (activity.imageType) {

                    case 0: {
                        imageBanner.setThumbnailUrl(null);
                        break;
                    }
                    case 1: {
                        imageBanner.setFullImageUrl(null);
                        break;
                    }
                    default: {
                        break;
                    }
                }

                try {
                    ad.loadBanners(activity.hostActivity);

                    // The activity may have closed while images loaded, so Close is posted instead
                    // of letting run post Draw.
                    if (activity.isClosed()) {
                        activity.handler.obtainMessage(UiEvent.Close.ordinal()).sendToTarget();
                    } else {
                        results = true;
                    }

                } catch (OutOfMemoryError e) {
                    activity.handler.obtainMessage(UiEvent.Close.ordinal()).sendToTarget();
                    Logger.error("!E0095: OutOfMemoryError", e);

                } catch (IOException e) {
                    activity.adConnector.releaseBanner();
                    activity.handler.obtainMessage(UiEvent.Close.ordinal()).sendToTarget();
                    Logger.error("!E0096: IOException", e);

                } catch (InterruptedException e) {
                    activity.adConnector.releaseBanner();
                    activity.handler.obtainMessage(UiEvent.Close.ordinal()).sendToTarget();
                    Logger.error("!E0097: InterruptedException", e);
                } catch (NullPointerException e) {
                    activity.adConnector.releaseBanner();
                    activity.handler.obtainMessage(UiEvent.Close.ordinal()).sendToTarget();
                    Logger.error("!E0098: NullPointerException", e);
                }

            } else {
                activity.adConnector.releaseBanner();
                activity.handler.obtainMessage(UiEvent.Close.ordinal()).sendToTarget();
            }

        }

        return results;

    }

    private void stopConnector() {
        activity.adConnector.sendNotification(activity.hostActivity);

    }

    /**
     * Any Throwable from loadBanner is only logged and leaves adLoaded false, so the handler gets
     * HouseBanner and finishes the activity.
     */
    private void connectBanner() {

        SdkContext.getInstance().getCachedResponse();

        boolean adLoaded = false;

        try {

            activity.adConnector.loadBanner(activity.hostActivity, false);

            if (activity.adConnector.getBanner() != null) {
                adLoaded = true;

            } else {
                activity.adConnector.releaseBanner();
            }

        } catch (Throwable t) {

            Logger.error("!E0099: T Ad Connector: connection failed-" + t.getLocalizedMessage(), t);

        }

        if (adLoaded) {
            // FetchBanner comes back to this thread's run loop, where checkImageAd checks the
            // loaded banner.
            activity.execute(WorkTask.FetchBanner);
        } else {
            activity.handler.obtainMessage(UiEvent.HouseBanner.ordinal()).sendToTarget();
        }
    }

    @Override
    public void run() {

        Logger.info("*T Ad Connector start:full");

        try {

            // Runs until the thread is interrupted or an Exit or null task is taken.
            while (!isInterrupted()) {

                // Blocks while the queue is empty; an interrupt during the wait throws
                // InterruptedException, which is caught below.
                WorkTask work = (WorkTask) queue.take();

                if (work == null || work.equals(WorkTask.Exit)) {
                    break;
                }

                Logger.info("$Asynchronizer.full:" + work);

                // Task values without a case here are taken and ignored.
                switch (work) {

                    case FetchBanner:
                        if (checkImageAd()) {
                            notifyDraw();
                        }
                        break;

                    case DownloadAd:
                        connectBanner();
                        break;

                    case DownloadInfo:
                        fetchAd();
                        break;

                    case InitializeBannerContextProperties:
                        initializeAd();
                        break;

                    case EventNotice:
                        stopConnector();
                        break;

                    case CheckLiveUpdate:
                        startConnector();
                        break;

                    default:
                        break;
                }

            }

        } catch (InterruptedException e) {
            // cleanUp runs only on interruption; leaving through Exit skips it.
            activity.cleanUp();
            Logger.error("$Asynchronizer.full.e", e);
        }

        Logger.info("*T Ad Connector ends:full");

    }
}
