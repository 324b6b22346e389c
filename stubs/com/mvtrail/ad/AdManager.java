// Stand-in replacement for the maker's ad and app SDK (com.mvtrail, not served): no ad ever loads.
package com.mvtrail.ad;

import android.app.Activity;
import android.content.Context;

import com.mvtrail.ad.view.BannerAdView;
import com.mvtrail.ad.view.ListAdView;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    private AdProvider adProvider = new AdProvider();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void addAdPlatform(int platform) {
    }

    public void setAdInterval(int seconds) {
    }

    public void init(Context context, String platform) {
    }

    public void setAdProvider(AdProvider adProvider) {
        this.adProvider = adProvider;
    }

    public AdConfig getAdConfig() {
        return new AdConfig();
    }

    public AdProvider getAdProvider(String platform) {
        return adProvider;
    }

    public AdProvider getDefaultAdProvider() {
        return adProvider;
    }

    public BannerAdView createBannerAdView(Activity activity) {
        return new BannerAdView(activity);
    }

    public ListAdView createListAdView(String platform, Activity activity, String unitId) {
        return new ListAdView();
    }
}
