// Stand-in replacement for the maker's ad and app SDK (com.mvtrail, not served): no ad ever loads.
// The banner view: hidden, so it takes no room; it never loads, so the listener is never called.
package com.mvtrail.ad.view;

import android.content.Context;
import android.view.View;

import com.mvtrail.ad.AdInfo;

public class BannerAdView extends View {
    public BannerAdView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setAdUnitId(String unitId) {
    }

    public void setOnBannerAdViewLoaded(OnLoadedListener listener) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }

    public static class OnLoadedListener {
        public void onLoaded(AdInfo ad) {
        }
    }
}
