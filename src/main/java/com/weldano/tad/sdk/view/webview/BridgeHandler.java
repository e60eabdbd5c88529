/*
 * Runs bridge commands on the thread of this Handler's Looper by turning each Message into one
 * call on the owning web view's jsInterface. The command is chosen by msg.what, sensor delay and
 * type values travel in msg.arg1, and the URL for opening a full browser travels in msg.obj.
 * Nothing is done while jsInterface is null.
 */
package com.weldano.tad.sdk.view.webview;

import android.os.Handler;
import android.os.Message;

/**
 * javascript function 호출을 처리합니다.
 * 
 */
class BridgeHandler extends Handler {

    /** 브릿지 웹뷰 */
    final AdJavaScriptBridgeWebView webView;

    /**
     * 핸들러를 초기화합니다.
     * 
     * @param owner
     *        웹뷰
     */
    BridgeHandler(AdJavaScriptBridgeWebView owner) {
        this.webView = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive while jsInterface is null are dropped, not kept for later.
        if (webView.jsInterface == null)
            return;

        // msg.what is used as an ordinal of BridgeCommand, so senders must post cmd.ordinal(), and
        // reordering the enum changes what queued messages mean; a value outside the enum's range
        // throws ArrayIndexOutOfBoundsException.
        BridgeCommand cmd = BridgeCommand.values()[msg.what];
        switch (cmd) {
            case SetDelayAccelerometerSensor: {
                // Delay and type commands pass arg1 through unchanged; the turn-on and close
                // commands below ignore both arg1 and obj.
                webView.jsInterface.ajsSetAccelerometerSensorDelay(msg.arg1);
                break;
            }
            case SetDelayOrientationSensor: {
                webView.jsInterface.ajsSetOrientationSensorDelay(msg.arg1);
                break;
            }
            case SetDelayMagneticSensor: {
                webView.jsInterface.ajsSetMagneticSensorDelay(msg.arg1);
                break;
            }
            case SetDelayGpsSensor: {
                webView.jsInterface.ajsSetGpsLocationSensorDelay(msg.arg1);
                break;
            }
            case SetTypeAccelerometerSensor: {
                webView.jsInterface.ajsSetAccelerometerSensorType(msg.arg1);
                break;
            }
            case SetTypeOrientationSensor: {
                webView.jsInterface.ajsSetOrientationSensorType(msg.arg1);
                break;
            }
            case SetTypeMagneticSensor: {
                webView.jsInterface.ajsSetMagneticSensorType(msg.arg1);
                break;
            }
            case SetTypeGpsSensor: {
                webView.jsInterface.ajsSetGpsLocationSensorType(msg.arg1);
                break;
            }

            case TurnOnAccelerometerSensor: {
                webView.jsInterface.ajsEnableNotifyAccelerometer();
                break;
            }
            case TurnOnOrientationSensor: {
                webView.jsInterface.ajsEnableNotifyOrientation();
                break;
            }
            case TurnOnMagneticSensor: {
                webView.jsInterface.ajsEnableNotifyMagnetic();
                break;
            }
            case TurnOnGpsSensor: {
                webView.jsInterface.ajsEnableNotifyGpsLocation();
                break;
            }
            case CloseMe: {
                webView.jsInterface.ajsSelfPopupClose();
                break;
            }
            case OpenFullBrowser: {
                // A missing obj becomes an empty string; any other object is sent as its
                // toString() text.
                if (msg.obj==null)
                    webView.jsInterface.ajsOpenFullBrowser("");
                else
                    webView.jsInterface.ajsOpenFullBrowser(msg.obj.toString());
                break;
            }
            default:
                break;
        }
    }
}
