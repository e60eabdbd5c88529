/*
 * Shows a web ad inside a popup activity, which forwards its lifecycle here. The class also serves
 * as the page listener of its own web view client. onCreate reads the extras, centres the bridge
 * web view and a spinner in a relative layout, sets the content view and then loads the page. The
 * client's callbacks toggle the spinner and close the host when a page opens outside. Pause,
 * resume and configuration changes pass straight to the view.
 */
package com.weldano.tad.sdk.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.view.webview.AdJavaScriptBridgeWebView;
import com.weldano.tad.sdk.view.webview.AlertChromeClient;
import com.weldano.tad.sdk.view.webview.PageEventListener;
import com.weldano.tad.sdk.view.webview.UrlLoadingClient;

/**
 * Web ad shown in AdPopupView: the page given by the "url" extra, as high as the "colSpan"
 * (portrait) and "rowSpan" (landscape) extras ask, with a spinner while it loads.
 */
public class PopupWebviewActivity implements PopupDelegate, PageEventListener {

    /**
     * The host activity that holds the layout and is finished on back or an external open.
     */
    final Activity hostActivity;

    private AdJavaScriptBridgeWebView webView;

    private ProgressBar progress;

    public PopupWebviewActivity(Activity activity) {
        this.hostActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The intent must carry extras: getExtras returns null when it has none, and the getInt
        // calls below would then throw.
        Bundle extras = hostActivity.getIntent().getExtras();

        RelativeLayout layout = new RelativeLayout(hostActivity);

        webView = new AdJavaScriptBridgeWebView(hostActivity);
        webView.setWebViewClient(new UrlLoadingClient(this));
        webView.setWebChromeClient(new AlertChromeClient(hostActivity));
        // A missing span extra reads as 0.
        webView.initLayoutParamsPopupHeight(extras.getInt("colSpan"), extras.getInt("rowSpan"));
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centred both ways, so a view shorter than the screen sits in the middle.
        webParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(webView, webParams);

        progress = new ProgressBar(hostActivity);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Added after the web view, so the spinner draws on top of it.
        layout.addView(progress, progressParams);

        hostActivity.setContentView(layout);
        // Loading starts only once the content view is set, so the first load callbacks find the
        // spinner attached.
        webView.loadUrl(extras.getString("url"));
    }

    @Override
    public void onExternalOpened() {
        // Called by the UrlLoadingClient created above; a page handed outside the view ends the
        // popup.
        hostActivity.finish();
    }

    @Override
    public void onLoadStarted() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFinished() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // The bridge is released while the view still exists, and only then is the view destroyed.
        webView.release();
        webView.destroy();
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void onStop() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hostActivity.finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Requests a new layout so the view can apply the span for the new orientation.
        webView.requestLayout();
    }

    @Override
    public void onUserInteraction() {
    }
}
