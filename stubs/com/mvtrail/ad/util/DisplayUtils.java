// Stand-in replacement for the maker's ad and app SDK (com.mvtrail, not served): no ad ever loads.
package com.mvtrail.ad.util;

import android.content.Context;

public class DisplayUtils {
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
