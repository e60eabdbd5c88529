package com.weldano.tad.sdk.view.webview;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * alert 대화상자의 확인 버튼: 자바스크립트에 결과를 돌려줍니다.
 */
class AlertOkListener implements DialogInterface.OnClickListener {

    final AlertChromeClient client;

    private final JsResult result;

    /**
     * One listener serves one alert, since it holds that alert's result.
     */
    AlertOkListener(AlertChromeClient client, JsResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The page's script waits until the result is confirmed.
        result.confirm();
        dialog.dismiss();
    }
}
