// Stand-in replacement for the maker's ad and app SDK (com.mvtrail, not served): no ad ever loads.
// Build checks (free build, ads shown, channel) and store links as ACTION_VIEW market: intents.
// Answers unpaid: nothing unlocks.
package com.mvtrail.core.c;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.mvtrail.core.config.AppConfig;
import com.mvtrail.core.config.ChannelConfig;

public class a {
    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }

    // Free build.
    public boolean b() {
        return AppConfig.getInstance().getFlavor().contains("free");
    }

    // Ads shown.
    public boolean n() {
        return ChannelConfig.getInstance().isAdEnabled();
    }

    public boolean p() {
        return ChannelConfig.getInstance().isXiaomiChannel();
    }

    public boolean k() {
        return ChannelConfig.getInstance().isFacebookChannel();
    }

    public boolean d() {
        return ChannelConfig.getInstance().isQqChannel();
    }

    public boolean e() {
        return ChannelConfig.getInstance().isQqChannel();
    }

    public boolean f() {
        return AppConfig.getInstance().isGoogleVersion();
    }

    // Store page of an app.
    public void a(Activity activity, String packageName) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    // Store list of a publisher's apps.
    public void b(Activity activity, String publisher) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + publisher)));
    }
}
