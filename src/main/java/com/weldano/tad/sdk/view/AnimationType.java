package com.weldano.tad.sdk.view;

/**
 * How a banner enters and leaves; the server's RollCtrl value 0 to 9 is the ordinal.
 */
public enum AnimationType {
	SlideInFromRightToLeft,
	SlideInFromLeftToRight,
	SlideInFromBottomToTop,
	SlideInFromTopToBottom,
	FadeIn,
	ZoomIn,
	ZoomOut,
	Rotate,
	None,
	FadeInForFullPageBanner;

	public static AnimationType fromValue(int value) {
		// The order is the wire value; a value outside 0 to 9 throws
		// ArrayIndexOutOfBoundsException.
		return values()[value];
	}
}
