/*
 * Builds the animations for a banner change through one switch in create, keyed by AnimationType
 * and by whether the view enters or leaves. The public methods only fix that enter flag and an
 * optional listener. Slides move by whole parent widths or heights, while zooms and rotations
 * pivot on the view's own centre. Each animation runs DURATION milliseconds, except the full-page
 * fade, which runs FULL_PAGE_DURATION.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Builds the enter and exit animations of each AnimationType in code; None gives null.
 */
public final class AnimationFactory {
	private static final AnimationFactory INSTANCE = new AnimationFactory();

	/** Duration of a banner change, in milliseconds. */
	private static final int DURATION = 500;

	/** The full page fades more slowly. */
	private static final int FULL_PAGE_DURATION = 1000;

	private AnimationFactory() {
	}

	public static AnimationFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * Offsets are fractions of the parent's size, so slide(1, 0, 0, 0) starts one parent width to
	 * the right and ends in place.
	 */
	private Animation slide(float fromX, float toX, float fromY, float toY) {
		return new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
	}

	/**
	 * Scales both axes alike about the view's centre: scale(0, 1) grows the view from a point to
	 * full size, and scale(1, 2) doubles it.
	 */
	private Animation scale(float from, float to) {
		return new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	}

	private Animation create(AnimationType type, boolean enter, Animation.AnimationListener listener) {
		Animation animation;
		int duration = DURATION;
		switch (type) {
		case SlideInFromRightToLeft:
			// The exit goes the other way from the entry's start, so the old banner leaves to the
			// left while the new one comes in from the right. The three slides below follow the
			// same pattern.
			animation = enter ? slide(1, 0, 0, 0) : slide(0, -1, 0, 0);
			break;
		case SlideInFromLeftToRight:
			animation = enter ? slide(-1, 0, 0, 0) : slide(0, 1, 0, 0);
			break;
		case SlideInFromBottomToTop:
			animation = enter ? slide(0, 0, 1, 0) : slide(0, 0, 0, -1);
			break;
		case SlideInFromTopToBottom:
			animation = enter ? slide(0, 0, -1, 0) : slide(0, 0, 0, 1);
			break;
		case FadeIn:
			animation = enter ? new AlphaAnimation(0, 1) : new AlphaAnimation(1, 0);
			break;
		case ZoomIn:
			// Zooming in grows the new view from nothing while the old one swells to twice its
			// size; ZoomOut reverses both.
			animation = enter ? scale(0, 1) : scale(1, 2);
			break;
		case ZoomOut:
			animation = enter ? scale(2, 1) : scale(1, 0);
			break;
		case Rotate:
			animation = enter ? new RotateAnimation(-90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
					: new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			break;
		// This case ignores the enter flag, so the enter and exit calls both give the same
		// fade-out.
		case FadeInForFullPageBanner:
			// Its only caller is the full page's closing fade, which fades the page out.
			animation = new AlphaAnimation(1, 0);
			duration = FULL_PAGE_DURATION;
			break;
		// None lands here, so callers get null instead of an animation and must be ready for that.
		default:
			return null;
		}
		animation.setDuration(duration);
		animation.setAnimationListener(listener);
		return animation;
	}

	public Animation createEnterAnimation(AnimationType type) {
		return create(type, true, null);
	}

	public Animation createEnterAnimation(AnimationType type, Animation.AnimationListener listener) {
		return create(type, true, listener);
	}

	/**
	 * The context goes unread, so this gives the same result as the two-argument form.
	 */
	public Animation createEnterAnimation(AnimationType type, Animation.AnimationListener listener, Context context) {
		return create(type, true, listener);
	}

	public Animation createExitAnimation(AnimationType type) {
		return create(type, false, null);
	}

	public Animation createExitAnimation(AnimationType type, Animation.AnimationListener listener) {
		return create(type, false, listener);
	}
}
