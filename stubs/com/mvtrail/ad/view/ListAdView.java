// Stand-in replacement for the maker's ad and app SDK (com.mvtrail, not served): no ad ever loads.
// The list ad: adds nothing to its container.
package com.mvtrail.ad.view;

import android.view.ViewGroup;

public class ListAdView {
    public void setDisplayStyle(int style) {
    }

    public void setAdContainer(ViewGroup container) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
