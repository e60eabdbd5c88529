/*
 * WebView for popup content whose layout height follows device orientation.
 * initLayoutParamsPopupHeight stores one height for portrait and one for landscape, keeping -1 for
 * any value that does not fit the screen. getLayoutParams writes the height for the current
 * orientation into the params on every read, and onSizeChanged pushes those params back so that a
 * rotation applies the other height.
 */
package com.weldano.tad.sdk.view.webview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class PopupWebView extends WebView {

    /** html encoding을 설정합니다. */
    public static String defaultEncoding = "euc-kr";

    /** 레이아웃 높이(세로) */
    private int portraitHeight;

    /** 레이아웃 높이(가로)  */
    private int landscapeHeight;

	public PopupWebView(Context context) {
		super(context);
		applySettings();
	}

    private void applySettings() {
        this.setPadding(0, 0, 0, 0);
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setSupportMultipleWindows(false);
        settings.setAllowFileAccess(false);
        settings.setBlockNetworkImage(false);
        settings.setLoadsImagesAutomatically(true);
        // defaultEncoding is read here during construction, so changing it later affects only
        // views created afterwards.
        settings.setDefaultTextEncodingName(defaultEncoding);
        settings.setSaveFormData(false);
    }

    /**
     * 레이아웃 크기를 비교할떄 사용됩니다.
     * 
     * @param a
     *        비교 값
     * @param b
     *        비교 값
     * @return a가 b보다 작을경우 1
     */
    private final int compareSizes(int a, int b) {
        // Returns 1 when width is less than height, that is portrait; a square display gives 0 and
        // is treated as landscape. Example: 720 by 1280 gives 1.
        return ((a < b) ? 1 : 0);
    }

    /**
     * 콘텐츠 영역의 Top value를 가져옵니다.
     * 
     * @return top
     */
    private int getContentTop() {
        // Top of the content view within this view's hierarchy, or 0 when it is not found; the
        // popup height limits subtract it.
        return this.findViewById(android.R.id.content) != null ? this
                .findViewById(android.R.id.content).getTop() : 0;
    }

    /**
     * 현재폰의 orientation정보를 가져옵니다.
     * 
     * @return 현재 orientation 정보
     */
    private int getOrientation() {
        DisplayMetrics m = this.getResources().getDisplayMetrics();
        return compareSizes(m.widthPixels, m.heightPixels);
    }

    /**
     * 현재 웹뷰에 설정된 레이아웃 정보를 반환합니다.<br />
     * WARN: WebView의 레이아웃<b>만</b> 반환합니다.
     */
    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        ViewGroup.LayoutParams params = super.getLayoutParams();
        if (params!=null) {
	        switch (getOrientation()) {
	        case 1: // portrait
	            // -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so a rejected height fills the
	            // parent; before initLayoutParamsPopupHeight runs, both fields hold 0.
	            params.height = portraitHeight;
	            break;
	        default: // landscape
	            params.height = landscapeHeight;
	            break;
	        }
        }
        return params;
    }

    public void initLayoutParamsPopupHeight(int port, int land) {
    	landscapeHeight = -1;
    	portraitHeight = -1;
        DisplayMetrics m = this.getResources().getDisplayMetrics();
        int bare = getContentTop();
        int width = 0;
        int height = 0;
        // Width becomes the short side and height the long side, so the limits below do not depend
        // on the current rotation.
        if (m.widthPixels > m.heightPixels) {
            width = m.heightPixels;
            height = m.widthPixels;
        } else {
            width = m.widthPixels;
            height = m.heightPixels;
        }

        // 사용 가능한 영역보다 크거나 같으면 무시함.
        if (port > 0 && port < ( height- bare)) {
            portraitHeight = port;
        }
        if (land > 0 && land < (width - bare)) {
            landscapeHeight = land;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        setLayoutParams(lp);
        super.onSizeChanged(w, h, ow, oh);
    }
}
