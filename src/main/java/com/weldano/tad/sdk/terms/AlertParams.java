/*
 * Collects what AlertDialogBuilder is given and pushes it onto an AlertController through apply.
 * The builder calls apply before show, so every value lands in the controller before setupDialog
 * reads it. A custom view replaces the title and icon, and supplied button views are registered
 * with no text, so they bypass the generated button bar.
 */
package com.weldano.tad.sdk.terms;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

/**
 * Values collected by {@link AlertDialogBuilder} and applied to an
 * {@link AlertController}.
 */
public class AlertParams {

    public Context context;

    public Drawable icon;

    public CharSequence title;

    public View.OnClickListener messageClickListener;

    public View customView;

    public DialogType alertType;

    public CharSequence message;

    public CharSequence positiveText;

    public DialogInterface.OnClickListener positiveListener;

    public CharSequence negativeText;

    public DialogInterface.OnClickListener negativeListener;

    /**
     * Replacement for the default button bar.
     */
    public View buttonPanel;

    /**
     * These two are set by the builder's button view methods and assigned straight onto the
     * controller's fields.
     */
    Button positiveButton;

    Button negativeButton;

    public AlertParams(Context context) {
        this.context = context;
    }

    public void apply(AlertController dialog) {
        // Passed through even when null; setupDialog then falls back to Alert.
        dialog.setAlertType(this.alertType);
        // A custom view takes the place of the title and icon, so those are skipped.
        if (customView != null) {

            dialog.setCustomView(customView);

        } else {
            // Title
            if (this.title != null) {
                dialog.setTitle(this.title);
            }

            if (this.icon != null) {
                dialog.setIcon(this.icon);
            }

        }

        if (this.message != null) {
            dialog.setMessage(message);
        }

        if (this.messageClickListener != null) {
            dialog.setMessageClickListener(messageClickListener);
        }

        // Without text, no message is stored, and setupButtons hides the generated button.
        if (positiveText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    positiveText, positiveListener, null);
        }

        if (negativeText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    negativeText, negativeListener, null);
        }

        // Passing null text here overwrites any positive text set above, so with the generated bar
        // the button would be hidden; a supplied view is meant to be used together with
        // buttonPanel, and its listener is still wrapped into positiveMessage.
        if (positiveButton != null) {
            dialog.positiveButton = (Button) positiveButton;
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, null,
                    positiveListener, null);

        }
        if (negativeButton != null) {

            dialog.negativeButton = (Button) negativeButton;
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, null,
                    negativeListener, null);
        }

        // Set last; it only needs to be in place before buildContentView runs.
        if (buttonPanel != null) {
            dialog.setButtonPanel(buttonPanel);
        }
    }

}
