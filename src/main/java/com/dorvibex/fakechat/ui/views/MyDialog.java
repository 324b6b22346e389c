/*
 * Dialog with a title, a message and two buttons, built from dialog_my in the constructor. Button
 * text can be set from a string resource or a plain string. Each button calls its stored listener,
 * if one is set, and then dismisses the dialog.
 */
package com.dorvibex.fakechat.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvibex.fakechat.R;

public class MyDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;
    private ImageView imageView;
    private OnClickListener positiveListener;
    private OnClickListener negativeListener;

    public MyDialog(Context context) {
        super(context, R.style.FullHeightDialog);

        initViews();
    }

    /**
     * Runs inside the constructor, so the setters can rely on the bound views.
     */
    protected void initViews() {
        setContentView(R.layout.dialog_my);

        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_message);
        positiveButton = findViewById(R.id.btn_positive);
        negativeButton = findViewById(R.id.btn_negative);
        imageView = findViewById(R.id.image);

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    public void setNegativeButton(int resId, OnClickListener listener) {
        negativeButton.setText(getContext().getString(resId));
        negativeListener = listener;
    }

    public void setMessage(String msg) {
        messageView.setText(msg);
    }

    /**
     * The string overloads set literal text, unlike the resource-id version above.
     */
    public void setNegativeButton(String text, OnClickListener listener) {
        negativeButton.setText(text);
        negativeListener = listener;
    }

    public void setPositiveButton(String text, OnClickListener listener) {
        positiveButton.setText(text);
        positiveListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Listeners receive 0 for the positive button and 1 for the negative one, before the
        // dialog is dismissed.
        switch (v.getId()) {
            case R.id.btn_positive:
                if (positiveListener != null) {
                    positiveListener.onClick(this, 0);
                }
                dismiss();
                break;
            case R.id.btn_negative:
                if (negativeListener != null) {
                    negativeListener.onClick(this, 1);
                }
                dismiss();
                break;
        }
    }

    @Override
    public void setTitle(int resId) {
        titleView.setText(getContext().getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
