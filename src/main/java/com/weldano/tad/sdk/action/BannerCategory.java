package com.weldano.tad.sdk.action;

/**
 * What a banner does when clicked; the name is sent as the event's LandType.
 */
public enum BannerCategory {
	/**
	 * Renaming a constant changes the LandType text sent with events.
	 */
	Call, Web, Media, AppDl, Player, Image
}
