/*
 * Dialog whose content comes entirely from an AlertController created with it. The constructor
 * makes the controller once the window exists, onCreate calls setupDialog, onKeyUp lets the
 * controller consume keys first, and setTitle sends the title to both the base class and the
 * controller. The other overrides only call through to the base class.
 */
package com.weldano.tad.sdk.terms;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Dialog whose content is built in code by an {@link AlertController}.
 */

public class TermsAlertDialog extends Dialog implements DialogInterface {

    AlertController controller;

    protected TermsAlertDialog(Context context) {
        // Defaults to the platform Theme_Dialog style.
        this(context, android.R.style.Theme_Dialog);
    }

    protected TermsAlertDialog(Context context, int theme) {
        // Must come first, since getWindow returns the window that this super call creates, and
        // the controller needs it.
        super(context, theme);
        // the controller builds the content view
        controller = new AlertController(context, this, getWindow());

    }

    @Override
    public void hide() {

        super.hide();
    }

    @Override
    public void onContentChanged() {

        cancel();
        super.onContentChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Runs after the builder has applied its values, because show triggers onCreate.
        controller.setupDialog();

    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {

        // The back key is only tracked here; it is handled on key up.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {

        // The controller consumes back on a terms dialog; any key it does not handle goes to the
        // base class, which handles back as usual.
        if (controller.handleKeyDown(keyCode, event))
            return true;

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public Bundle onSaveInstanceState() {

        return super.onSaveInstanceState();
    }

    @Override
    public boolean onSearchRequested() {

        return super.onSearchRequested();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    public void onWindowAttributesChanged(android.view.WindowManager.LayoutParams params) {

        super.onWindowAttributesChanged(params);
    }

    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
    }

    public void setTitle(CharSequence title) {

        super.setTitle(title);
        // Keeps the code-built title view in step, since FEATURE_NO_TITLE hides the window's own
        // title.
        controller.setTitle(title);
    }

}
