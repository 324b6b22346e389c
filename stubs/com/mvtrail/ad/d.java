// Stand-in replacement for the maker's ad and app SDK (com.mvtrail, not served): no ad ever loads.
// Ads are off: c() answers no and the ad views it hands out stay empty.
package com.mvtrail.ad;

import android.app.Activity;

import com.mvtrail.ad.a.c;
import com.mvtrail.ad.a.e;
import com.mvtrail.ad.a.f;

public class d {
    private static final d INSTANCE = new d();

    public static d a() {
        return INSTANCE;
    }

    public c a(Activity activity) {
        return new c(activity);
    }

    public AdConfig b() {
        return AdManager.getInstance().getAdConfig();
    }

    public boolean c() {
        return false;
    }

    public int e() {
        return 0;
    }

    public AdProvider a(String platform) {
        return AdManager.getInstance().getAdProvider(platform);
    }

    public f a(Activity activity, String unitId) {
        return new f();
    }

    public f e(String platform, Activity activity, String unitId) {
        return new f();
    }

    public e d(String platform, Activity activity, String unitId) {
        return new e();
    }
}
