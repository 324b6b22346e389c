// Stand-in replacement for the maker's ad and app SDK (com.mvtrail, not served): no ad ever loads.
// Ad unit ids: there are none, so every id is empty.
package com.mvtrail.ad;

public class AdConfig {
    public String getUnitId() {
        return "";
    }

    public String getLegacyUnitId() {
        return "";
    }

    public String b() {
        return "";
    }

    public String d() {
        return "";
    }
}
