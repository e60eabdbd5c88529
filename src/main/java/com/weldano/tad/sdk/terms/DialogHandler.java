package com.weldano.tad.sdk.terms;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Delivers button clicks to their listeners and dismisses the dialog for
 * any other message.
 */
final class DialogHandler extends Handler {

    // *Weak* reference to avoid Handler leaks.
    private WeakReference dialogRef;

    /**
     * The dialog is held weakly so a queued message does not keep it alive.
     */
    public DialogHandler(DialogInterface dialog) {
        super();
        dialogRef = new WeakReference(dialog);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

        case DialogInterface.BUTTON_POSITIVE:
        case DialogInterface.BUTTON_NEGATIVE:

            ((DialogInterface.OnClickListener) msg.obj).onClick(
                    (DialogInterface) dialogRef.get(), msg.what);
            break;

        default:
            ((DialogInterface) msg.obj).dismiss();
        }
    }

}
