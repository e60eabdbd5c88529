/*
 * Builds ad banner views from a bundle, adds them to a container and slides them in over the
 * previously shown view. One shared instance is used. getInstance clears message, container and
 * source, so callers set these afterwards, before showContent or a house-banner method runs.
 * showContent builds a single banner view for a one-banner bundle or a rolling view of all banners
 * otherwise, and each banner gets an exposure timer that reports through the stored message. After
 * a new view is added and switched in, the slide animation's end listener hands the previous view
 * to a handler, either at once or about a second later.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.tad.sdk.AdBannerController;
import com.weldano.tad.sdk.AdBundle;
import com.weldano.tad.sdk.Banner;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.ServerConfig;
import com.weldano.tad.sdk.action.ActionFactory;
import com.weldano.tad.sdk.action.AdAction;

import java.io.IOException;
import java.util.Iterator;

public class BannerManager extends AbstractBanner {
	/**
	 * Single shared instance; its fields hold per-use state that getInstance resets.
	 */
	private static final BannerManager INSTANCE = new BannerManager();

	/**
	 * Copy of the caller's message. Exposure timers post copies of it to its target handler, and
	 * while it is null they send no reports.
	 */
	Message message;
	ViewGroup container;
	AdBundle source;
	/**
	 * True when a required field is missing. initialize checks both source and container;
	 * validateState checks only the container.
	 */
	boolean notReady;

	/**
	 * Receives the previous view once a non-delayed slide animation ends, sent there by
	 * HideAnimationListener.
	 */
	final Handler handler = new HiddenViewHandler(this);

	private BannerManager() {

	}

	/**
	 * Builds a rolling view that holds every banner of the bundle.
	 */
	private View drawBannerList(Context c, AdBannerController manager,
			Message message) throws IOException, InterruptedException {
		// A display index below 1 is raised to 1 so it can safely divide the per-banner time.
		int display = source.getDisplayIndex();
		if (display < 1) {
			display = 1;
		}
		// Integer division splits the bundle's time over the banners and display rounds, e.g. 60 /
		// 3 / 2 gives 10 per banner. This path runs only with more than one banner, so the count
		// is never zero.
		int durationOfShowing = source.getDurationTime()
				/ source.getBannerCount() / display;

		RollingView v = new RollingView(c, message, display);
		// Children report through the rolling view's own message rather than the outer one.
		Message subMessage = v.getRepoter();
		Iterator<Banner> iterator = source.bannerIterator();
		while (iterator.hasNext()) {
			Banner info = iterator.next();
			// Each banner's duration is overwritten with the shared value before its view is
			// built.
			info.setDuration(durationOfShowing);
			// Passing true makes each child's timer count only while the rolling view is its
			// parent.
			View banner = drawBannerView(c, manager, subMessage, info, true);
			// A banner of an unsupported type yields null and is left out of the rotation.
			if (banner != null) {
				FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				p.gravity = Gravity.CENTER;

				v.addView(banner, info.getEnterAnimation(), p);
			}
		}

		return v;
	}

	private View drawBanner(Context context, AdBannerController manager,
			Message message, Banner info) throws IOException,
			InterruptedException {
		return drawBannerView(context, manager, message, info, false);
	}

	/**
	 * Creates the view for a single banner, wrapped; null for a missing or
	 * unsupported banner.
	 */
	private View drawBannerView(Context context, AdBannerController manager,
			Message message, Banner info, boolean useParentCheck)
			throws IOException, InterruptedException {
		if (info == null) {
			Logger.info("!E0058: there is no banner being showed. banner is null");
			return null;
		}

		View result = null;
		switch (info.getType()) {
		case Image:
			result = drawImageBanner(context, manager,
					(com.weldano.tad.sdk.ImageBanner) info, message,
					useParentCheck);
			break;
		case Text:
			result = drawTextBanner(context, manager,
					(com.weldano.tad.sdk.TextBanner) info, message,
					useParentCheck);
			break;
		default:
			result = null;
			break;
		}
		if (result != null) {
			// Only a non-null view is wrapped, so callers can still test the result for null.
			result = new WrapperView(context, result);
		}
		return result;
	}

	private View drawImageBanner(Context c, AdBannerController manager,
			com.weldano.tad.sdk.ImageBanner banner, Message message,
			boolean useParentCheck) {
		AdAction action = ActionFactory.getInstance().createAction(c, manager,
				banner);
		ViewEventDelegate timer = new ExposureTimer(message, useParentCheck);
		// Banner durations are in seconds and the timer works in milliseconds, so 10 becomes
		// 10000.
		timer.setDurationOfExposure(banner.getDuration() * 1000);
		return new BandImageBannerView(c, action, banner, timer);
	}

	private View drawTextBanner(Context c, AdBannerController manager,
			com.weldano.tad.sdk.TextBanner banner, Message message,
			boolean useParentCheck) throws IOException, InterruptedException {
		AdAction action = ActionFactory.getInstance().createAction(c, manager,
				banner);
		ViewEventDelegate timer = new ExposureTimer(message, useParentCheck);
		timer.setDurationOfExposure(banner.getDuration() * 1000);
		return new TextBannerView(c, banner, action, timer);
	}

	private void runSlideAnimation(final AdBannerController manager,
			final View newView) {
		// With no previous view, the new view appears without any animation.
		if (manager.hasPreviousView()) {
			View previous = manager.getPreviousView();
			AnimationType animation = AnimationType.SlideInFromRightToLeft;
			// Its end callback hides the previous view and sends it to handler.
			HideAnimationListener hideListener = new HideAnimationListener(this, manager);
			Animation previousAnimation = AnimationFactory.getInstance()
					.createExitAnimation(animation);
			Animation newViewAnimation = AnimationFactory.getInstance()
					.createEnterAnimation(animation, hideListener);

			// A null animation from the factory is skipped for that view only.
			if (previousAnimation != null) {
				previous.startAnimation(previousAnimation);
			}
			if (newViewAnimation != null) {
				newView.startAnimation(newViewAnimation);
			}
		}
	}

	/**
	 * Clears the state of the last use, so setters must be called after each getInstance call. The
	 * same object is returned every time.
	 */
	public static final BannerManager getInstance() {
		INSTANCE.message = null;
		INSTANCE.container = null;
		INSTANCE.source = null;

		return INSTANCE;
	}

	/**
	 * Slides the new view in; the previous view is removed a little after
	 * the animation ends.
	 */
	private void runSlideAnimationDelayed(final AdBannerController manager,
			final View newView) {
		if (manager.hasPreviousView()) {
			View previous = manager.getPreviousView();
			AnimationType animation = AnimationType.SlideInFromRightToLeft;
			DelayedHideAnimationListener hideListener = new DelayedHideAnimationListener(
					this, manager);
			Animation previousAnimation = AnimationFactory.getInstance()
					.createExitAnimation(animation);
			Animation newViewAnimation = AnimationFactory.getInstance()
					.createEnterAnimation(animation, hideListener);

			if (previousAnimation != null) {
				previous.startAnimation(previousAnimation);
			}
			if (newViewAnimation != null) {
				newView.startAnimation(newViewAnimation);
			}
		}
	}

	private void showBanner(AdBannerController manager, View view) {
		if (manager.getMainView() != null) {
			// The main view, when present, is raised to the top of its parent's z-order before the
			// controller switches to the new view.
			manager.getMainView().bringToFront();
		}
		manager.switchView(view);
	}

	/**
	 * Creates the banner view for the current bundle.
	 *
	 * @return the created view, or null if the bundle has no banners
	 */
	private View createBannerView(Context c, AdBannerController manager)
			throws IOException, InterruptedException {
		View result = null;
		// A count of zero or less leaves the result null.
		int count = source.getBannerCount();
		if (count == 1) {
			result = drawBanner(c, manager, message, source.getBanner(0));

		} else if (count > 1) {
			result = drawBannerList(c, manager, message);
		}
		return result;
	}

	@Override
	protected void initialize() {
		// Recomputed on each call, so calling again after the setters clears an earlier not-ready
		// state.
		notReady = false;

		if (source == null) {
			notReady = true;
		}
		if (container == null) {
			notReady = true;
		}
	}

	public void setMessage(Message message) {
		if (null != message) {
			// Message.obtain makes a copy, so later changes to the caller's message do not reach
			// this one. A null argument keeps the current value.
			this.message = Message.obtain(message);
		}
	}

	public void setContainer(ViewGroup container) {
		this.container = container;
	}

	public void setSource(AdBundle source) {
		this.source = source;
	}

	public boolean drawHouseBanner(Context c, AdBannerController manager,
			int duration) {
		// House banners need only a container, not a source bundle.
		validateState();
		if (notReady) {
			throw new IllegalStateException(
					"!not statisfied with conditions");
		}
		boolean result = false;
		// duration goes straight to the timer, which takes milliseconds.
		ViewEventDelegate timer = new ExposureTimer(message);
		timer.setDurationOfExposure(duration);
		try {
			BitmapBannerView view = new BitmapBannerView(c, timer);
			// Loading may throw IOException, InterruptedException or OutOfMemoryError. Each is
			// logged, false is returned, and the view is never added.
			view.loadBitmapImage();

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			// The view must be in the container before the controller switches to it and the
			// animation starts.
			container.addView(view, layoutParams);
			showBanner(manager, view);
			// The delayed variant removes the previous view from the container about one second
			// after the slide ends.
			runSlideAnimationDelayed(manager, view);
			result = true;

		} catch (InterruptedException e) {
			Logger.error("E0134: drawHouseBanner.InterruptedException", e);
		} catch (IOException e) {
			Logger.error("E0135: drawHouseBanner.IOException", e);
		} catch (OutOfMemoryError e) {
			Logger.error("E0138: drawHouseBanner.OutOfMemoryError", e);
		}

		return result;
	}

	public boolean showCredit(Context c) {
		if (c == null) {
			return false;
		}
		if (container == null) {
			return false;
		}

		DisplayMetrics metrics = c.getResources().getDisplayMetrics();
		// The shorter screen side sets the width, so the credit has the same size in both
		// orientations; e.g. a 1080 x 1920 screen gives 1080.
		int width = ((metrics.widthPixels < metrics.heightPixels)) ? metrics.widthPixels
				: metrics.heightPixels;
		// Height follows the width through the server configuration's icon size.
		int height = ServerConfig.getIconSize(width);
		TextView view = new TextView(c);
		SpannableStringBuilder builder = new SpannableStringBuilder();
		String creditText = "Ads by Example Media";
		builder.append(creditText);
		// The bold span covers the whole text.
		builder.setSpan(new StyleSpan(Typeface.BOLD), 0, creditText.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(builder);
		// setTextSize(float) uses scaled pixels, while the padding below is in raw pixels.
		view.setTextSize(20.0F);
		view.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		view.setPadding(20, 0, 0, 0);
		container.addView(view, layoutParams);

		return true;
	}

	@Override
	protected boolean showContent(Context c, AdBannerController manager) {
		// notReady comes from the last initialize call; false is returned without building
		// anything.
		if (notReady) {
			Logger.info("!E0057: llegalStateException(!not statisfied with conditions)");
			return false;
		}
		View wrapper = null;
		try {
			// Null here means an empty bundle or an unsupported single banner, and false is then
			// returned.
			wrapper = createBannerView(c, manager);

			if (wrapper != null) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				container.addView(wrapper, layoutParams);

				showBanner(manager, wrapper);
				// Non-delayed slide: the previous view is passed to handler as soon as the
				// animation ends.
				runSlideAnimation(manager, wrapper);
				return true;
			}
		} catch (OutOfMemoryError e) {
			// The view already added is taken out of the container before the error is rethrown to
			// the caller.
			if (wrapper != null) {
				container.removeView(wrapper);
			}
			throw e;
		} catch (IOException e) {
			Logger.error("E0136: privateDraw.IOException", e);
			return false;
		} catch (InterruptedException e) {
			// Interruption is logged and falls through to return false.
			Logger.error("E0137: privateDraw.InterruptedException", e);
		}
		return false;
	}

	protected void validateState() {
		notReady = false;
		if (container == null) {
			notReady = true;
		}
	}

	public boolean drawHouseBannerWithFrame(Context c, AdBannerController manager) {
		validateState();
		if (notReady) {
			throw new IllegalStateException(
					"!not statisfied with conditions");
		}

		// A placeholder with a fixed id is added first. It stays in the container whether or not
		// the bitmap loads.
		PlaceholderView placeholder = new PlaceholderView(c);
		placeholder.setId(37061010);

		RelativeLayout.LayoutParams placeholderLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		placeholderLP.addRule(RelativeLayout.CENTER_IN_PARENT);

		container.addView(placeholder, placeholderLP);
		boolean result = false;
		try {
			ViewEventDelegate timer = new ExposureTimer(message);
			// A zero duration means the show message is sent with no delay once the view is
			// visible.
			timer.setDurationOfExposure(0);
			BitmapBannerView view = new BitmapBannerView(c, timer);
			view.loadBitmapImage();

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			container.addView(view, layoutParams);
			showBanner(manager, view);
			runSlideAnimationDelayed(manager, view);
			result = true;
		} catch (InterruptedException e) {
			Logger.error("E0134: drawHouseBanner.InterruptedException", e);
		} catch (IOException e) {
			Logger.error("E0135: drawHouseBanner.IOException", e);
		} catch (OutOfMemoryError e) {
			Logger.error("E0138: drawHouseBanner.OutOfMemoryError", e);
		}

		return result;
	}
}
