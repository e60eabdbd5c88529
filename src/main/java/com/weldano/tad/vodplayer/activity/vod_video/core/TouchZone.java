package com.weldano.tad.vodplayer.activity.vod_video.core;

/**
 * Heights, in pixels, of the screen edges where the toolbars take the touches.
 */
public class TouchZone {
	/**
	 * Counted down from the top edge of the screen.
	 */
	public static final int TOP_ZONE = 80;
	/**
	 * Counted up from the bottom edge.
	 */
	public static final int BOTTOM_ZONE = 100;
}
