/*
 * Builds a dialog's whole view tree in code and binds stored values and click handling to it.
 * AlertParams.apply first calls the setters, which only store values while no views exist.
 * TermsAlertDialog.onCreate then calls setupDialog, which builds the tree, installs it as the
 * window content, and looks the views up again by the small numeric ids assigned in
 * buildContentView: 1 header, 2 icon, 3 title, 4 body, 6 button bar, 7 and 8 buttons, 16 root.
 * Button clicks reach ButtonClickListener, which sends the stored Message to DialogHandler. After
 * creation, setTitle, setMessage and setIcon write straight into the live views.
 */
package com.weldano.tad.sdk.terms;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Builds the content view of an {@link TermsAlertDialog} in code and binds the
 * title, message and buttons to it.
 */
public class AlertController {
    /**
     * The dialog this controller belongs to.
     */
    TermsAlertDialog dialog;

    /**
     * Every view lookup goes through this window, so it only succeeds after setupDialog has set
     * the content view.
     */
    private Window window;

    /**
     * Null until set; setupDialog falls back to Alert, and TermsAggreement changes the colors and
     * blocks the back key.
     */
    DialogType alertType;

    /**
     * Bound to the owning dialog; setButton wraps listeners in messages from it, and
     * ButtonClickListener sends what 1 to it for clicks that have no stored message, which
     * dismisses the dialog.
     */
    DialogHandler handler;

    /**
     * One instance serves both buttons and tells them apart by view identity.
     */
    View.OnClickListener buttonClickListener = new ButtonClickListener(this);

    /**
     * When set, buttonBuildContentView adds this panel instead of creating the bar with ids 6, 7
     * and 8, and setupButtons relies on positiveButton and negativeButton having been assigned
     * directly.
     */
    private View buttonPanel;

    /**
     * When set, it is appended to the header after the icon and title views, which are then left
     * unfilled.
     */
    private View customView;

    private Drawable icon;

    private ImageView iconView;

    private CharSequence title;

    private TextView titleView;

    private CharSequence message;

    private View.OnClickListener messageClickListener;

    private TextView messageView;

    private CharSequence positiveText;

    /**
     * Sent on a positive click; if null, the click falls through to the dismiss message.
     */
    Message positiveMessage;

    /**
     * Either found by id 7 in the generated bar or assigned by AlertParams from a caller-supplied
     * view.
     */
    Button positiveButton;

    private CharSequence negativeText;

    Message negativeMessage;

    Button negativeButton;

    /**
     * The handler receives the dialog here so that every button message later reports this dialog
     * to its listener.
     */
    public AlertController(final Context context, final TermsAlertDialog dialog,
            final Window window) {
        this.dialog = dialog;
        this.window = window;
        this.handler = new DialogHandler(dialog);
    }

    /**
     * Centers a single button and gives it half of the bar's width.
     * 
     * @param button
     *            the only visible button
     */
    private void setButtonWeight(final Button button) {
        // The cast holds because both buttons were added to a LinearLayout, either the generated
        // button bar or a panel the caller built that way.
        LinearLayout.LayoutParams background = (LinearLayout.LayoutParams) button
                .getLayoutParams();
        background.gravity = android.view.Gravity.CENTER_HORIZONTAL;
        background.weight = 0.5f;
        button.setLayoutParams(background);
    }

    /**
     * Fills the title bar, or adds the custom view in its place.
     * 
     * @param customPanel
     *            the title bar layout
     * @return false if the title bar was hidden
     */
    private boolean setupTitle(final LinearLayout customPanel) {
        // Starts true so that the custom view branch also reports a visible title bar.
        boolean hasCustomTitle = true;
        if (customView != null) {
            // Add the custom title view directly to the titleTemplate
            // layout
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Goes into the header (id 1), after the icon and title views already there.
            customPanel.addView(customView, lp);
        } else {
            // Kept in a field so that a later setIcon call can update the live view.
            iconView = (ImageView) window.findViewById(2);
            if (icon != null) {
                iconView.setImageDrawable(icon);
            }
            // isEmpty treats both null and an empty string as no title.
            if (!TextUtils.isEmpty(title)) {
                hasCustomTitle = true;
                // Kept in a field so that a later setTitle call updates the shown text.
                titleView = (TextView) window.findViewById(3);
                titleView.setText(title);
                if (alertType != null) {
                    switch (alertType) {
                    case TermsAggreement:
                        titleView.setBackgroundColor(Color.DKGRAY);
                        break;

                    default:
                        break;
                    }
                }
            } else {
                // Hide the title template
                customPanel.setVisibility(View.GONE);
                hasCustomTitle = false;
            }
        }
        return hasCustomTitle;
    }

