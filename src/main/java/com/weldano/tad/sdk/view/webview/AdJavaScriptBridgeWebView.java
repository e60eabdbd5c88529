package com.weldano.tad.sdk.view.webview;

import android.app.Activity;
import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * 자바스크립트 브릿지를 가진 팝업 웹뷰입니다.
 * <p>
 * The page's script calls {@code TadBridge.command(command, value, url)} with a BridgeCommand
 * ordinal; the command runs on the UI thread and the sensors answer through the page's
 * onLocationUpdate, onOrientationChanged and onSensorValues functions.
 * </p>
 */
public class AdJavaScriptBridgeWebView extends PopupWebView {

    /** 페이지에서 브릿지를 부르는 이름 */
    public static final String BRIDGE_NAME = "TadBridge";

    /** 브릿지 명령을 수행하는 객체 */
    BridgeInterface jsInterface;

    /** 자바스크립트 호출을 UI 스레드로 넘기는 핸들러 */
    private final Handler handler = new BridgeHandler(this);

    /**
     * This object, not jsInterface, is registered under TadBridge, so the page reaches the sensors
     * only through command.
     */
    public AdJavaScriptBridgeWebView(Activity activity) {
        super(activity);
        jsInterface = new BridgeInterface(this, activity);
        addJavascriptInterface(this, BRIDGE_NAME);
    }

    /**
     * 페이지의 스크립트가 부릅니다. Script calls arrive off the UI thread; unknown commands are
     * ignored.
     */
    @JavascriptInterface
    public void command(int command, int value, String url) {
        if (command >= 0 && command < BridgeCommand.values().length) {
            // The command becomes the message code, value travels as arg1 and url as obj.
            handler.obtainMessage(command, value, 0, url).sendToTarget();
        }
    }

    /**
     * 센서를 모두 멈춥니다.
     */
    public void release() {
        // Only the sensors stop; the page and the activity stay open.
        jsInterface.stop();
    }
}
