package com.weldano.tad.sdk;

import com.weldano.tad.sdk.exception.AdException;
import com.weldano.tad.sdk.net.AdResponse;
import com.weldano.tad.sdk.terms.AuthRequestedTermsHandler;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;

/**
 * Delegate class of parent that fetches remote billboard <br/>
 * It is a user-defined thread & controlled by main-handler.
 */
class AsyncThread extends Thread {

	/** This class's parent */
	final AdManager owner;

	/**
	 * Task queue consumed by this thread
	 */
	BlockingQueue taskQueue = null;

	/**
	 * Hide banner Runnable for post-callback.
	 */
	private final Runnable hideRunnable = new HideBannerTask(this);

	/** Terms handler used when updating the SDK context. */
	private final AuthRequestedTermsHandler termsStore = new AuthRequestedTermsHandler();

	/**
	 * Constructor
	 * @param owner owner with reference
	 * @param name name of thread
	 * @param queue control queue
	 */
	public AsyncThread(final AdManager owner, final String name, final BlockingQueue queue) {
		super(name);
		this.owner = owner;
		this.taskQueue = queue;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		Logger.info("*T Ad Connector start:" + this);
		try {
			while (!this.isInterrupted()) {
				// Blocks until a task arrives. Exit ends the loop, and an interrupt while waiting
				// goes to the catch below and shuts the owner down.
				final WorkTask e = (WorkTask) this.taskQueue.take();
				if (e == null || e.equals(WorkTask.Exit))
					break;
				Logger.info("$Asynchronizer.bar:" + e);
				// Tasks not listed here are taken and ignored.
				switch (e) {
				case EventNotice:
					this.removeBannerAd();
					break;
				case CloseAdView:
					this.owner.shutdown();
					break;
				case ShowHouaseBanner:
					this.postHouseBannerInit();
					break;
				case HideBanner:
					this.postHideRunnable();
					break;
				case InitializeBannerContextProperties:
					this.initializeTerms();
					break;
				case CheckLiveUpdate:
					this.loadBannerResource();
					break;
				case DownloadInfo:
					this.fetchBandBanner();
					break;
				case FetchBanner:
					this.sendBannerToDevice();
					break;
				case DownloadAd:
					this.fetchAdAsync();
					break;
				}
			}
		} catch (final InterruptedException ite) {
			this.owner.shutdown();
			Logger.error("$Asynchronizer.bar.e", ite);
		}
		Logger.info("*T Ad Connector ends:bar");
	}

	/**
	 * Pass an event notice to the renderer
	 */
	private void removeBannerAd() {
		this.owner.renderer.sendNotification(this.owner.context);
	}

	/**
	 * post hosue banner initializer to UI thread
	 */
	private void postHouseBannerInit() {
		this.owner.uiHandler.obtainMessage(UiEvent.HouaseBannerInit.ordinal()).sendToTarget();
	}

	/**
	 * Post task that hiding given view
	 */
	private void postHideRunnable() {
		if (this.owner.layout != null) {
			// Posted so the hide runs on the UI thread; the same Runnable instance is reused.
			this.owner.layout.post(this.hideRunnable);
		}
	}

	/**
	 * Update the SDK context with the terms state and request band banner init
	 */
	private void initializeTerms() {
		final SdkContext sdkContext = SdkContext.getInstance();
		final ConsentState consentState = SdkContext.getRequestHolder();
		sdkContext.updateState(this.owner.context, consentState, this.termsStore.getState());
		// BandBannerInit makes the UI handler enqueue DownloadAd.
		this.owner.uiHandler.obtainMessage(UiEvent.BandBannerInit.ordinal()).sendToTarget();
	}

