/*
 * Gives screen measurements in pixels and converts dp to pixels. Width and height read the
 * display's real size from API 17 on, and the display metrics before that.
 */
package com.dorvibex.fakechat.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {
    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        int width = 0;

        // From API 17, getRealSize gives the full display size, including the areas used by system
        // bars. If neither a window manager nor an Activity is available, 0 is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = null;
            if (wm != null) {
                display= wm.getDefaultDisplay();
            } else if (context instanceof Activity) {
                display = ((Activity) context).getWindowManager().getDefaultDisplay();
            }

            if (display != null) {
                Point size = new Point();
                display.getRealSize(size);
                width = size.x;
            }
        } else {
            width = context.getResources().getDisplayMetrics().widthPixels;
        }
        return width;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        int height = 0;

        // Mirrors getScreenWidth but returns size.y; the result is 0 if no display is found.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = null;
            if (wm != null) {
                display = wm.getDefaultDisplay();
            } else if (context instanceof Activity) {
                display = ((Activity) context).getWindowManager().getDefaultDisplay();
            }

            if (display != null) {
                Point size = new Point();
                display.getRealSize(size);
                height = size.y;
            }
        } else {
            height = context.getResources().getDisplayMetrics().heightPixels;
        }
        return height;
    }


    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimen by name; getIdentifier returns 0 when it is absent, which
        // leaves the result at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 150dp at density 2.0 gives 300.5, then 300; 1dp at density 1.5 gives 2.
        return (int) (dp * scale + 0.5f);
    }
}
