/*
 * Runs on the thread of the handler's looper and turns numbered messages into AdController calls;
 * the loader threads post codes 2 to 4 after refreshing controller.sdkInfo. Codes 1 and 2 load a
 * banner into a layout, 3 shows a dialog whose type is in arg1, and 4 shows the full-page banner
 * whose id is in arg1. Codes 3 and 4 call loadFullPage and then need controller.busy to be set.
 * Each prefers the direct renderManager and falls back to a reflective invokeSdkMethod call when
 * it is null.
 */
package com.weldano.tad;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.Logger;

class AdMessageHandler extends Handler {
    final AdController controller;

    AdMessageHandler(AdController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other what value matches no case and is ignored.
        switch (msg.what) {
        case 1:
            // Code 1 clears sdkLoaded and detaches before reloading the banner into the same
            // adLayout, and it requests a new ad only when that layout is not null.
            controller.sdkLoaded = false;
            controller.onDetach();

            controller.active = true;
            controller.loadBanner(controller.adLayout);

            if (controller.adLayout != null) {
                controller.requestNewAd();
            }
            break;

        case 2:
            RelativeLayout adLayout = (RelativeLayout) msg.obj;

            controller.loadBanner(adLayout);
            controller.renderBanner();
            break;

        case 3:
            int type = msg.arg1;

            controller.loadFullPage(controller.context);
            if (controller.busy) {
                if (controller.renderManager != null) {
                    Logger.info("%default.showDialog");
                    controller.renderManager.showDialog(type);
                } else {
                    Logger.info("%invoke.showDialog");
                    controller.invokeSdkMethod("showDialog", new Class<?>[] {
                        int.class
                    }, new Object[] {
                        type
                    });
                }
            } else {
                throw new RuntimeException("!E0168: Not be initialized to show the dialog");
            }
            break;

        case 4:
            int bannerId = msg.arg1;

            controller.loadFullPage(controller.context);

            if (controller.busy) {
                if (controller.renderManager != null) {
                    Logger.info("%default.ishowFull");
                    controller.renderManager.showFull(bannerId);
                } else {
                    Logger.info("%invoke.ishowFull");
                    controller.invokeSdkMethod("showFull", new Class<?>[] {
                        int.class
                    }, new Object[] {
                        bannerId
                    });
                }
            } else {
                throw new RuntimeException("!E0011: Not be initialized to show the Full Page Banner");
            }
            break;
        }
    }
}
