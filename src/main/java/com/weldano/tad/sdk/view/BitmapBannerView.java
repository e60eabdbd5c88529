/*
 * Shows the bundled house image, loaded through the shared image allocator, and forwards its
 * exposure, visibility and window calls to a ViewEventDelegate. Call loadBitmapImage before the
 * image can show. On detach the delegate hears first, then the image is cleared and the bitmap
 * goes back to the allocator.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.weldano.tad.sdk.AdImageAllocator;
import com.weldano.tad.sdk.AdSource;
import com.weldano.tad.sdk.BannerKind;

import java.io.IOException;

/**
 * The house banner, shown from the SDK's own image until a remote banner arrives.
 */
public class BitmapBannerView extends ImageView implements RollingChild {
	private static final String HOUSE_BANNER = "assets/ret_ad_house_banner.png";

	private Bitmap bitmap;

	ViewEventDelegate eventHandler;

	public BitmapBannerView(Context context, ViewEventDelegate event) {
		super(context);
		eventHandler = event;
		// Hands the delegate this view before any call is forwarded to it.
		eventHandler.setExposureView(this);
		setScaleType(ScaleType.FIT_CENTER);
		setPadding(0, 0, 0, 0);
	}

	/**
	 * If the allocator throws, setImageBitmap is never reached, so the view stays empty and bitmap
	 * keeps its old value.
	 */
	public void loadBitmapImage() throws IOException, InterruptedException {
		bitmap = AdImageAllocator.getInstance().allocImage(HOUSE_BANNER);
		setImageBitmap(bitmap);
	}

	@Override
	public void onRollingViewVisibilityChanged(View rollingView, int visibility) {
		eventHandler.onRollingViewVisibilityChanged(rollingView, visibility);
	}

	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		eventHandler.onVisibilityChanged(changedView, visibility);
		super.onVisibilityChanged(changedView, visibility);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		eventHandler.onWindowFocusChanged(hasWindowFocus);
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
		eventHandler.onWindowVisibilityChanged(visibility);
		super.onWindowVisibilityChanged(visibility);
	}

	@Override
	public void refreshTimer() {
		eventHandler.refreshTimer();
	}

	/**
	 * Reports House, where the logo and placeholder views report Local.
	 */
	@Override
	public AdSource resourceType() {
		return AdSource.House;
	}

	@Override
	public void setDurationOfExposure(int ms) {
		eventHandler.setDurationOfExposure(ms);
	}

	@Override
	public BannerKind type() {
		return BannerKind.Image;
	}

	@Override
	public void onDetachedFromWindow() {
		eventHandler.onDetachedFromWindow();
		// The drawable is cleared before the bitmap goes back to the allocator, so the view no
		// longer draws from it.
		setImageDrawable(null);
		AdImageAllocator.getInstance().freeImage(bitmap);
		bitmap = null;
		super.onDetachedFromWindow();
	}
}
