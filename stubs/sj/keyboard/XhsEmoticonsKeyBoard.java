// Stand-in replacement for the sj.keyboard emoticon keyboard library (not served): the WeChat-style chat
// input bar, an input row (emoticon toggle, edit field, save, more, send) over the emoticon panel.
package sj.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sj.keyboard.adapter.PageSetAdapter;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.widget.AutoHeightLayout;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.FuncLayout;

public class XhsEmoticonsKeyBoard extends AutoHeightLayout {
    private final EmoticonsEditText etChat;
    private final ImageView btnSave;
    private final ImageView btnMore;
    private final ImageView btnSend;
    private final FuncLayout funcLayout;

    public XhsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView btnFace = new TextView(context);
        btnFace.setText("\u263A");
        btnFace.setTextSize(28);
        btnFace.setPadding(16, 0, 16, 0);
        row.addView(btnFace);
        etChat = new EmoticonsEditText(context);
        row.addView(etChat, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        btnSave = addButton(row, android.R.drawable.ic_menu_rotate);
        btnMore = addButton(row, android.R.drawable.ic_menu_add);
        btnSend = addButton(row, android.R.drawable.ic_menu_send);
        addView(row);
        funcLayout = new FuncLayout(context);
        addView(funcLayout);

        btnFace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (funcLayout.getVisibility() == VISIBLE) {
                    reset();
                } else {
                    EmoticonsKeyboardUtils.closeSoftKeyboard(etChat);
                    funcLayout.setVisibility(VISIBLE);
                    if (funcListener != null) {
                        funcListener.onKeyboardPop(funcLayout.getLayoutParams().height);
                    }
                }
            }
        });
        // Typing takes the place of the panel.
        etChat.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                funcLayout.setVisibility(GONE);
                return false;
            }
        });
    }

    public void setAdapter(PageSetAdapter adapter) {
        funcLayout.setAdapter(adapter);
    }

    @Override
    public void reset() {
        funcLayout.setVisibility(GONE);
        super.reset();
    }

    public EmoticonsEditText getEtChat() {
        return etChat;
    }

    public ImageView getBtnSend() {
        return btnSend;
    }

    public ImageView getMoreBtn() {
        return btnMore;
    }

    public ImageView getBtnSave() {
        return btnSave;
    }
}
