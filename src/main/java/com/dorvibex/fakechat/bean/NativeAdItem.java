/*
 * Carries an ad flag, a name and a weak reference to an ad view. The view can be garbage collected
 * while this item lives, so get on the reference may return null.
 */
package com.dorvibex.fakechat.bean;

import android.view.View;

import java.lang.ref.WeakReference;

public class NativeAdItem {

    private boolean isAd;
    private WeakReference<View> adView;
    private String adName;

    public boolean isAd() {
        return isAd;
    }

    public WeakReference<View> getAdView() {
        return adView;
    }

    public String getAdName() {
        return adName;
    }

    public void setAd(boolean ad) {
        isAd = ad;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public void setAdView(WeakReference<View> adView) {
        this.adView = adView;
    }
}
