/*
 * Hosts two pages in a ViewPager linked to a tab strip: the contact list fragment at index 0 and
 * the group list fragment at index 1. The add button opens a popup menu whose two items start user
 * or group creation for a result. The result code that comes back picks which fragment reloads and
 * which tab is selected. A local broadcast with the update action also reloads users and jumps to
 * tab 0. A banner view is created in onCreate and then called from resume, pause and destroy.
 */
package com.dorvibex.fakechat.ui.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.fragments.ContactsFragment;
import com.dorvibex.fakechat.ui.fragments.ContactsFragment2;
import com.dorvibex.fakechat.ui.views.PopupMenu;
import com.dorvibex.fakechat.util.LocalBroadcasts;
import com.gigamole.navigationtabstrip.NavigationTabStrip;
import com.mvtrail.ad.a.c;
import com.mvtrail.ad.d;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类为联系人的主界面，包含对联系人以及群组的管理
 */
public class ContactsActivity extends ImagePickActivity implements View.OnClickListener {

    private PopupMenu addMenu;
    private ViewPager viewPager;
    private NavigationTabStrip tabStrip;
    private List<Fragment> fragments;
    private ContactsFragment groupFragment;
    private ContactsFragment2 contactFragment;
    /**
     * Built in setupBanner, which onCreate calls last, so it is set before onResume, onPause and
     * onDestroy call it.
     */
    private c bannerAd;     // 横幅广告条

    @Override
    protected void onDestroy() {
        // Drops the receiver most recently registered in onResume before the activity goes away.
        LocalBroadcasts.unregisterReceiver(receiver);
        bannerAd.c();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bannerAd.b();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bannerAd.a();
        // A new receiver replaces the previous one on every resume. It unregisters itself after its
        // first broadcast, so each registration handles at most one update.
        registerUpdateReceiver("android.intent.action.updateui");
    }

    /**
     * 设置广告条
     */
    private void setupBanner() {

        bannerAd = d.a().a(this);
        bannerAd.a(getAdUnitId());
        ((LinearLayout) findViewById(R.id.layout_bannerView)).addView(bannerAd);

    }

    // 广播接收器
    UpdateReceiver receiver;

    // 注册广播
    protected void registerUpdateReceiver(String action) {
        // On the first call receiver is still null. Later calls pass the receiver from the
        // previous resume, so the old registration is dropped before a new one replaces it.
        LocalBroadcasts.unregisterReceiver(receiver);
        receiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        LocalBroadcasts.registerReceiver(receiver, filter);
    }

    // 广播接收器
    public class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Same handling as result codes 200 and 202 in onActivityResult: reload the contact
            // list and move to its tab at index 0.
            contactFragment.reloadUsers();
            tabStrip.setTabIndex(0, true);
            // 及时注销广播
            LocalBroadcasts.unregisterReceiver(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result codes come from the child activities' setResult calls. CreateUserActivity returns
        // 200 after inserting a user and 202 after updating one. CreateGroupActivity returns 201
        // after inserting a group and 203 after updating one. User codes select tab 0 and group
        // codes tab 1, matching the order the fragments are added in onCreate. The request code is
        // not checked.
        if (resultCode == 200) {
            contactFragment.reloadUsers();
            tabStrip.setTabIndex(0, true);
        }

        if (resultCode == 203) {
            groupFragment.reloadGroups();
            tabStrip.setTabIndex(1, true);
        }

        if (resultCode == 202) {
            contactFragment.reloadUsers();
            tabStrip.setTabIndex(0, true);
        }

        if (resultCode == 201) {
            groupFragment.reloadGroups();
            tabStrip.setTabIndex(1, true);
        }
    }

    @Override
    public void onClick(View v) {
        // back and iv_add are the only views given this listener in onCreate. The iv_add case is
        // last, so without a break it simply leaves the switch.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.iv_add:
                addMenu.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        viewPager = findViewById(R.id.viewpager);
        tabStrip = findViewById(R.id.nts_center);
        groupFragment = new ContactsFragment();
        contactFragment = new ContactsFragment2();
        addMenu = new PopupMenu(this);

        // The list order fixes the page indexes, contacts at 0 and groups at 1, and the
        // tabStrip.setTabIndex calls in onActivityResult and UpdateReceiver rely on them.
        fragments = new ArrayList<>();
        fragments.add(contactFragment);
        fragments.add(groupFragment);

        // getItem returns the instances created above rather than building new ones.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };

        viewPager.setAdapter(adapter);

        // Links the tab strip to the pager, starting on tab 0, the contacts page.
        tabStrip.setViewPager(viewPager, 0);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);

        addMenu.setListener(new PopupMenu.MenuItemListener() {
            @Override
            public void onMenuItemSelected(int position) {
                // Position 0 creates a user with request 200 and position 1 a group with request
                // 201. The child reports back through its result code, which onActivityResult
                // reads.
                switch (position) {
                    case 0:
                        Intent userIntent = new Intent(ContactsActivity.this, CreateUserActivity.class);
                        startActivityForResult(userIntent, 200);
                        break;
                    case 1:
                        Intent groupIntent = new Intent(ContactsActivity.this, CreateGroupActivity.class);
                        startActivityForResult(groupIntent, 201);
                        break;
                }
            }
        });
        // Called last, after setContentView, because setupBanner looks up layout_bannerView in the
        // loaded layout.
        setupBanner();
    }
}
