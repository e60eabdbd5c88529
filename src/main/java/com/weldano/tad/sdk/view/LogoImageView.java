/*
 * Shows the bundled logo, taken from the shared image allocator, among the children of the rolling
 * layout. Its exposure and rolling methods are empty because it has no timer. loadImageBitmapTLogo
 * sets the image, and detaching clears it and frees the bitmap.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdImageAllocator;
import com.weldano.tad.sdk.AdSource;
import com.weldano.tad.sdk.BannerKind;

import java.io.IOException;

/**
 * The T ad logo laid over the banner; it has no timer.
 */
public class LogoImageView extends ImageView implements RollingChild {
	private static final String LOGO = "assets/ret_ad_tlogo.png";

	private Bitmap bitmap;

	public LogoImageView(Context context) {
		super(context);
		setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * If the allocator throws, the image is never set and bitmap keeps its old value.
	 */
	public void loadImageBitmapTLogo() throws IOException, InterruptedException {
		bitmap = AdImageAllocator.getInstance().allocImage(LOGO);
		setImageBitmap(bitmap);
	}

	/**
	 * Empty: the logo does not change with which child is shown.
	 */
	@Override
	public void onRollingViewVisibilityChanged(View rollingView, int visibility) {
	}

	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	@Override
	public void refreshTimer() {
	}

	@Override
	public AdSource resourceType() {
		// Local, together with type Logo, sets this view apart from the House banner views.
		return AdSource.Local;
	}

	@Override
	public void setDurationOfExposure(int ms) {
	}

	@Override
	public BannerKind type() {
		return BannerKind.Logo;
	}

	/**
	 * Frees the logo image.
	 */
	@Override
	public void onDetachedFromWindow() {
		setImageDrawable(null);
		// freeImage gets null when loading never ran or failed before assigning bitmap.
		AdImageAllocator.getInstance().freeImage(bitmap);
		bitmap = null;
		super.onDetachedFromWindow();
	}
}
