/*
 * Holds one ad banner's state and drives its life cycle. loadBanner checks connectivity, points a
 * shared event tracker at this controller, fetches a bundle through one static request object,
 * then applies the configured expansion and stores the returned cookie, SDK version and SDK URL.
 * checkForUpdate later compares that stored SDK version with the locally stored info and starts a
 * download when it is newer. The controller also serves as request info and event sink for its own
 * EventRequest notifier, and records main, current and previous views for the host to switch
 * between. Cookie, trackers and loader are static, so all instances share them.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.weldano.tad.sdk.action.AdEventListener;
import com.weldano.tad.sdk.config.AdConfigManager;
import com.weldano.tad.sdk.net.AdEventSink;
import com.weldano.tad.sdk.net.AdEventTracker;
import com.weldano.tad.sdk.net.AppStatusTracker;
import com.weldano.tad.sdk.exception.AdException;
import com.weldano.tad.sdk.network.AdRequest;
import com.weldano.tad.sdk.network.AdRequestBase;
import com.weldano.tad.sdk.network.AdRequestInfo;
import com.weldano.tad.sdk.network.EventRequest;
import com.weldano.tad.sdk.network.Request;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;

public final class AdBannerController implements AdRequestInfo, AdEventListener, AdEventSink {
    private AdBundle banner;
    View mainView;
    View currentView;
    View previousView;
    private BannerExpansion adType;
    private BlockingQueue eventQueue;
    private final EventRequest notifier;
    private String adId;
    private String sdkVersion;
    private String sdkUrl;

    /**
     * Static and shared by all instances; loadBanner takes the bundle from getResponse() right
     * after executing the request it added.
     */
    private final static AdRequestBase bannerLoader = new AdRequest();

    private static AppStatusTracker appStatusTracker;
    private static AdEventTracker tracker;
    /**
     * Cookie for the whole process, filled from a loaded banner through setCookie or lazily from
     * AdConfigManager in getCookie.
     */
    private static String cookie;

    public AdBannerController(final BlockingQueue eventQueue, final BannerExpansion adType) {
        this.notifier = new EventRequest(this);
        this.eventQueue = eventQueue;
        setAdType(adType);
    }

    /**
     * Null or empty cookies are ignored, so a banner without a cookie keeps the previous one both
     * in memory and in storage.
     */
    public final static void setCookie(final Context context, final String _cookie){
        if(!TextUtils.isEmpty(_cookie)){
            Logger.verbose("$Cookie:"+ _cookie);
            cookie = _cookie;
            AdConfigManager.getInstance().saveCookie(context, cookie);
        }
    }

    public AdBannerController(final BlockingQueue eventQueue) {
        this(eventQueue, BannerExpansion.FULL);
    }

    /**
     * Leaves eventQueue and adType unset; getAdType returns null until setAdType is called.
     */
    public AdBannerController() {
        this.notifier = new EventRequest(this);
    }

    @Override
    public String getNetworkOperator() {
        return SdkContext.getInstance().getNetworkOperator();
    }

    @Override
    public String getCookie(final Context context) {
        // Storage is read only while the in-memory value is null or empty, so it is read again on
        // each call while it keeps returning an empty value.
        if(TextUtils.isEmpty(cookie)){
            cookie = AdConfigManager.getInstance().loadCookie(context);
        }
        return cookie;
    }

    public void setMainView(View view) {
        mainView = view;
    }

    public void setAdType(BannerExpansion type) {
        adType = type;
    }

    public void setAdId(String _adId){
        this.adId = _adId;
    }

    public boolean loadBanner(final Context context, final boolean isLazy) throws AdException, IOException {

        boolean result = false;

        // The previous bundle is recycled first, so a load that throws or gets no response leaves
        // the controller with no banner.
        if(banner != null) {
            releaseBanner();
        }

        // With no connection this throws before the tracker or loader is touched, so the caller
        // sees an IOException rather than false.
        if (!Request.isNetworkConnected(context,0)) throw new IOException("!E0164: all netowrk connects are closed");

        // The tracker is built once with the first context, then repointed at this controller and
        // the current context on every load.
        if(tracker == null){
            tracker = new AdEventTracker(context);
        }
        tracker.update(context, this);

        bannerLoader.addRequest(context, null, tracker).send(isLazy).execute();
        banner = bannerLoader.getResponse();

        // Only a non-null bundle yields true; its expansion comes from adType, and any cookie it
        // carries replaces the stored one.
        if(banner != null) {
            sdkVersion = banner.getSdkVersion();
            sdkUrl = banner.getSdkUrl();
            banner.applyExpansion(getAdType());
            setCookie(context, banner.getCookie());
            result = true;
            Logger.info("$bannerExposureTime="+ "'" + banner.getDurationTime() + "'");
        }

        return result;
    }

    @Override
    public AppStatusTracker getAppStatusTracker(final Context context) {
        if(appStatusTracker == null) {
            appStatusTracker = new AppStatusTracker(context);
            Logger.info("$event appstatusCode");
        }
        return appStatusTracker;
    }

    @Override
    public String getPhoneNumber() {
        return SdkContext.getInstance().getPhoneNumber();
    }

    public void setCurrentView(View targetView) {
        currentView = targetView;
    }

    public void close() {
        releaseBanner();
    }

    public synchronized void checkForUpdate(final Context context){

        Logger.info("checkLiveUpdate");
        // The bundle is released as soon as it is drawn, so the SDK the last answer named is kept
        // apart for this check.
        if(sdkVersion == null) {
            Logger.info("no answer yet, return");
            return;
        }

        final String serverDate = sdkVersion;
        final String appUrl = sdkUrl;
        final String localVersion = SdkContext.getInstance().getStoredInfo();

        // A download starts only when the server value is newer than the stored local info, and it
        // uses the URL from the same load.
        if(SdkUpdater.isNewerVersion(localVersion, serverDate)){
            Logger.info("new! startDownload");
            SdkUpdater.getInstance().download(context, appUrl, serverDate,null);
        }
    }

    public void setPreviousView(View targetView) {
        previousView = targetView;
    }

    @Override
    public BannerExpansion getAdType() {
        return adType;
    }

    /**
     * Flush errors are logged and swallowed, so callers never see an AdException here.
     */
    public void sendNotification(Context con) {
        try{
            notifier.flush(con);
        }catch(AdException e) {
            Logger.error("Notifier Error", e);
        }
    }

    /**
     * The current view must be saved as previous before it is overwritten.
     */
    public void switchView(final View targetView) {
        setPreviousView(getCurrentView());
        setCurrentView(targetView);
    }

    @Override
    public String getAdId() {
        return this.adId;
    }

    public AdBundle getBanner() {
        return this.banner;
    }

    /**
     * The field is nulled after recycling, so later calls only log.
     */
    public void releaseBanner() {
        Logger.info("closeAdBannerSet");
        if (banner != null) {
            banner.recycle();
            banner = null;
        }
    }

    @Override
    public EventRequest getNotifier() {
        return notifier;
    }

    public View getMainView() {
        return mainView;
    }

    public View getCurrentView() {
        return currentView;
    }

    public View getPreviousView() {
        return previousView;
    }

    public boolean hasPreviousView() {
        return getPreviousView() != null;
    }

    @Override
    public synchronized void requestEventNotice() {
        if (eventQueue.size() < 1) {
            eventQueue.offer(WorkTask.EventNotice);
        }
    }
}
