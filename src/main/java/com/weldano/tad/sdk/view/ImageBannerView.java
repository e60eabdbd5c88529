/*
 * Image view that holds a portrait and a landscape bitmap. It shows the one that fits the screen
 * orientation, or on resize the one whose width is nearest the view width. A click runs the ad
 * action with a code chosen from showingLandscape, sends the click, then calls the outer click
 * listener with a null view. start calls the same listener after the exposure duration through
 * ClickRunnable. Detaching frees both bitmaps through the image allocator.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.weldano.tad.sdk.AdImageAllocator;
import com.weldano.tad.sdk.AdSource;
import com.weldano.tad.sdk.BannerKind;
import com.weldano.tad.sdk.ImageBanner;
import com.weldano.tad.sdk.action.AdAction;

public class ImageBannerView extends ImageView implements View.OnClickListener,
		RollingChild {
	private Bitmap portraitBitmap;
	private Bitmap landscapeBitmap;
	/**
	 * Set true when the portrait bitmap is shown and false when the landscape one is; onClick
	 * passes 1 to perform while it is true.
	 */
	private boolean showingLandscape;
	/**
	 * Created with the view, so it posts to the Looper of the constructing thread.
	 */
	private Handler handler = new Handler();
	private int durationOfExposure;
	private AdAction adListener;
	/**
	 * Package-visible so ClickRunnable can call it.
	 */
	OnClickListener clickListener;

	public ImageBannerView(Context context, OnClickListener clickListener) {
		super(context);
		setupImageView();
		this.clickListener = clickListener;
	}

	public ImageBannerView(Context c, OnClickListener clickListener, AdAction action) {
		this(c, null, clickListener, action);
	}

	public ImageBannerView(Context c, ImageBanner info, OnClickListener clickListener, AdAction action) {
		super(c);
		this.clickListener = clickListener;
		this.adListener = action;
		setupImageView();
		setOnClickListener(this);
		if (info != null) {
			setDurationFromInfo(info);
		}
	}

	private void notifyClick() {
		if (clickListener != null) {
			clickListener.onClick(null);
		}
	}

	private void setDurationFromInfo(ImageBanner info) {
		// The banner's seconds plus one, in milliseconds: 5 becomes 6000.
		setDurationOfExposure((info.getDuration() + 1) * 1000);
	}

	private void setupImageView() {
		// FIT_XY stretches the bitmap to the view bounds without keeping its aspect ratio.
		setScaleType(ScaleType.FIT_XY);
		setPadding(0, 0, 0, 0);
	}

	@Override
	public void onClick(View v) {
		if (adListener != null) {
			if (showingLandscape) {
				adListener.perform(1);
			} else {
				adListener.perform(0);
			}

			// The click is sent after perform in both orientations.
			adListener.sendClick();
		}
		notifyClick();
	}

	@Override
	public void onDetachedFromWindow() {
		// The drawable is cleared first so the view holds no bitmap when the allocator frees them.
		setImageDrawable(null);

		AdImageAllocator.getInstance().freeImage(portraitBitmap);
		AdImageAllocator.getInstance().freeImage(landscapeBitmap);

		landscapeBitmap = null;
		portraitBitmap = null;
		super.onDetachedFromWindow();
	}

	@Override
	public void onRollingViewVisibilityChanged(View rollingView, int visibility) {
	}

	/**
	 * Picks the bitmap whose width is closest to the new view width.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// With one bitmap missing, the other is shown if it is not recycled and the flag allows
		// it. No width comparison is done.
		if (landscapeBitmap == null || portraitBitmap == null) {
			if (landscapeBitmap != null && showingLandscape
					&& !landscapeBitmap.isRecycled()) {
				setImageBitmap(landscapeBitmap);
				showingLandscape = false;
			}
			if (portraitBitmap != null && !showingLandscape
					&& !portraitBitmap.isRecycled()) {
				setImageBitmap(portraitBitmap);
				showingLandscape = true;
			}
		} else {
			if ((landscapeBitmap != null || portraitBitmap != null)
					&& !landscapeBitmap.isRecycled()
					&& !portraitBitmap.isRecycled()) {
				// E.g. w 720 with bitmap widths 720 and 1280 gives 0 against 560, which picks
				// portrait. On a tie neither branch runs and the current image stays.
				int compPort = Math.abs(w - portraitBitmap.getWidth());
				int compLand = Math.abs(w - landscapeBitmap.getWidth());
				// The flag check skips setImageBitmap when that bitmap is already shown.
				if (compPort < compLand && !showingLandscape) {
					setImageBitmap(portraitBitmap);
					showingLandscape = true;
				} else if (compPort > compLand && showingLandscape) {
					setImageBitmap(landscapeBitmap);
					showingLandscape = false;
				}
				super.onSizeChanged(w, h, oldw, oldh);
			}
		}
	}

	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
	}

	@Override
	public void refreshTimer() {
	}

	@Override
	public AdSource resourceType() {
		return AdSource.Remote;
	}

	/**
	 * @return 1 if the screen is taller than wide, otherwise 0
	 */
	protected final int screenOrientation() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int originalScreenOrientation;
		// A square screen counts as 0.
		if (metrics.widthPixels < metrics.heightPixels) {
			originalScreenOrientation = 1;
		} else {
			originalScreenOrientation = 0;
		}
		return originalScreenOrientation;
	}

	@Override
	public void setDurationOfExposure(int duration) {
		this.durationOfExposure = duration;
	}

	/**
	 * Sets the portrait and landscape images and shows the one matching the
	 * current screen orientation.
	 */
	protected void setImageBitmaps(Bitmap portraitBitmap,
			Bitmap landscapeBitmap) {
		// With both null, the fields are cleared but any image already set stays displayed.
		if (portraitBitmap == null && landscapeBitmap == null) {
			this.portraitBitmap = null;
			this.landscapeBitmap = null;
		} else {
			switch (screenOrientation()) {
			// In portrait the portrait bitmap is used even if it is null, which clears the image.
			case 1:
				setImageBitmap(portraitBitmap);
				showingLandscape = true;
				break;
			default:
				if (landscapeBitmap != null) {
					setImageBitmap(landscapeBitmap);
					showingLandscape = false;
				} else {
					setImageBitmap(portraitBitmap);
					showingLandscape = true;
				}
				break;
			}
			// Stored after display so onSizeChanged and onDetachedFromWindow work on the same
			// pair.
			this.portraitBitmap = portraitBitmap;
			this.landscapeBitmap = landscapeBitmap;
		}
	}

	protected void start() {
		// The listener is called once, durationOfExposure milliseconds after start, even without a
		// user click.
		handler.postDelayed(new ClickRunnable(this), durationOfExposure);
	}

	@Override
	public BannerKind type() {
		return BannerKind.Image;
	}
}