    /**
     * Fills the message area, or hides it when there is no message.
     * 
     * @param textView
     *            the message view
     * @return true if a message was set
     */
    private boolean setupMessage(final TextView textView) {

        boolean setupedMessage = false;
        if (message != null) {
            textView.setText(message);
            if (messageClickListener != null) {
                textView.setOnClickListener(messageClickListener);
            }

            setupedMessage = true;
            // alertType must be non-null here because a switch on a null enum throws
            // NullPointerException; setupDialog guarantees this by defaulting to Alert first.
            switch (alertType) {
            case TermsAggreement:

                textView.setGravity(android.view.Gravity.FILL);
                textView.setBackgroundColor(Color.TRANSPARENT);
                textView.setTextColor(Color.LTGRAY);
                break;
            default:
                break;
            }

        } else {
            // Only the text view is hidden; its ScrollView and the space it was given stay in the
            // layout.
            textView.setVisibility(View.GONE);
        }
        return setupedMessage;
    }

    /**
     * Creates the whole dialog layout: title bar, scrollable message and
     * button bar.
     * 
     * @return the root view of the dialog content
     */
    private View buildContentView() {

        // Uses the window's context, which carries the dialog theme.
        Context context = window.getContext();

        LinearLayout wholeScopeContainer = new LinearLayout(context);
        // These plain ids are the only link between this method and the lookups in setupViews and
        // setupButtons, so each must stay unique in the tree and match those lookups.
        wholeScopeContainer.setId(16);
        wholeScopeContainer.setOrientation(LinearLayout.VERTICAL);
        wholeScopeContainer.setGravity(android.view.Gravity.CENTER);

        android.widget.LinearLayout.LayoutParams wholeLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        wholeScopeContainer.setLayoutParams(wholeLp);

        // Title bar: icon and title text
        LinearLayout header = new LinearLayout(context);
        header.setId(1);
        header.setGravity(android.view.Gravity.LEFT
                | android.view.Gravity.CENTER_VERTICAL);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setBackgroundColor(Color.BLACK);

        ImageView headerIcon = new ImageView(context);
        headerIcon.setId(2);
        header.addView(headerIcon);

        TextView titleTextView = new TextView(context);
        titleTextView.setId(3);
        titleTextView.setBackgroundColor(Color.TRANSPARENT);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTextSize(15.0f);
        titleTextView.setGravity(android.view.Gravity.CENTER);
        titleTextView.setPadding(0, 10, 0, 10);

        // The 60 is in raw pixels, not density-independent units, as are the paddings and margins
        // below.
        header.addView(titleTextView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 60));

