// Stand-in replacement for the sj.keyboard emoticon keyboard library (not served): the base of the chat
// input bars, a vertical layout that reports changes of its parent's height and closes on g().
package sj.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class a extends LinearLayout {
    public interface a_2 {
        void b(int height);
    }

    protected FuncLayout.b funcListener;
    private a_2 maxParentHeightListener;
    private int parentHeight;

    public a(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Lets the bar take the focus from its edit field.
        setFocusableInTouchMode(true);
    }

    public void setOnMaxParentHeightChangeListener(a_2 listener) {
        maxParentHeightListener = listener;
    }

    public void a(FuncLayout.b listener) {
        funcListener = listener;
    }

    // Closes the soft keyboard (and the panel, where there is one).
    public void g() {
        sj.keyboard.utils.a.a(this);
        if (funcListener != null) {
            funcListener.g();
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
                maxParentHeightListener.b(height);
            }
            parentHeight = height;
        }
    }
}
