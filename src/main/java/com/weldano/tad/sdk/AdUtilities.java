/*
 * Static helpers that fetch image bytes from class loader resources or over HTTP and decode them
 * into bitmaps, at full size or scaled to a view width. There are also small helpers for manifest
 * meta-data, logging, blank checks and permission checks. Each load method reads the bytes first,
 * through readResourceBytes or downloadBytes, then decodes them, and a missing byte array or a
 * failed decode becomes an IOException. Network reads go through SkipSafeInputStream in 5 KB
 * chunks.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.weldano.tad.AdRenderManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class AdUtilities {

    /**
     * Read buffer size and starting output capacity: 5 × 1024 = 5120 bytes.
     */
    private static final int KB5 = 5120;

    /**
     * Returns null for a null or empty URL; for any other URL it either returns the whole body of
     * a 200 response or throws IOException.
     */
    private static final byte[] downloadBytes(final String imageUrl) throws IOException {

        byte[] image = null;

        if(!TextUtils.isEmpty(imageUrl)) {

            boolean isError = false;

            InputStream imgIS = null;
            HttpURLConnection connection = null;

            try {
                URL bannerUrl = new URL(imageUrl);
                connection = (HttpURLConnection) bannerUrl.openConnection();
                // Ten-second limits on connecting and on each read keep a stalled server from
                // blocking the caller without end.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoInput(true);
                connection.connect();

                // Any status other than 200 counts as an error and ends in the IOException below.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    imgIS = connection.getInputStream();
                    image = readBytesSafely(imgIS);
                }else {
                    isError = true;
                }

            } catch (Throwable t) {
                // Catching Throwable turns runtime errors and even OutOfMemoryError during the
                // read into the IOException thrown after cleanup.
                Logger.error("!E0035:failed to connect to the server to get images=" + imageUrl, t);
                isError = true;
            }finally{

                // The stream is closed before the disconnect, and close failures are ignored so
                // they cannot hide the real outcome.
                try{
                    if(imgIS != null)imgIS.close();
                }catch(IOException e) {}

                if(connection != null)connection.disconnect();

            }

            if(isError) {
                throw new IOException("!E0034: failed to connect the server to get banner image=" + imageUrl);
            }
        }

        return image;
    }

    private static final byte[] readBytesSafely(final InputStream is) throws IOException {

        byte[] ret = null;

        // The wrapper only changes skip(); read(buf) passes straight through to the connection
        // stream.
        InputStream ins = new SkipSafeInputStream(is);

        ByteArrayOutputStream bos = new ByteArrayOutputStream(KB5);
        byte[] buf = new byte[KB5];
        int len = 0;

        try{
            // Loops until read reports end of stream with -1, appending only the bytes actually
            // read each time.
            while (true) {
                len = ins.read(buf);
                if (len < 0) {
                    break;
                }
                bos.write(buf, 0, len);
            }
            ret = bos.toByteArray();
        }finally{
            if(bos != null) bos.close();
        }
        return ret;
    }

    /**
     * Reads the whole stream into memory without closing it; the caller owns the stream and closes
     * it.
     */
    private static final byte[] readBytes(final InputStream is) throws IOException {

        byte[] ret = null;

        ByteArrayOutputStream bos = new ByteArrayOutputStream(KB5);
        byte[] buf = new byte[KB5];

        int len = 0;

        try{
            while (true) {
                len = is.read(buf);
                if (len < 0) {
                    break;
                }
                bos.write(buf, 0, len);
            }
            ret = bos.toByteArray();
        }finally{
            if(bos != null) bos.close();
        }
        return ret;
    }

    /**
     * The path is looked up through the class loader of AdRenderManager, so it is a classpath
     * resource path, not a file path. Empty input returns null, and I/O errors propagate after the
     * stream is closed.
     */
    private static final byte[] readResourceBytes(final String imageUrl) throws IOException {

        byte[] ret = null;
        InputStream is = null;
        try{

            if (!TextUtils.isEmpty(imageUrl)) {

                try {
                    is = AdRenderManager.class.getClassLoader().getResource(imageUrl).openStream();

                    if (is != null) {
                        ret = readBytes(is);
                    }
                } catch (IOException e) {
                    throw e;
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }catch(Throwable t){
            throw t;
        }
        return ret;
    }

    /**
     * Decodes at full size with inSampleSize 1; empty input returns null, while missing bytes or a
     * failed decode throw IOException.
     */
    static final Bitmap loadBitmap(final String imageUrl) throws IOException {

        Bitmap ret = null;

        if (!TextUtils.isEmpty(imageUrl)) {
            byte[] bytes = readResourceBytes(imageUrl);
            if(bytes == null) {
                throw new IOException("E0041: image binary == null");
            }

            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inSampleSize = 1;
            ret = BitmapFactory.decodeByteArray(bytes,0,bytes.length,o);
            if (ret == null) {
                throw new IOException("E0040: bitmap == null");
            }
        }

        return ret;
    }

    static final Bitmap loadRemoteBitmap(final String imageUrl) throws IOException {

        Bitmap ret = null;

        // A null, empty or whitespace-only URL returns null without any request.
        if (!(imageUrl == null || imageUrl.trim().equals(""))) {
            byte[] bytes = downloadBytes(imageUrl);
            if(bytes == null) {
                throw new IOException("!E0037: binary == null");
            }
            ret = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
            if (ret == null) {
                throw new IOException("!E0036: bitmap == null");
            }
        }
        return ret;
    }

    /**
     * Decodes in two passes: the first reads only the source bounds, the second decodes with a
     * target density derived from the requested width.
     */
    private static Bitmap decodeScaledBitmap(final byte[] binary, final int width) throws IOException {

        Bitmap bitmap = null;

        if (binary == null) {
            throw new IOException("E0039: binary == null");
        }

        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        op.inPurgeable = true;
        // bounds only, to read the source width
        BitmapFactory.decodeByteArray(binary, 0, binary.length, op);

        BitmapFactory.Options scaledOp = new BitmapFactory.Options();
        // The width ratio plus 0.3, floored at 0.5. Width 360 over a 720-wide source gives 0.5 +
        // 0.3 = 0.8, so the target density is (int)(240 × 0.8) = 192 and the image decodes at 80%
        // size. Width 100 gives 0.139 + 0.3 = 0.439, raised to 0.5, which gives a target of 120.
        double density = (double) width / op.outWidth + 0.3;

        if (density < 0.5) {
            density = 0.5;
        }
        // For ratios above 1.0, inDensity stays 0 and no density scaling is applied, so wide
        // targets never upscale here.
        if(density <= 1.0){
            scaledOp.inScaled = true;//smaller decode
            scaledOp.inDensity = DisplayMetrics.DENSITY_HIGH;
            scaledOp.inTargetDensity = (int) (scaledOp.inDensity * density);
        }
        scaledOp.inPurgeable = true;

        bitmap = BitmapFactory.decodeByteArray(binary, 0, binary.length, scaledOp);
        if (bitmap == null) {
            throw new IOException("!E0038:bitmap == null");
        }

        return bitmap;
    }

    /**
     * Missing resource bytes reach decodeScaledBitmap and become an IOException there.
     */
    static final Bitmap loadScaledBitmap(final String imageUrl, final int width) throws IOException {

        Bitmap bitmap = null;

        if (!TextUtils.isEmpty(imageUrl)) {
            byte[] binary = readResourceBytes(imageUrl);
            bitmap = decodeScaledBitmap(binary,width);
        }

        return bitmap;
    }

    static Bitmap loadRemoteScaledBitmap(final String imageUrl, final int width) throws IOException {

        Bitmap bitmap = null;

        // TextUtils.isEmpty covers null and empty; the trim check adds whitespace-only strings.
        if (!(TextUtils.isEmpty(imageUrl) || imageUrl.trim().equals(""))) {
            byte[] binary = downloadBytes(imageUrl);
            bitmap = decodeScaledBitmap(binary, width);

        }
        return bitmap;
    }

    /**
     * Skips null and already recycled bitmaps, so calling it twice on the same bitmap is harmless.
     */
    static final void recycleBitmap(final Bitmap bitmap) {
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
    }

    /**
     * Returns null when the context is null, the package is not found, or the manifest declares no
     * meta-data; the lookup goes through the application context.
     */
    protected static final Bundle getMetaData(final Context con) {

        Bundle metaData = null;

        if(con != null) {

            Context applicationContext = con.getApplicationContext();
            ApplicationInfo appInfo = null;

            try {

                appInfo = applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);

            }catch(PackageManager.NameNotFoundException e) {
                Logger.verbose("!E0005: Unknown error to get The ApplicationInfo");
                return null;
            }

            if(appInfo != null){
                metaData = appInfo.metaData;
            }else{
                Logger.verbose("!E0001:There is not any meta tag in your AndroidManifest.xml");
            }
        }
        return metaData;
    }

    public final static void logDisplaySize(final int width, final int height){
        Logger.verbose("!Display dimension size is width=" + width + ", height=" + height);
    }

    protected final static void logVersionAndAdId(final String version, final String adId) {

        Logger.verbose("!Version is "+ version);
        Logger.verbose("!AD_ID set to "+ adId);
    }

    /**
     * Check a character sequence is null, empty or only whitespace
     */
    public static boolean isBlank(CharSequence str) {
        if (str == null || str.length() == 0) {
            return true;
        } else {
            return str.toString().trim().length() == 0;
        }
    }

    /**Check a object is null
     *
     * @return true if it is null, otherwise false
     */
    public static boolean isNull(Object obj) {
        return obj == null;
    }

    /**
     * Only PERMISSION_GRANTED counts; any other result from the package manager counts as not
     * granted.
     */
    public static boolean hasPermission(String pkgName, String permissionName, PackageManager pm) {
        return pm.checkPermission(permissionName, pkgName) == PackageManager.PERMISSION_GRANTED;
    }

}
