package com.weldano.tad.sdk.view.webview;

/**
 * 웹뷰 페이지의 로딩 상태를 전달받습니다.
 */
public interface PageEventListener {
    public void onExternalOpened();

    public void onLoadStarted();

    public void onLoadFinished();
}
