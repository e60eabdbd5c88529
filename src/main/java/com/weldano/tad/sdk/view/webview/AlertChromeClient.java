package com.weldano.tad.sdk.view.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 웹뷰에서 alert정보를 핸들링합니다.
 * 
 * 
 */
public class AlertChromeClient extends WebChromeClient {

    Context context;

    /**
     * 레퍼런스를 초기화합니다.
     *
     */
    public AlertChromeClient(Context context) {
        this.context = context;
    }

    /**
     * javascript의 alert를 대화상자로 표시합니다.
     * 
     * @param view
     *            호출한 웹뷰
     * @param url
     *            크롬 클라이언트 url
     * @param message
     *            alert에 출력할 메세지
     * @param result
     *            alert 실행결과
     * @return 결과 신호
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The dialog cannot be cancelled, so it only closes through the OK button. That button's
        // AlertOkListener is given the JsResult for this alert.
        new AlertDialog.Builder(context).setTitle("Notice").setMessage(message)
                .setPositiveButton(android.R.string.ok, new AlertOkListener(this, result)).setCancelable(false)
                .create().show();
        // Returning true tells the WebView that this client has handled the alert, so WebView does
        // not show its own dialog.
        return true;
    }
}