	/**
	 * Fetch ad info and request band banner on success
	 */
	private void fetchBandBanner() {
		final SdkContext sdkContext = SdkContext.getInstance();
		final ConsentState consentState = SdkContext.getRequestHolder();
		// Proceeds only when the permissions were checked and the properties loaded; otherwise
		// nothing is fetched or retried.
		if (consentState.isPermissionsChecked() && consentState.isPropertiesLoaded()) {
			// This is read before the fetch; when true, the terms store is initialized from the
			// response.
			final boolean isInited = consentState.isAutoShow();
			AdResponse r = null;
			try {
				r = sdkContext.fetchPolicyCached(this.owner.context, true, true);
			} catch (final IOException e) {
				Logger.error("Info:IOException", e);
				// On either failure r stays null, the listener is told, and DownloadInfo is
				// retried after 60000 ms.
				this.owner.postFailure(AdListenerResponse.NETWORK_ERROR);
				this.owner.uiHandler.sendMessageDelayed(this.owner.uiHandler
						.obtainMessage(UiEvent.DownloadInfo.ordinal()), 60000l);
			} catch (final AdException hae) {
				Logger.error("ProcedureIOException", hae);
				this.owner.postFailure(AdListenerResponse.INTERNAL_ERROR);
				this.owner.uiHandler.sendMessageDelayed(this.owner.uiHandler
						.obtainMessage(UiEvent.DownloadInfo.ordinal()), 60000l);
			}
			if (r != null) {
				Logger.debug("RESULT_.isTermsInitialized()=" + isInited);
				if (isInited) {
					this.termsStore.onEnd(this.owner.context, r);
				}
				this.owner.renderer.setAdId(r.getBannerResourceId());
				this.owner.uiHandler.obtainMessage(UiEvent.BandBanner.ordinal()).sendToTarget();
			}
		} else {
			Logger.debug("@terminated");
		}
	}

	/**
	 * Let the renderer check for a live update
	 */
	private void loadBannerResource() {
		this.owner.renderer.checkForUpdate(this.owner.context);
	}

	/**
	 * Load the fetched banners and notify the developer listener
	 * @throws InterruptedException
	 */
	private void sendBannerToDevice() throws InterruptedException {
		final AdBundle bundle = this.owner.renderer.getBanner();
		// Requires the bundle left by a successful downloadAd in the DownloadAd step.
		if (bundle == null)
			throw new IllegalStateException("Banner is null");
		try {
			bundle.loadBanners(this.owner.context);
			this.owner.uiHandler.sendEmptyMessage(UiEvent.SendToDevOnRecieve.ordinal());
			this.owner.hasFullBanner = false;
			// BannerNotShow sets hasBanner; drawing is then deferred and BannerShow posts the Draw
			// later.
			if (!this.owner.hasBanner) {
				this.owner.uiHandler.sendEmptyMessage(UiEvent.Draw.ordinal());
			} else {
				this.owner.hasFullBanner = true;
			}
		} catch (final IOException e) {
			this.owner.postFailure(AdListenerResponse.NETWORK_ERROR);
			this.owner.renderer.releaseBanner();
			this.sendRefreshTimer();
			Logger.error("!E0050:IOException", e);
		} catch (final OutOfMemoryError e) {
			this.owner.postFailure(AdListenerResponse.INTERNAL_ERROR);
			// Out of memory hides the view and keeps the bundle, unlike the other failures.
			this.owner.uiHandler.sendEmptyMessage(UiEvent.HideBannerToCloseBanner.ordinal());
			Logger.error("!E0051:OutOfMemoryError", e);
		} catch (final NullPointerException e) {
			this.owner.postFailure(AdListenerResponse.INTERNAL_ERROR);
			this.owner.renderer.releaseBanner();
			this.sendRefreshTimer();
			Logger.error("!E0052:NullPointerException", e);
		} catch (final InterruptedException e) {
			this.owner.postFailure(AdListenerResponse.INTERNAL_ERROR);
			Logger.error("!E0053:InterruptedException", e);
			// Rethrown so run() ends the loop and shuts the owner down.
			throw e;
		}
	}

	/**
	 * Posting timer refresher
	 */
	private void sendRefreshTimer() {
		this.owner.uiHandler.obtainMessage(UiEvent.RefreshTimerOnView.ordinal()).sendToTarget();
	}

	/**
	 * Fetch remote AD content
	 */
	private void fetchAdAsync() {
		try {
			final boolean isSent = this.owner.renderer.loadBanner(this.owner.context, true);
			if (isSent)
				this.owner.enqueueTask(WorkTask.FetchBanner);
			else {
				this.owner.postFailure(AdListenerResponse.NO_AD);
				this.sendRefreshTimer();
			}
		} catch (final IOException e) {
			Logger.error("!E0172:T Ad Connector: all conneciton closed", e);
			this.owner.postFailure(AdListenerResponse.NETWORK_ERROR);
			// A network failure falls back to the house banner instead of a timer refresh.
			this.owner.uiHandler.obtainMessage(UiEvent.HouseBanner.ordinal()).sendToTarget();
		} catch (final AdException hae) {
			Logger.error("!E0172:T Ad Connector: invalid data parsed", hae);
			this.owner.postFailure(AdListenerResponse.INTERNAL_ERROR);
			this.sendRefreshTimer();
		}
	}
}
