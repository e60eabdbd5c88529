/*
 * Decides where each WebView navigation goes: video URLs open IntroVideoActivity, http and https
 * URLs load in the WebView itself, and every other scheme is handed to the system with
 * ACTION_VIEW. Page start and finish are forwarded to the PageEventListener, which is used without
 * null checks.
 */
package com.weldano.tad.sdk.view.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldano.tad.sdk.IntroVideoActivity;

public class UrlLoadingClient extends WebViewClient {

	private PageEventListener listener;
	
	public UrlLoadingClient(PageEventListener listener) {
		this.listener = listener;
	}
	
	/**
     * 동영상 관련 확장자 체크
     * 
     * @param url
     *        체크할 url
     * @return 동영상 여부
     */
    private boolean isVideoUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            String checkUrl = url;
            int indexToken = 0;

            indexToken = checkUrl.indexOf("?");
            if (indexToken > 0) {
                checkUrl = checkUrl.substring(0, indexToken);
            }

            if (checkUrl.length() > 4) {
                String header = checkUrl.substring(0, 4);
                String ext = checkUrl.substring(checkUrl.length() - 4);

                // The 'rtsp' prefix test is case-sensitive, while the extension tests are not.
                if (header.equals("rtsp") || ext.equalsIgnoreCase(".mp4") || ext.equalsIgnoreCase(".avi")
                        || ext.equalsIgnoreCase(".3gp") || ext.equalsIgnoreCase(".skm")
                        || ext.equalsIgnoreCase(".asf") || ext.equalsIgnoreCase(".wmv")) {
                    return true;
                }
            }
        }
        return false;
    }
    
    private boolean isHttpUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            int indexToken = url.indexOf(":");
            if (indexToken > 0) {
                String header = url.substring(0, indexToken);
                if (header.equalsIgnoreCase("http") || header.equalsIgnoreCase("https")) {
                    return true;
                }
            }
        }
        return false;
    }
    
    private boolean openExternalLink(WebView view, String url) {
        // Any failure, such as no activity for the URL, is swallowed without notifying the
        // listener, yet true is still returned so the WebView does not load it.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
            listener.onExternalOpened();
        } catch (Exception e) {
        }
        return true;
    }
    
    private boolean openVideoPlayer(WebView view, String url) {
        // 비디오 재생
        Uri url_uri = Uri.parse(url);
        Context context = view.getContext();
        Intent intent = new Intent(null, url_uri, context, IntroVideoActivity.class);
        context.startActivity(intent);
        listener.onExternalOpened();
        return true;
    }
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Video is tested first, so an http URL ending in .mp4 goes to the player instead of the
		// WebView.
		return isVideoUrl(url)
			   ? openVideoPlayer(view, url)
			   : (isHttpUrl(url) ? false : openExternalLink(view, url)); 
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    listener.onLoadStarted();
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
	    listener.onLoadFinished();
	}
}
