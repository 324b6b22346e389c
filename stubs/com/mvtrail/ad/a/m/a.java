// Stand-in replacement for the maker's ad and app SDK (com.mvtrail, not served): no ad ever loads.
// Listener for the list ads' load state.
package com.mvtrail.ad.a.m;

public interface a {
    void a(int state);

    void a(String error);
}
