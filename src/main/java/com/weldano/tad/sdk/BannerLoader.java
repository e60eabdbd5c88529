package com.weldano.tad.sdk;

import android.content.Context;

import java.io.IOException;

/**
 * Loads the images of a banner; implementations keep no state, so one instance serves every banner.
 */
public abstract class BannerLoader {

	/**
	 * Declares InterruptedException, so it may block; callers must handle interruption.
	 */
	public abstract void load(Banner banner, Context context) throws IOException, InterruptedException;
}
