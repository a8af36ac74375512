/*
 * Stand-in for com.cazaea.sweetalert.SweetAlertDialog (not served here): a plain framework
 * AlertDialog with a title, a message, a confirm button (BUTTON_POSITIVE) and an optional cancel
 * button (BUTTON_NEGATIVE). No animations or progress types; the alert type only picks the icon.
 */
package com.cazaea.sweetalert;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class SweetAlertDialog extends AlertDialog {

    /**
     * A warning, shown with the alert icon.
     */
    public static final int WARNING_TYPE = 3;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private final int mAlertType;
    private String mTitleText;
    private String mContentText;
    private String mConfirmText;
    private String mCancelText;
    private boolean mShowCancel = false;
    private OnSweetClickListener mConfirmClickListener;
    private OnSweetClickListener mCancelClickListener;
    private boolean mCreated = false;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        this.mAlertType = alertType;
        this.mConfirmText = context.getString(android.R.string.ok);
        this.mCancelText = context.getString(android.R.string.cancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AlertDialog builds its views from these in super.onCreate
        setTitle(mTitleText);
        setMessage(mContentText);
        if (mAlertType == WARNING_TYPE) {
            setIcon(android.R.drawable.ic_dialog_alert);
        }
        setButton(BUTTON_POSITIVE, mConfirmText, (dialog, which) -> { });
        setButton(BUTTON_NEGATIVE, mCancelText, (dialog, which) -> { });
        super.onCreate(savedInstanceState);
        mCreated = true;

        // Own click handlers: the dialog stays open when a listener is set (the listener decides),
        // and closes by itself when none is.
        getButton(BUTTON_POSITIVE).setOnClickListener(v -> onButtonClick(mConfirmClickListener));
        getButton(BUTTON_NEGATIVE).setOnClickListener(v -> onButtonClick(mCancelClickListener));
        updateButtons();
    }

    private void onButtonClick(OnSweetClickListener listener) {
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismiss();
        }
    }

    private void updateButtons() {
        if (!mCreated) {
            return;
        }
        Button confirm = getButton(BUTTON_POSITIVE);
        Button cancel = getButton(BUTTON_NEGATIVE);
        confirm.setText(mConfirmText);
        cancel.setText(mCancelText);
        cancel.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
    }

    public SweetAlertDialog setTitleText(String text) {
        this.mTitleText = text;
        if (mCreated) {
            setTitle(text);
        }
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        this.mContentText = text;
        if (mCreated) {
            setMessage(text);
        }
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        this.mConfirmText = text;
        updateButtons();
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        this.mCancelText = text;
        updateButtons();
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean isShow) {
        this.mShowCancel = isShow;
        updateButtons();
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        this.mConfirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        this.mCancelClickListener = listener;
        return this;
    }
}
