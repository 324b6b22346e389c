// Stand-in replacement for the maker's ad and app SDK (com.mvtrail, not served): no ad ever loads.
package com.mvtrail.core.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class BaseCoreActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAnalytics();
    }

    protected void initAnalytics() {
    }

    // With no ad, nothing shows.
    protected void showAd() {
    }
}
