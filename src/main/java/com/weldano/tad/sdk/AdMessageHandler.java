/*
 * Turns each incoming UiEvent code into UI work on the owner's layout or into a WorkTask queued
 * for the owner. handleMessage decodes the code, reads the cached response once and dispatches.
 * The drawing helpers give BannerManager or FullPageManager the owner's layout plus a follow-up
 * Message obtained from this handler, so later events come back here. The owner's hasBanner and
 * hasFullBanner flags decide whether a Draw runs now or waits for BannerShow. After every message,
 * a closed owner is shut down.
 */
package com.weldano.tad.sdk;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import com.weldano.tad.sdk.net.AdResponse;
import com.weldano.tad.sdk.net.AdValidator;
import com.weldano.tad.sdk.view.BannerManager;
import com.weldano.tad.sdk.view.FullPageManager;
import com.weldano.tad.sdk.view.RollingChild;

/**
 * Handler class for processing UI related messages and events
 * It's delegate of parent class
 * It renders message and run ad view if needed
 */
class AdMessageHandler extends Handler {

	/** This class's parent */
	final AdManager owner;

	/**
	 * Constructor with outer class reference
	 * @param owner ad manager
	 */
	AdMessageHandler(final AdManager owner) {
		this.owner = owner;
	}

	/**
	 * Draw house banner with the given check interval
	 * @param interval interval to checking view in milliseconds
	 * @return is this operation success or not
	 */
	private boolean drawBandBanner(final int interval) {
		BannerManager manager = BannerManager.getInstance();
		// The message comes from this handler, so the manager's later use of it arrives back here
		// as a BandBanner event.
		Message message = this.obtainMessage(UiEvent.BandBanner.ordinal());
		manager.setContainer(this.owner.layout);
		manager.setMessage(message);
		final boolean ret = manager.drawHouseBanner(this.owner.context, this.owner.renderer, interval);
		this.owner.renderer.releaseBanner();
		return ret;
	}

	/**
	 * Hide AD view
	 */
	private void hideAdView() {
		if (this.owner.layout != null) {
			this.owner.layout.setVisibility(View.GONE);
			this.owner.enqueueTask(WorkTask.CloseAdView);
		}
	}

	/**
	 * Check house billboard for visibility
	 */
	private void checkHouseBannerVisibility() {
		// The full page layout is tried first; if it fails, or the framed house banner then fails,
		// the ad view is hidden.
		final boolean isFailed = !this.updateLayoutRules();
		if (!isFailed) {
			if (!this.initializeProperties())
				this.hideAdView();
		} else {
			this.hideAdView();
		}
	}

	/** Refresh exposure timers of all child views. */
	private void refreshTimers() {
		if (this.owner.layout.getChildCount() > 0) {
			for (int i = 0; i < this.owner.layout.getChildCount(); i++) {
				// Each child must be a RollingChild, and its exposure is reset to 60000 ms before
				// the timer restarts.
				final RollingChild child = (RollingChild) this.owner.layout.getChildAt(i);
				child.setDurationOfExposure(60000);
				child.refreshTimer();
			}
		} else {
			return;
		}
	}

	/**
	 * Update timer for House banner.
	 * @return true if a house banner timer was refreshed or there is no layout
	 */
	private boolean refreshHouseBannerTimer() {
		// Returns false only when a layout exists and no child has source House; the HouseBanner
		// case then draws a band banner. Example: two non-house children give false, so
		// drawBandBanner(60000) runs.
		boolean ret = false;
		if (this.owner.layout != null) {
			for (int i = 0; i < this.owner.layout.getChildCount(); i++) {
				final RollingChild child = (RollingChild) this.owner.layout.getChildAt(i);
				final AdSource source = child.resourceType();
				if (AdSource.House.equals(source)) {
					child.refreshTimer();
					Logger.info("*refresh timer about housebanner");
					ret = true;
					break;
				} else {
					continue;
				}
			}
		} else {
			ret = true;
		}
		return ret;
	}

	/**
	 * Draw with banner package
	 */
	private void drawBanner() {
		final BannerManager manager = BannerManager.getInstance();
		// With a cached response the follow-up is BandBanner; without one it is DownloadInfo,
		// which queues WorkTask.DownloadInfo so the info is fetched first.
		final Message message = SdkContext.getInstance().getCachedResponse() != null ? this
				.obtainMessage(UiEvent.BandBanner.ordinal()) : this.obtainMessage(UiEvent.DownloadInfo
				.ordinal());
		manager.setContainer(this.owner.layout);
		manager.setSource(this.owner.renderer.getBanner());
		manager.setMessage(message);
		try {
			final boolean ret = manager.show(this.owner.context, this.owner.renderer);
			// On success a live-update check is queued; on failure the banner is released and a
			// timer refresh is requested.
			if (ret) {
				this.owner.enqueueTask(WorkTask.CheckLiveUpdate);
			} else {
				Logger.info("!E0174: failed to draw banner");
				this.owner.renderer.releaseBanner();
				this.owner.uiHandler.obtainMessage(UiEvent.RefreshTimerOnView.ordinal()).sendToTarget();
			}
			this.owner.renderer.releaseBanner();
		} catch (final OutOfMemoryError oom) {
			this.owner.uiHandler.sendEmptyMessage(UiEvent.HideBannerToCloseBanner.ordinal());
			Logger.error("!E0049: OutOfMemoryError", oom);
		} catch (final Throwable e) {
			this.owner.renderer.releaseBanner();
			this.owner.uiHandler.obtainMessage(UiEvent.RefreshTimerOnView.ordinal()).sendToTarget();
			Logger.error("!E0122: Invalid operation to draw bar banner", e);
		}
	}

