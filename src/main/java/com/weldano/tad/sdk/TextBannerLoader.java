/*
 * Loads the single thumbnail of a TextBanner and stores it on the banner only if the fetch
 * succeeds.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.IOException;

public class TextBannerLoader extends BannerLoader {


	@Override
	public void load(Banner banner, Context context) throws IOException,InterruptedException {
		Bitmap thumbnail = null;

		// A null banner, another banner type, or an empty thumbnail URL fails with IOException
		// before any fetch.
		if (banner == null) {
			throw new IOException("E0205:banner is null");
		}

		if (!(banner instanceof TextBanner)) {
			throw new IOException("!E0129: banner is not instance of TextBanner");
		}

		TextBanner bannerObj = (TextBanner) banner;

		if (TextUtils.isEmpty(bannerObj.getThumbnailUrl())) {
			throw new IOException("!E0128: Thumbnail image urls are null");
		}

		try {

			// Unlike the image loader, allocImage is called without a target size.
			thumbnail = AdImageAllocator.getInstance().allocImage(bannerObj.getThumbnailUrl());

		} catch (IOException e) {
			// Each handler rethrows the same error, so the caller sees the original failure.
			AdUtilities.recycleBitmap(thumbnail);
			throw (e);
		} catch (OutOfMemoryError e) {
			AdUtilities.recycleBitmap(thumbnail);
			throw (e);
		} catch (InterruptedException e) {
			AdUtilities.recycleBitmap(thumbnail);
			throw (e);
		}
		bannerObj.setThumbnail(thumbnail);
	}
}
