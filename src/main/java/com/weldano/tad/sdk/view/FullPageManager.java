/*
 * Adds a logo image view to a container through one shared instance. getInstance clears the
 * container and setContainer supplies it. onAttach builds a fresh logo view and notes readiness,
 * and showContent loads the logo bitmap and adds the view. A failed load releases the logo view,
 * after which both getters return null.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdBannerController;

import java.io.IOException;

public class FullPageManager extends AbstractBanner {
	private static final FullPageManager INSTANCE = new FullPageManager();

	ViewGroup container;
	boolean ready;

	LogoImageView logoView;

	/**
	 * Returns the shared instance with its container cleared.
	 */
	public static final FullPageManager getInstance() {
		// Only the container is reset; logoView and ready keep their last values.
		INSTANCE.container = null;

		return INSTANCE;
	}

	@Override
	protected void initialize() {
		// do nothing
	}

	@Override
	public void onAttach(Context context) {
		// ready only records whether a container was set; showContent does not read it.
		ready = true;

		if (container == null) {
			ready = false;
		}

		// showContent uses this view, so onAttach must run before it.
		logoView = new LogoImageView(context);
	}

	public void setContainer(ViewGroup container) {
		this.container = container;
	}

	/**
	 * Adds the logo view to the container; on failure the logo view is
	 * released.
	 */
	@Override
	protected boolean showContent(Context context, AdBannerController manager) {
		boolean result = false;

		logoView.setId(12345);

		try {
			logoView.loadImageBitmapTLogo();
			container.addView(logoView, logoView.getLayoutParams());
			result = true;
		} catch (OutOfMemoryError e) {
			// On each failure, onDetachedFromWindow frees the logo's resources and the reference
			// is dropped. False is returned and getLogoView then gives null.
			if (logoView != null) {
				logoView.onDetachedFromWindow();
				logoView = null;
			}
		} catch (IOException e) {
			if (logoView != null) {
				logoView.onDetachedFromWindow();
				logoView = null;
			}
		} catch (InterruptedException e) {
			if (logoView != null) {
				logoView.onDetachedFromWindow();
				logoView = null;
			}
		}

		return result;
	}

	public RelativeLayout.LayoutParams getLogoLayoutParams() {
		return logoView != null ? (RelativeLayout.LayoutParams) logoView.getLayoutParams()
				: null;
	}

	public View getLogoView() {
		return logoView;
	}
}
