/*
 * Process-wide singleton that turns an image location into a Bitmap, reading a packaged resource
 * when the string starts with "assets" and downloading it otherwise, and that recycles bitmaps
 * handed back to it. Every method is synchronized on the single instance, so only one image is
 * loaded or freed at a time.
 */
package com.weldano.tad.sdk;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.IOException;

public final class AdImageAllocator {

    private final static AdImageAllocator instance = new AdImageAllocator();

    private AdImageAllocator(){}

    public final static AdImageAllocator getInstance() {
        return instance;
    }

    /**
     * Returns null for a null or empty URL; load failures surface as IOException.
     */
    public synchronized Bitmap allocImage(final String imageUrl) throws IOException, InterruptedException {

        Bitmap bitmap = null;

        if (!TextUtils.isEmpty(imageUrl)) {

            try {

                if (imageUrl.startsWith("assets")) {
                    bitmap = AdUtilities.loadBitmap(imageUrl);
                } else {
                    bitmap = AdUtilities.loadRemoteBitmap(imageUrl);
                }

            } catch (OutOfMemoryError e) {
                if (bitmap != null) {
                    AdUtilities.recycleBitmap(bitmap);
                    bitmap = null;
                }
                // Out-of-memory errors are logged and then rethrown to the caller.
                Logger.error("!E0120: AdUtilities.allocImage", e);
                throw e;
            }
        }
        return bitmap;
    }

    public synchronized Bitmap allocScaledImage(final String banneurl, final int viewWidth) throws IOException, InterruptedException {

        Bitmap bitmap = null;

        if (!TextUtils.isEmpty(banneurl)) {
            if (banneurl.startsWith("assets")) {
                bitmap = AdUtilities.loadScaledBitmap(banneurl, viewWidth);
            } else {
                bitmap = AdUtilities.loadRemoteScaledBitmap(banneurl, viewWidth);
            }
        }

        return bitmap;
    }

    /**
     * Always returns true; null or already recycled bitmaps are ignored by recycleBitmap.
     */
    public synchronized boolean freeImage(Bitmap image) {
        AdUtilities.recycleBitmap(image);
        return true;
    }
}
