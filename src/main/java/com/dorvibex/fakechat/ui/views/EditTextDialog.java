/*
 * Dialog with one text field and two buttons. The constructor inflates dialog_edit unless a
 * content view is passed in, then binds the views, sizes the background to 85% of the screen width
 * and wires both buttons. The positive button passes the trimmed text to the OnConfirmListener, if
 * one is set, and then dismisses. The negative button only dismisses.
 */
package com.dorvibex.fakechat.ui.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvibex.fakechat.R;

public class EditTextDialog extends Dialog implements View.OnClickListener {

    private LinearLayout backgroundLayout;
    private EditText editText;
    private TextView titleView;
    private Button positiveButton;
    private Button negativeButton;
    private View contentView;
    private OnConfirmListener listener;
    private Context context;

    public EditTextDialog(Context context) {
        this(context, 0, null);
    }

    public EditTextDialog(Context context, int theme, View contentView) {
        // A theme of 0 selects MyDialogStyle.
        super(context, theme == 0 ? R.style.MyDialogStyle : theme);
        this.contentView = contentView;
        this.context = context;
        // A supplied content view must contain the same view ids, because bindViews looks them up
        // in it.
        if (this.contentView == null) {
            this.contentView = View.inflate(this.context, R.layout.dialog_edit, null);
        }
        setContent();
        bindViews();
        setupLayout();
        setupListeners();
    }

    /**
     * The cast means a Context that is not an Activity throws ClassCastException.
     */
    public static int getScreenWidth(Context activity) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) activity).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    private void setContent() {
        setContentView(contentView);
    }

    private void bindViews() {
        backgroundLayout = contentView.findViewById(R.id.lLayout_bg);
        titleView = contentView.findViewById(R.id.txt_title);
        editText = contentView.findViewById(R.id.et_msg);
        negativeButton = contentView.findViewById(R.id.btn_neg);
        positiveButton = contentView.findViewById(R.id.btn_pos);
    }

    private void setupLayout() {
        // With a 1080 px screen, 1080 * 0.85 = 918.0, truncated to 918 px; the height wraps the
        // content.
        int width = (int) (getScreenWidth(context) * 0.85);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                width, FrameLayout.LayoutParams.WRAP_CONTENT);
        backgroundLayout.setLayoutParams(layoutParams);
    }

    private void setupListeners() {
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        editText.setText(text);
        // Moves the cursor to the end of the new text. The text must be non-null, because its
        // length is read.
        editText.setSelection(text.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_neg:
                dismiss();
                break;
            case R.id.btn_pos:
                if (listener != null) {
                    // Surrounding whitespace is trimmed, so "  hi " arrives as "hi", and text that
                    // is all spaces arrives as an empty string.
                    String text = editText.getText().toString().trim();
                    listener.onConfirm(text);
                }
                dismiss();
                break;
        }
    }

    public interface OnConfirmListener {
        void onConfirm(String message);
    }
}
