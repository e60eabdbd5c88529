package com.weldano.tad;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.Logger;

class AdMessageHandler extends Handler {
    final AdController renderManager;

    AdMessageHandler(AdController renderManager) {
        this.renderManager = renderManager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            renderManager.sdkLoaded = false;
            renderManager.onDetach();

            renderManager.active = true;
            renderManager.loadBanner(renderManager.adLayout);

            if (renderManager.adLayout != null) {
                renderManager.requestNewAd();
            }
            break;

        case 2:
            RelativeLayout adLayout = (RelativeLayout) msg.obj;

            renderManager.loadBanner(adLayout);
            renderManager.renderBanner();
            break;

        case 3:
            int type = msg.arg1;

            renderManager.loadFullPage(renderManager.context);
            if (renderManager.busy) {
                if (renderManager.renderManager != null) {
                    Logger.info("%default.showDialog");
                    renderManager.renderManager.showDialog(type);
                } else {
                    Logger.info("%invoke.showDialog");
                    renderManager.invokeSdkMethod("showDialog", new Class<?>[] {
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

            renderManager.loadFullPage(renderManager.context);

            if (renderManager.busy) {
                if (renderManager.renderManager != null) {
                    Logger.info("%default.ishowFull");
                    renderManager.renderManager.showFull(bannerId);
                } else {
                    Logger.info("%invoke.ishowFull");
                    renderManager.invokeSdkMethod("showFull", new Class<?>[] {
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
