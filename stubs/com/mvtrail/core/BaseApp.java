// Stand-in replacement for the maker's ad and app SDK (com.mvtrail, not served): no ad ever loads.
package com.mvtrail.core;

import android.app.Application;

public class BaseApp extends Application {
    // Ads are always off in this stand-in, so there is nothing to switch.
    protected void setAdEnabled(boolean enabled) {
    }
}
