// Stand-in replacement for the maker's ad and app SDK (com.mvtrail, not served): no ad ever loads.
// The list ads: no ad row is ever filled.
package com.mvtrail.ad.a;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class f {
    public void a(RecyclerView recyclerView, int position) {
    }

    public void a(com.mvtrail.ad.a.m.a listener) {
    }

    public void showAd(ViewGroup itemView, int position) {
    }
}
