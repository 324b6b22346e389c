// Stand-in replacement for the maker's ad and app SDK (com.mvtrail, not served): no ad ever loads.
// SDK and analytics set-up have nothing to do; rating opens this app's store page; the exit flow finishes.
package com.mvtrail.core.d;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public class a {
    public static void a(WeakReference<Context> context) {
    }

    public static void d(Activity activity) {
    }

    public static void a(Activity activity) {
        com.mvtrail.core.c.a.a().a(activity, activity.getPackageName());
    }

    public static void a(Activity activity, String event) {
        activity.finish();
    }
}
