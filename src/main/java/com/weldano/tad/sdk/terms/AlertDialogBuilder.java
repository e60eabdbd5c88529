package com.weldano.tad.sdk.terms;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

/**
 * Builder for {@link TermsAlertDialog}.
 */
public class AlertDialogBuilder {

    private final AlertParams params;

    public AlertDialogBuilder(Context context) {
        params = new AlertParams(context);
    }

    private TermsAlertDialog build() {
        TermsAlertDialog dialog = new TermsAlertDialog(params.context);
        // Values are applied to the controller before show, so onCreate builds the views from
        // them.
        params.apply(dialog.controller);

        return dialog;
    }

    /**
     * Builds the dialog and shows it.
     * 
     * @return the shown dialog
     */

    public TermsAlertDialog show() {
        TermsAlertDialog dialog = build();
        dialog.show();
        return dialog;
    }

    /**
     * @param customView
     *            view used in place of the default button bar
     * @return this builder
     */

    public AlertDialogBuilder setCustomView(View customView) {
        params.buttonPanel = customView;
        return this;
    }

    /**
     * @param positiveBtn
     *            button used as the positive button
     * @param clickListener
     *            listener called when it is clicked
     * @return this builder
     */
    public AlertDialogBuilder setPositiveButtonView(Button positiveBtn,
            DialogInterface.OnClickListener clickListener) {
        params.positiveButton = positiveBtn;
        params.positiveListener = clickListener;
        return this;
    }

    public AlertDialogBuilder setAlertType(DialogType type) {
        params.alertType = type;
        return this;
    }

    /**
     * @param title
     *            dialog title
     * @return this builder
     */
    public AlertDialogBuilder setTitle(CharSequence title) {
        params.title = title;
        return this;
    }

    // ButtonPositive

    public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        params.positiveText = text;
        params.positiveListener = listener;
        return this;
    }

    // Button Negative

    /**
     * @param negativeBtn
     *            button used as the negative button
     * @param clickListener
     *            listener called when it is clicked
     * @return this builder
     */
    public AlertDialogBuilder setNegativeButtonView(Button negativeBtn,
            DialogInterface.OnClickListener clickListener) {

        params.negativeButton = negativeBtn;
        params.negativeListener = clickListener;
        return this;
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        params.message = message;
        return this;
    }
}
