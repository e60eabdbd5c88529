/*
 * Banner expansion direction; FULL makes ImageBannerLoader also fetch the full image.
 */
package com.weldano.tad.sdk;

public enum BannerExpansion {
	DOWN, UP, FULL, 
	
}
