/*
 * Wraps a PopupWindow holding a two-item menu, which is inflated once in the constructor. Each
 * item reports its index to the MenuItemListener, if one is set, and then closes the popup. show
 * places the popup at the top-right corner of the activity's window, just under the action bar.
 */
package com.dorvibex.fakechat.ui.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.util.ScreenUtils;

public class PopupMenu {

    private PopupWindow popupWindow;
    private View contentView;
    private Context context;
    private MenuItemListener listener;

    public PopupMenu(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_menu, null);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focus, outside touch and a background drawable together let a tap outside the popup
        // dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        TextView tvCreateRole = contentView.findViewById(R.id.tv_create_role);
        TextView tvCreateGroup = contentView.findViewById(R.id.tv_create_group);

        tvCreateRole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The create-role item reports index 0 and the create-group item reports index
                    // 1.
                    listener.onMenuItemSelected(0);
                }
                popupWindow.dismiss();
            }
        });

        tvCreateGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuItemSelected(1);
                }
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 显示PopUpWindow
     */
    public void show() {
        if (popupWindow != null) {
            Rect frame = new Rect();
            // The context must be an AppCompatActivity, or this cast throws ClassCastException.
            AppCompatActivity activity = ((AppCompatActivity) context);
            // frame.top is the top of the visible area, below the status bar, so the offset below
            // starts from there.
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

            // 9 dp converted to pixels, for example 27 px at density 3, lifts the popup to overlap
            // the bottom of the bar slightly.
            int yPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    9f, context.getResources().getDisplayMetrics());

            // The y offset is bar height + frame.top - padding; for example, 168 + 72 - 27 = 213
            // px from the top.
            if (activity.getSupportActionBar() != null) {
                popupWindow.showAtLocation(activity.getWindow().getDecorView(),
                        Gravity.TOP | Gravity.RIGHT, 0,
                        activity.getSupportActionBar().getHeight() + frame.top - yPadding);
            } else {
                // Without a support action bar, a bar height of 48 dp is assumed instead.
                popupWindow.showAtLocation(activity.getWindow().getDecorView(),
                        Gravity.TOP | Gravity.RIGHT, 0,
                        ScreenUtils.dpToPx(context, 48f) + frame.top - yPadding);
            }

        }
    }

    public void setListener(MenuItemListener listener) {
        this.listener = listener;
    }

    public interface MenuItemListener {
        void onMenuItemSelected(int menuIndex);
    }
}
