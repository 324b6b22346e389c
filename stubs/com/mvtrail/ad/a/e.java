// Stand-in replacement for the maker's ad and app SDK (com.mvtrail, not served): no ad ever loads.
// The native ad: adds nothing to its container.
package com.mvtrail.ad.a;

import android.view.ViewGroup;

public class e {
    public void a(ViewGroup container) {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }
}
