// Stand-in replacement for the maker's ad and app SDK (com.mvtrail, not served): no ad ever loads.
// The banner view: hidden, so it takes no room.
package com.mvtrail.ad.a;

import android.content.Context;
import android.view.View;

public class c extends View {
    public c(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void a(String unitId) {
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }
}
