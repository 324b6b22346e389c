/*
 * Dialog with a title, a message and two buttons, built from dialog_custom in the constructor, so
 * its setters work right after construction. Each button calls its stored listener, if one is set,
 * and then dismisses the dialog.
 */
package com.dorvibex.fakechat.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvibex.fakechat.R;

public class CustomAlertDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;
    private ImageView imageView;
    private OnClickListener positiveListener;
    private OnClickListener negativeListener;

    public CustomAlertDialog(Context context) {
        super(context, R.style.FullHeightDialog);

        initViews();
    }

    /**
     * Called from the constructor, so every setter below can assume the views are already bound.
     */
    protected void initViews() {
        setContentView(R.layout.dialog_custom);

        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_message);
        positiveButton = findViewById(R.id.btn_positive);
        negativeButton = findViewById(R.id.btn_negative);
        imageView = findViewById(R.id.image);

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    public void setMessageResId(int resId) {
        messageView.setText(getContext().getString(resId));
    }

    /**
     * Only the listener is stored here; clicks on the button are routed through onClick.
     */
    public void setNegativeButton(int resId, OnClickListener listener) {
        negativeButton.setText(getContext().getString(resId));
        negativeListener = listener;
    }

    public void setMessage(String msg) {
        messageView.setText(msg);
    }

    public void setPositiveButton(int resId, OnClickListener listener) {
        positiveButton.setText(getContext().getString(resId));
        positiveListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Listeners receive 0 for the positive button and 1 for the negative one, not the
        // DialogInterface BUTTON_ constants. The listener runs before dismiss.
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
