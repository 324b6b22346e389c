// Stand-in replacement for the sj.keyboard emoticon keyboard library (not served): the base of the chat
// input bars, a vertical layout that reports changes of its parent's height and closes on reset().
package sj.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

public class AutoHeightLayout extends LinearLayout {
    public interface OnMaxParentHeightChangeListener {
        void onKeyboardPop(int height);
    }

    protected FuncLayout.OnFuncKeyBoardListener funcListener;
    private OnMaxParentHeightChangeListener maxParentHeightListener;
    private int parentHeight;

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Lets the bar take the focus from its edit field.
        setFocusableInTouchMode(true);
    }

    public void setOnMaxParentHeightChangeListener(OnMaxParentHeightChangeListener listener) {
        maxParentHeightListener = listener;
    }

    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener listener) {
        funcListener = listener;
    }

    // Closes the soft keyboard (and the panel, where there is one).
    public void reset() {
        EmoticonsKeyboardUtils.closeSoftKeyboard(this);
        if (funcListener != null) {
            funcListener.onKeyboardClose();
        }
    }

    protected ImageView addButton(ViewGroup row, int icon) {
        ImageView button = new ImageView(getContext());
        button.setImageResource(icon);
        row.addView(button);
        return button;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int height = ((View) getParent()).getHeight();
        if (height != parentHeight) {
            if (parentHeight != 0 && maxParentHeightListener != null) {
                maxParentHeightListener.onKeyboardPop(height);
            }
            parentHeight = height;
        }
    }
}