	/**
	 * Send properties to banner client layers
	 * @return is send-or-not
	 */
	private boolean initializeProperties() {
		BannerManager manager = BannerManager.getInstance();
		// When this message returns, handleMessage queues InitializeBannerContextProperties.
		Message message = this.obtainMessage(UiEvent.InitializeProperties.ordinal());
		manager.setContainer(this.owner.layout);
		manager.setMessage(message);
		final boolean ret = manager.drawHouseBannerWithFrame(this.owner.context, this.owner.renderer);
		this.owner.renderer.releaseBanner();
		return ret;
	}

	/**
	 * Display full page view with logo layout rules and hand the logo view to the renderer
	 * @return modify-or-not
	 */
	private boolean updateLayoutRules() {
		final FullPageManager manager = FullPageManager.getInstance();
		manager.onAttach(this.owner.context);
		manager.setContainer(this.owner.layout);
		final RelativeLayout.LayoutParams logoParams = manager.getLogoLayoutParams();
		logoParams.addRule(RelativeLayout.ALIGN_RIGHT, 37061010);
		logoParams.addRule(RelativeLayout.ALIGN_BASELINE, 37061010);
		final boolean ret = manager.show(this.owner.context, this.owner.renderer);
		// The logo view goes to the renderer only when show succeeds.
		if (ret) {
			this.owner.renderer.setMainView(manager.getLogoView());
		}
		return ret;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(final Message msg) {
		// msg.what is read as a UiEvent ordinal, matching how these messages are built with
		// ordinal().
		final UiEvent event = UiEvent.fromCode(msg.what);
		final AdResponse info = SdkContext.getInstance().getCachedResponse();
		Logger.info("$Handler.bar:" + event);
		switch (event) {
		case HouseBanner:
			final boolean isSuccess = this.refreshHouseBannerTimer();
			if (!isSuccess) {
				this.drawBandBanner(60000);
			}
			break;
		case HouaseBannerInit:
			this.checkHouseBannerVisibility();
			break;
		case SendToDevOnRecieve:
			if (this.owner.listener != null) {
				this.owner.listener.onReceiveAd();
			}
			break;
		case SendToDevOnFail:
			if (this.owner.listener != null) {
				this.owner.listener.onFailedToReceiveAd((AdListenerResponse) msg.obj);
			}
			break;
		case DownloadInfo:
			this.owner.enqueueTask(WorkTask.DownloadInfo);
			break;
		case HideBannerToCloseBanner:
			this.hideAdView();
			break;
		case RefreshTimerOnView:
			this.refreshTimers();
			break;
		case InitializeProperties:
			this.owner.enqueueTask(WorkTask.InitializeBannerContextProperties);
			break;
		case BandBannerInit:
			this.owner.enqueueTask(WorkTask.DownloadAd);
			break;
		case BandBanner:
			// DownloadAd is queued only when AdValidator.logStatus accepts the cached response.
			if (AdValidator.logStatus(info)) {
				this.owner.enqueueTask(WorkTask.DownloadAd);
			}
			break;
		case Draw:
			// Clearing hasFullBanner marks the held-back banner as now being drawn.
			this.owner.hasFullBanner = false;
			drawBanner();
			break;
		case BannerShow:
			this.owner.hasBanner = false;
			// A full banner was held back because hasBanner was set when it was fetched. Pending
			// Draw messages are removed and one Draw is scheduled 2000 ms later, so repeated
			// BannerShow events result in a single draw.
			if (this.owner.hasFullBanner) {
				this.removeMessages(UiEvent.Draw.ordinal());
				this.sendMessageDelayed(this.obtainMessage(UiEvent.Draw.ordinal()), 2000l);
			}
			break;
		case BannerNotShow:
			// Pending BandBanner and Draw messages are cancelled. hasBanner is set, so banners
			// fetched later wait for BannerShow instead of drawing.
			this.removeMessages(UiEvent.BandBanner.ordinal());
			this.removeMessages(UiEvent.Draw.ordinal());
			this.owner.hasBanner = true;
			break;
		}
		// The closed check runs after every event, even one whose case did nothing.
		final boolean isClosed = this.owner.isClosed();
		if (isClosed) {
			this.owner.shutdown();
		}
	}

}
