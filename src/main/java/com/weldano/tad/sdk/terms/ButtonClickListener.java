package com.weldano.tad.sdk.terms;

import android.os.Message;
import android.view.View;

/**
 * Sends the message bound to the clicked dialog button.
 */
class ButtonClickListener implements View.OnClickListener {

    final AlertController alertController;

    ButtonClickListener(AlertController alertController) {
        this.alertController = alertController;
    }

    /**
     * The message is copied with Message.obtain so the stored one can be sent again on the next
     * click.
     */
    public void onClick(View v) {
        Message m;
        if (v == alertController.positiveButton && alertController.positiveMessage != null) {
            // get copy of positive message
            m = Message.obtain(alertController.positiveMessage);
        } else if (v == alertController.negativeButton && alertController.negativeMessage != null) {
            // get copy of negative message
            m = Message.obtain(alertController.negativeMessage);
        } else {
            // any other click dismisses the dialog
            m = alertController.handler.obtainMessage(1,
                    alertController.dialog);
        }
        if (m != null) {
            m.sendToTarget();
        }
    }
}
