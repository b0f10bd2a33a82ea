/*
 * Shows a modal message with a title, a body text and a button set chosen by a
 * MessageDialogButtons value, and reports button clicks to an optional IMessageDialogListener. The
 * constructors fill the fields, onSaveInstanceState writes title, message and buttons to the
 * bundle, and onCreateView reads them back before filling the inflated layout, so those three
 * values survive recreation. Every click handler dismisses the fragment first and then calls the
 * listener if one is set. The fragment cannot be cancelled except when no buttons are shown.
 */
package com.renrovo.pocket.ui;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renrovo.pocket.olympics.R;

public class MessageDialogFragment extends DialogFragment {

    private String title;
    private String message;
    /**
     * Selects the case in the onCreateView switch; the two-argument constructor sets Ok.
     */
    private MessageDialogButtons buttons;
    /**
     * May be null; every click handler checks before calling it.
     */
    private IMessageDialogListener listener;

    private Button btnPositive = null;
    private Button btnNegative = null;
    private CheckBox checkDoNotShow = null;

    public MessageDialogFragment() {
        super();
    }

    /**
     * The framework recreates fragments through the no-argument constructor, so values passed here
     * come back only through the bundle written in onSaveInstanceState.
     */
    @SuppressLint("ValidFragment")
    public MessageDialogFragment(String title, String message) {
        super();
        this.title = title;
        this.message = message;
        this.buttons = MessageDialogButtons.Ok;
        this.listener = null;
    }

    @SuppressLint("ValidFragment")
    public MessageDialogFragment(String title, String message,
            MessageDialogButtons buttons, IMessageDialogListener listener) {
        super();
        this.title = title;
        this.message = message;
        this.buttons = buttons;
        this.listener = listener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only title, message and buttons are written; the listener is held only in its field.
        outState.putString("title", title);
        outState.putString("message", message);
        // putParcelable requires MessageDialogButtons to implement Parcelable.
        outState.putParcelable("buttons", buttons);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the window title bar; the title is shown through txt_title in the layout
        // instead.
        setStyle(STYLE_NO_TITLE, 0);
    }

    /**
     * An override must return a layout that contains txt_title, txt_message, btn_positive and
     * btn_negative, because onCreateView looks these up and uses them without null checks.
     */
    protected int getLayoutResource() {
        return R.layout.dialog_message;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutResource(), container);

        // With no dialog the fragment is shown embedded as a plain view, so dialog mode is turned
        // off.
        if (getDialog() == null) {
            setShowsDialog(false);
        }

        // Saved values replace the constructor values; each key is read only if it exists, so a
        // missing key keeps the current field.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("title"))
                title = savedInstanceState.getString("title");
            if (savedInstanceState.containsKey("message"))
                message = savedInstanceState.getString("message");
            if (savedInstanceState.containsKey("buttons"))
                buttons = savedInstanceState
                        .getParcelable("buttons");
        }

        if (getDialog() != null) {
            this.getDialog().setTitle(title);
        }
        // Back press and outside touches do nothing, so the user must press a button; the None
        // case below turns this off again because it has no button to close with.
        this.setCancelable(false);
        if (getDialog() != null) {
            this.getDialog().setCanceledOnTouchOutside(false);
        }

        TextView txtTitle = (TextView) rootView.findViewById(R.id.txt_title);
        txtTitle.setText(title);

        TextView txtMessage = (TextView) rootView
                .findViewById(R.id.txt_message);
        txtMessage.setText(message);

        btnPositive = (Button) rootView.findViewById(R.id.btn_positive);
        btnNegative = (Button) rootView.findViewById(R.id.btn_negative);

        switch (buttons) {
        case Ok:
            btnPositive.setVisibility(View.VISIBLE);
            btnPositive.setText(getResources().getString(
                    android.R.string.ok));
            // Ok reports onDismiss, not onPositiveButtonClick.
            btnPositive.setOnClickListener(listenerSimpleDismiss);
            btnNegative.setVisibility(View.GONE);
            break;
        case OkCancel:
            btnPositive.setVisibility(View.VISIBLE);
            btnPositive.setText(getResources()
                    .getString(R.string.btn_ok));
            btnPositive.setOnClickListener(listenerPositiveClick);
            btnNegative.setVisibility(View.VISIBLE);
            btnNegative.setText(getResources().getString(
                    android.R.string.cancel));
            btnNegative.setOnClickListener(listenerNegativeClick);
            break;
        case YesNo:
            btnPositive.setVisibility(View.VISIBLE);
            btnPositive.setText(getResources().getString(
                    android.R.string.yes));
            btnPositive.setOnClickListener(listenerPositiveClick);
            btnNegative.setVisibility(View.VISIBLE);
            btnNegative.setText(getResources().getString(
                    android.R.string.no));
            btnNegative.setOnClickListener(listenerNegativeClick);
            break;
        case None:
            btnPositive.setVisibility(View.GONE);
            btnNegative.setVisibility(View.GONE);
            this.setCancelable(true);
            if (getDialog() != null) {
                this.getDialog().setCanceledOnTouchOutside(true);
            }
            break;
        }

        return rootView;
    }

    /**
     * Dismissing before the callback means the dialog is already closing when the listener reacts.
     */
    View.OnClickListener listenerSimpleDismiss = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MessageDialogFragment.this.dismiss();
            if (listener != null) {
                listener.onDismiss();
            }
        }
    };

    View.OnClickListener listenerPositiveClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MessageDialogFragment.this.dismiss();
            if (listener != null) {
                listener.onPositiveButtonClick();
            }
        }
    };

    View.OnClickListener listenerNegativeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MessageDialogFragment.this.dismiss();
            if (listener != null) {
                listener.onNegativeButtonClick();
            }
        }
    };
}
