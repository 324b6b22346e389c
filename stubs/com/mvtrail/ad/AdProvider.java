// Stand-in replacement for the maker's ad and app SDK (com.mvtrail, not served): no ad ever loads.
// Ad unit ids per place: there are none, so every id is empty.
package com.mvtrail.ad;

public class AdProvider {
    public String getAdUnitId(String place) {
        return "";
    }

    public String getBannerAdUnitId() {
        return "";
    }

    public String f(String place) {
        return getAdUnitId(place);
    }
}
