package com.weldano.tad.sdk;

/**
 * Set once by each Banner subclass constructor.
 */
public enum BannerKind {

	Image, Text,
	Rolling,  // rolling image
	Logo
}
