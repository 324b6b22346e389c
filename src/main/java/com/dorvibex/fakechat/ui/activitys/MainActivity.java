/*
 * Serves as the home screen. It seeds the database once with three default users and one group,
 * shows a disclaimer until it is accepted, and hosts a banner view. Its buttons open the contacts,
 * settings, post maker and picture list screens. Picking an image resolves the returned content
 * URI to a file path and opens the picture editor with it. Two preference flags track the one-time
 * seeding and the accepted disclaimer, and the back key is handled here without calling the
 * superclass.
 */
package com.dorvibex.fakechat.ui.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.bean.Group;
import com.dorvibex.fakechat.bean.User;
import com.dorvibex.fakechat.db.UserGroupDao;
import com.dorvibex.fakechat.ui.views.MyDialog;
import com.mvtrail.ad.a.c;
import com.mvtrail.ad.d;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ImagePickActivity implements View.OnClickListener {

    /**
     * Default shared preferences, read in onCreate and onResume, holding sp_add_default_data_to_db
     * and sp_show_help_msg.
     */
    private SharedPreferences prefs;
    private c bannerAd;     // 横幅广告条
    /**
     * The last disclaimer dialog shown, kept so showDisclaimerDialog does not stack a second one
     * while it is open.
     */
    private MyDialog disclaimerDialog;

    // UI事件处理函数
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 显示免责声明
                    showDisclaimerDialog();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        messageHandler.removeMessages(0);
        // 着重管理广告条资源
        if (bannerAd != null) {
            bannerAd.c();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.a();
        }
        // This is posted on every resume until the disclaimer is accepted, so leaving and
        // returning shows it again, unless it is still showing.
        if (!prefs.getBoolean("sp_show_help_msg", false)) {
            messageHandler.sendEmptyMessageDelayed(0, 500L);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (bannerAd != null) {
            bannerAd.b();
        }
    }

    /**
     * 向数据库写入默认用户及默认群
     */
    private void addDefaultData() {

        // Each id is read through getLastInsertId right after its own insert, so the calls must
        // stay interleaved. The resulting list holds user1, user2 and user3 in that order.
        List<Integer> usersID = new ArrayList<>();
        // 设置三个默认用户
        User user1 = new User(getString(R.string.role_my_name), String.valueOf(R.drawable.ic_head_my), 0, 0, -1);
        // The head path is stored as the drawable resource id written out as decimal text.
        User user2 = new User(getString(R.string.role_default_name_one), String.valueOf(R.drawable.ic_head_dog), 0, 0, 0);
        User user3 = new User(getString(R.string.role_default_name_two), String.valueOf(R.drawable.ic_head_cat), 0, 0, 0);
        UserGroupDao.getInstance(this).insertUser(user1);
        usersID.add(UserGroupDao.getInstance(this).getLastInsertId());
        UserGroupDao.getInstance(this).insertUser(user2);
        usersID.add(UserGroupDao.getInstance(this).getLastInsertId());
        UserGroupDao.getInstance(this).insertUser(user3);
        usersID.add(UserGroupDao.getInstance(this).getLastInsertId());
        // 添加群
        Group group1 = new Group(0, getString(R.string.group_default_name), null, usersID);
        UserGroupDao.getInstance(this).insertGroup(group1);
    }

    private void showDisclaimerDialog() {
        // Returns early while a disclaimer is already on screen, since every resume can post the
        // message again.
        if (disclaimerDialog != null && disclaimerDialog.isShowing()) {
            return;
        }
        final MyDialog myDialog = disclaimerDialog = new MyDialog(this);
        // Back and outside taps do not close it. Accept stores the flag so onResume stops posting,
        // and reject finishes the activity.
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setTitle(R.string.disclaimer);
        myDialog.setMessage(getString(R.string.disclaimer_content));
        myDialog.setPositiveButton(getString(R.string.btn_accept), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                prefs.edit().putBoolean("sp_show_help_msg", true).apply();
            }
        });

        myDialog.setNegativeButton(getString(R.string.btn_reject), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.finish();
            }
        });

        myDialog.show();
    }

    @Override
    protected void initAnalytics() {
        // 初始化SDK
        com.mvtrail.core.d.a.a(new WeakReference<Context>(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // 103 is the image pick request, matched the same way in the create activities.
            if (requestCode == 103) {
                if (data.getData() != null) {
                    // 从Uri解析到图片资源
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Asks the media provider for the DATA column to turn the content URI into a
                    // file path. If the cursor is null, nothing happens and no message is shown.
                    Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                    if (cursor != null) {
                        int index = cursor.getColumnIndex(proj[0]);
                        // The path stays null when the cursor has no row or the column is missing.
                        String pickImgPath = cursor.moveToFirst() && index >= 0 ? cursor.getString(index) : null;
                        cursor.close();
                        // A null path becomes an empty path, which does not exist, so it ends in
                        // the toast below.
                        File file = new File(pickImgPath == null ? "" : pickImgPath);
                        // If there is no path or no file at it, only a toast is shown and nothing
                        // opens.
                        if (!file.exists()) {
                            Toast.makeText(this, "No such file or directory!", Toast.LENGTH_SHORT).show();
                            Log.e("MainActivity", "图片不存在");
                        } else {
                            // 打开图片编辑界面
                            Intent intent = new Intent(this, PicEditActivity.class);
                            // The editor receives a plain file path, not the URI.
                            intent.putExtra("intent_img_path", pickImgPath);
                            startActivity(intent);
                        }
                    }
                } else {
                    Log.e("MainActivity", "无法获取图片");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the post maker case uses this intent; the other cases build their own or start no
        // activity.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.iv_ad:
                showAd();
                break;
            case R.id.iv_contacts:
                startActivity(new Intent(this, ContactsActivity.class));
                break;
            // Both the contacts icon and this button open the contacts screen.
            case R.id.btn_wechat:
                startActivity(new Intent(this, ContactsActivity.class));
                break;
            // 制作聊天记录模式入口
            case R.id.btn_post_maker:
                intent.setClass(this, PostModelActivity.class);
                startActivity(intent);
                break;
            // 制作图片聊天页面入口
            case R.id.btn_edit_picture:
                pickImage();
                break;
            case R.id.btn_my_imgs:
                startActivity(new Intent(this, PicListActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // 加载默认数据,只有在初次进入时加载
        if (!prefs.getBoolean("sp_add_default_data_to_db", false)) {
            addDefaultData();
            prefs.edit().putBoolean("sp_add_default_data_to_db", true).apply();
        }
        // SDK初始化
        com.mvtrail.core.d.a.d(this);
        // 设置广告条
        ViewGroup bannerLayout = findViewById(R.id.layout_bannerView);
        bannerAd = d.a().a(this);
        bannerAd.a(d.a().b().b());
        bannerLayout.addView(bannerAd);

        // 通过sdk屏蔽广告按钮
        ImageView iv_ad = findViewById(R.id.iv_ad);
        boolean bannerEnabled = com.mvtrail.core.c.a.a().b();
        boolean bannerVisibility = com.mvtrail.core.c.a.a().n();

        // The ad button shows only when both SDK flags are true. The two other branches both hide
        // it, so every other combination ends hidden.
        if (bannerEnabled && bannerVisibility) {
            iv_ad.setVisibility(View.VISIBLE);
        } else {
            if (bannerEnabled) {
                iv_ad.setVisibility(View.GONE);
            } else {
                iv_ad.setVisibility(View.GONE);
            }
        }

        findViewById(R.id.iv_ad).setOnClickListener(this);
        findViewById(R.id.iv_contacts).setOnClickListener(this);
        findViewById(R.id.iv_setting).setOnClickListener(this);
        // 主界面四个基本模式的入口
        findViewById(R.id.btn_wechat).setOnClickListener(this);
        findViewById(R.id.btn_post_maker).setOnClickListener(this);
        findViewById(R.id.btn_edit_picture).setOnClickListener(this);
        findViewById(R.id.btn_my_imgs).setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onKeyDown = false;

        // Returning true without calling super marks the back key as handled, so the default back
        // action does not run here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Stays empty unless the outer check passes and one of the three inner checks matches,
            // tried in the order shown.
            String umeng_event = "";

            // 根据广告来源取得退出菜单对应的事件
            if (d.a().c()) {

                if (com.mvtrail.core.c.a.a().k()) {
                    umeng_event = d.a().a("facebook").f("exit_menu");
                } else if (com.mvtrail.core.c.a.a().p()) {
                    umeng_event = d.a().a("xiaomi").f("exit_menu");
                } else if (com.mvtrail.core.c.a.a().d()) {
                    umeng_event = d.a().a("qq").f("exit_menu");
                }
            }

            com.mvtrail.core.d.a.a(this, umeng_event);
            onKeyDown = true;
        } else {
            onKeyDown = super.onKeyDown(keyCode, event);
        }
        return onKeyDown;
    }
}