        // The header and body carry weights of 0.20 and 0.50, while the footer has none, so it
        // keeps its wrapped height.
        LinearLayout.LayoutParams headerlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                Float.parseFloat("0.20"));
        wholeScopeContainer.addView(header, headerlp);

        // Scrollable message body
        TextView bodyTextView = new TextView(context);
        // The body sits inside a ScrollView so that a long terms text can scroll.
        ScrollView scrollLayer = new ScrollView(context);
        bodyTextView.setId(4);
        bodyTextView.setTextColor(Color.BLACK);
        bodyTextView.setBackgroundColor(Color.WHITE);
        bodyTextView.setPadding(10, 10, 10, 10);
        bodyTextView.setGravity(android.view.Gravity.CENTER);
        bodyTextView.setGravity(android.view.Gravity.CENTER);
        bodyTextView.setScrollBarStyle(ScrollView.SCROLLBARS_INSIDE_OVERLAY);
        bodyTextView.setClickable(true);
        bodyTextView.setFocusableInTouchMode(true);
        bodyTextView.setVerticalScrollBarEnabled(true);

        scrollLayer.addView(bodyTextView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        LinearLayout.LayoutParams bodylp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                Float.parseFloat("0.50"));
        bodylp.leftMargin = 10;
        bodylp.rightMargin = 10;
        wholeScopeContainer.addView(scrollLayer, bodylp);

        // Button bar, unless a custom button panel was supplied

        View footer;
        // The generated buttons get no text or listener here; setupButtons fills them or hides
        // them.
        if (buttonPanel == null) {

            LinearLayout buttonBar = new LinearLayout(context);

            buttonBar.setId(6);
            buttonBar.setBackgroundColor(Color.GRAY);
            buttonBar.setOrientation(LinearLayout.HORIZONTAL);
            buttonBar.setGravity(android.view.Gravity.CENTER);
            buttonBar.setPadding(10, 12, 10, 6);

            Button positiveButtonView = new Button(context);

            positiveButtonView.setPadding(50, 0, 50, 0);
            positiveButtonView.setId(7);
            Button negativeButtonView = new Button(context);
            negativeButtonView.setId(8);
            negativeButtonView.setPadding(50, 0, 50, 0);
            buttonBar.addView(positiveButtonView);
            buttonBar.addView(negativeButtonView);
            footer = buttonBar;
        } else {
            // A supplied panel is added as it is, so its buttons get click handling only if they
            // were also passed in as positiveButton or negativeButton.
            footer = buttonPanel;
        }

        LinearLayout.LayoutParams footerlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        wholeScopeContainer.addView(footer, footerlp);

        return wholeScopeContainer;

    }

    /**
     * Must run after the content view is set, because every findViewById here depends on the tree
     * from buildContentView.
     */
    private void setupViews() {
        final LinearLayout customTitleView = (LinearLayout) window
                .findViewById(1);

        setupTitle(customTitleView);
        final TextView content = (TextView) window
                .findViewById(4);
        messageView = content;
        setupMessage(content);
        setupButtons();

    }

    /**
     * Records shown buttons as bits, positive 1 and negative 2. For example, with only positive
     * text whichButtons becomes 1 and totalButtons 1, so the positive button is centered and the
     * root turns white.
     */
    private boolean setupButtons() {
        int BIT_BUTTON_POSITIVE = 1;
        int BIT_BUTTON_NEGATIVE = 2;
        int whichButtons = 0;
        int totalButtons = 0;

        if (buttonPanel == null) {

            // Ids 7 and 8 exist only in the generated bar, which is why this branch requires
            // buttonPanel to be null.
            positiveButton = (Button) window.findViewById(7);
            if (TextUtils.isEmpty(positiveText)) {
                positiveButton.setVisibility(View.GONE);

            } else {
                positiveButton.setOnClickListener(buttonClickListener);
                positiveButton.setText(positiveText);
                positiveButton.setVisibility(View.VISIBLE);
                whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
                totalButtons++;
            }

            negativeButton = (Button) window.findViewById(8);
            if (TextUtils.isEmpty(negativeText)) {
                negativeButton.setVisibility(View.GONE);

            } else {
                negativeButton.setOnClickListener(buttonClickListener);
                negativeButton.setText(negativeText);
                negativeButton.setVisibility(View.VISIBLE);
                totalButtons++;
                whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
            }

            // A single visible button is centered

            if (whichButtons == BIT_BUTTON_POSITIVE) {
                setButtonWeight(positiveButton);
            } else if (whichButtons == BIT_BUTTON_NEGATIVE) {
                setButtonWeight(negativeButton);
            }
            // With fewer than two buttons, the root background is set to white.
            if (totalButtons < 2) {
                LinearLayout wholeScope = (LinearLayout) window
                        .findViewById(16);
                wholeScope.setBackgroundColor(Color.WHITE);
            }
        } else {
            // With a supplied panel, only assigned buttons count; the negative button is forced
            // visible, while the positive button's visibility is left unchanged.
            if (positiveButton != null) {
                totalButtons++;
                whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
                positiveButton.setOnClickListener(buttonClickListener);
            }
            if (negativeButton != null) {
                totalButtons++;
                whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
                negativeButton.setOnClickListener(buttonClickListener);
                negativeButton.setVisibility(View.VISIBLE);
            }

            if (totalButtons < 2) {
                LinearLayout wholeScope = (LinearLayout) window
                        .findViewById(16);
                wholeScope.setBackgroundColor(Color.WHITE);

            }
        }
        // True when at least one button was bound.
        return whichButtons != 0;
    }

    /**
     * Sets up the window and its content when the dialog is created.
     */
    public void setupDialog() {

        // Defaulting here keeps the alertType switches in setupMessage from seeing null.
        if (this.alertType == null)
            this.alertType = DialogType.Alert;
        // Android requires requestFeature before setContentView and throws otherwise, so these two
        // lines must keep this order.
        this.window.requestFeature(Window.FEATURE_NO_TITLE);
        // With FLAG_NOT_FOCUSABLE unset, this makes the window behave as one that does not need
        // the input method; the tree built here has no text input fields.
        this.window
                .setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        this.window.setContentView(buildContentView());
        this.setupViews();
    }

    /**
     * Sets the text and click handling of the positive or negative button.
     * 
     * @param whichButton
     *            DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE
     * @param text
     *            button text
     * @param listener
     *            click listener, used when msg is null
     * @param msg
     *            message sent on click
     */
    public void setButton(int whichButton, CharSequence text,
            DialogInterface.OnClickListener listener, Message msg) {

        // A listener alone is wrapped with what set to the button constant (for example
        // BUTTON_POSITIVE, -1) and obj set to the listener, so DialogHandler can call onClick on
        // it. If both are null, msg stays null and the click dismisses the dialog.
        if (msg == null && listener != null) {
            msg = handler.obtainMessage(whichButton, listener);
        }

        switch (whichButton) {

        case DialogInterface.BUTTON_POSITIVE:
            positiveText = text;
            positiveMessage = msg;
            break;

        case DialogInterface.BUTTON_NEGATIVE:
            negativeText = text;
            negativeMessage = msg;
            break;

        // Only the positive and negative buttons exist, so BUTTON_NEUTRAL or any other value
        // throws.
        default:
            throw new IllegalArgumentException("Button does not exist");
        }
    }

    /**
     * @param drawable
     *            title icon
     */
    public void setIcon(Drawable drawable) {
        icon = drawable;
        // Before the dialog is created iconView is still null, so the drawable is stored here and
        // set when the title is set up.
        if ((iconView != null) && (icon != null)) {
            iconView.setImageDrawable(icon);
        }
    }

    /**
     * @param clickListener
     *            listener for clicks on the message area
     */
    public void setMessageClickListener(final View.OnClickListener clickListener) {
        // Read only in setupMessage, so it must be set before the dialog is created.
        messageClickListener = clickListener;
    }

    /**
     * @param view
     *            view shown in place of the title bar content
     */
    public void setCustomView(final View view) {
        // Read only in setupTitle, so setting it after creation has no effect.
        customView = view;
    }

    /**
     * A null value is allowed here; setupDialog replaces it with Alert.
     */
    public void setAlertType(final DialogType type) {
        this.alertType = type;
    }

    /**
     * Before creation the value is only stored; afterwards it also updates the live view, but it
     * does not re-show a header hidden for lack of a title.
     */
    public void setTitle(final CharSequence title) {

        this.title = title;

        if (titleView != null)
            this.titleView.setText(title);
    }

    // On a terms agreement dialog the back key is consumed and a notice is shown.
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Null only before setupDialog, in which case the key is left to the dialog.
        if (this.alertType == null) {
            return false;
        }
        DialogType alertType = this.alertType;
        boolean handled = false;

        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            switch (alertType) {
            // Consuming the back key means a terms dialog cannot be closed that way; instead a
            // notice dialog with fixed Korean text opens. Its button has a null listener, so its
            // click sends what 1 and DialogHandler dismisses the notice. Its alertType defaults to
            // Alert, so back is not blocked on the notice itself.
            case TermsAggreement:
                handled = true;

                AlertDialogBuilder subBuilder = new AlertDialogBuilder(
                        window.getContext());
                subBuilder.setTitle("T ad 이용동의 안내")
                        .setMessage("동의 여부를 선택해 주시기 바랍니다")
                        .setPositiveButton("확인", null);
                subBuilder.show();
                break;
            default:
                break;
            }
            break;
        }

        return handled;

    }

    /**
     * Must be set before creation, because buildContentView decides between the generated bar and
     * this panel.
     */
    public void setButtonPanel(View panel) {
        this.buttonPanel = panel;
    }

    /**
     * Before creation the value is only stored; afterwards the live body view is updated.
     */
    public void setMessage(CharSequence msg) {

        this.message = msg;
        if (messageView != null)
            this.messageView.setText(msg);
    }

}
