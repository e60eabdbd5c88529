/*
 * Loads the bitmaps of an ImageBanner. It checks the banner, sizes the images to the screen, and
 * stores them on the banner only after every fetch succeeds.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.IOException;

public class ImageBannerLoader extends BannerLoader {
/**
 * 이미지로딩 
 * 썸네일과, FULL 확장일 때 전체 이미지를 로드한다
 * 
 */
	@Override
	public void load(Banner banner, Context context) throws IOException, InterruptedException {
		Bitmap thumbnail = null;
		Bitmap fullImage = null;

		// A null banner, a non-image banner, or a banner with both URLs empty fails with
		// IOException before any fetch.
		if (banner == null) {
			throw new IOException("E0127:banner is null");
		}

		if (!(banner instanceof ImageBanner)) {
			throw new IOException("E0126:banner is not instance of ImageBanner");
		}

	
		ImageBanner bannerObj = (ImageBanner) banner;

		if (TextUtils.isEmpty(bannerObj.getThumbnailUrl())
				&& TextUtils.isEmpty(bannerObj.getFullImageUrl())) {
			throw new IOException("!E0123: both Image urls are null");
		}

		try {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			
			int longPixels = 0;
			int shortPixels = 0;
			
			// Picks the longer and shorter screen sides regardless of orientation; for example,
			// 1080x1920 gives shortPixels 1080 and longPixels 1920.
			if (metrics.widthPixels > metrics.heightPixels) {
				longPixels = metrics.widthPixels;
				shortPixels =  metrics.heightPixels;
			} else {
				shortPixels = metrics.widthPixels;
				longPixels = metrics.heightPixels;
			}
			
			// The thumbnail scales against the short side and the full image against the long
			// side.
			thumbnail = AdImageAllocator.getInstance().allocScaledImage(bannerObj.getThumbnailUrl(), shortPixels);
			
			// 확장 상태가 FULL일 때만 전체 이미지를 로드 
			if (banner.getExpansion().equals(BannerExpansion.FULL)) {
				fullImage = AdImageAllocator.getInstance().allocScaledImage(bannerObj.getFullImageUrl(), longPixels);
			} 
			
		} catch (IOException e) {
			
			// Recycles whatever was already decoded before rethrowing, so a failure leaves the
			// banner's current bitmaps untouched.
			AdUtilities.recycleBitmap(thumbnail);
			AdUtilities.recycleBitmap(fullImage);
			throw e;
			
		} catch (OutOfMemoryError e) {
			
			AdUtilities.recycleBitmap(thumbnail);
			AdUtilities.recycleBitmap(fullImage);          
			throw e;
			
		} catch (InterruptedException e) {
			
			AdUtilities.recycleBitmap(thumbnail);
			AdUtilities.recycleBitmap(fullImage);         
			throw e;
			
		}

		// Reached only on success. fullImage stays null unless the expansion is FULL, and that
		// null also replaces any older full image.
		bannerObj.setThumbnail(thumbnail);
		bannerObj.setFullImage(fullImage);
	}

}
