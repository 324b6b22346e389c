/*
 * Shows the current user's name and head image, with entries for the profile editor, a disclaimer
 * and several app links, plus an optional ad. The user is read in onCreate and read again when
 * CreateUserActivity returns result code 202. Two flags decide which of two layouts are shown, and
 * further flags choose between a banner and a native ad in the ad container. onResume, onPause and
 * onDestroy call whichever ad object exists.
 */
package com.dorvibex.fakechat.ui.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.bean.User;
import com.dorvibex.fakechat.db.UserGroupDao;
import com.dorvibex.fakechat.ui.views.MyDialog;
import com.dorvibex.fakechat.util.GlideImageLoader;
import com.mvtrail.ad.a.c;
import com.mvtrail.ad.a.e;
import com.mvtrail.ad.d;

import java.io.IOException;

public class SettingActivity extends ImagePickActivity implements View.OnClickListener {

    /**
     * Set in onCreate and replaced when the profile editor returns; its id is passed to that
     * editor.
     */
    private User user;
    private ImageView headView;
    private TextView nameView;
    private e nativeAd;
    private c bannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        headView = findViewById(R.id.iv_my_head);
        nameView = findViewById(R.id.tv_my_name);
        user = UserGroupDao.getInstance(this).getCurrentUser();
        nameView.setText(user.getUserName());
        String headImg = user.getHeadPath();
        // A null head path, or an IOException from the loader, falls back to the default head
        // drawable.
        if (headImg != null) {
            try {
                GlideImageLoader.getInstance(this)
                        .displayImage(headImg, headView);
            } catch (IOException e) {
                headView.setImageResource(R.drawable.ic_default_head);
                e.printStackTrace();
            }
        } else {
            headView.setImageResource(R.drawable.ic_default_head);
        }
        LinearLayout layout = findViewById(R.id.layout);
        LinearLayout layout2 = findViewById(R.id.layout2);
        boolean isGpsProFree = com.mvtrail.core.c.a.a().b();
        boolean noShowPro = com.mvtrail.core.c.a.a().n();
        // Both flags true shows both layouts, and only the first flag true shows layout2 alone.
        // Otherwise both are hidden, even when only the second flag is true.
        if (isGpsProFree && noShowPro) {
            layout.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
        } else if (isGpsProFree) {
            layout.setVisibility(View.GONE);
            layout2.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
        }
        ViewGroup adContainer = findViewById(R.id.layout_ad);
        // At most one ad is created. When the inner flag is true it is a banner; otherwise it is a
        // native ad for the first platform whose flag is set, or for an empty platform name when
        // none is.
        if (com.mvtrail.core.c.a.a().n()) {
            if (com.mvtrail.core.c.a.a().f()) {
                bannerAd = d.a().a(this);
                bannerAd.a(d.a().b().b());
                adContainer.addView(bannerAd);
            } else {
                String platform = "";
                if (com.mvtrail.core.c.a.a().p()) {
                    platform = "xiaomi";
                } else if (com.mvtrail.core.c.a.a().k()) {
                    platform = "facebook";
                } else if (com.mvtrail.core.c.a.a().e()) {
                    platform = "qq";
                }
                String itemList = d.a().a(platform).f("item_list");
                // The native ad is made only when the platform's item list is not empty; any
                // failure is printed and not shown to the user.
                if (!TextUtils.isEmpty(itemList)) {
                    try {
                        nativeAd = d.a().d(platform, this, itemList);
                        nativeAd.a(adContainer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.layout_my_info).setOnClickListener(this);
        findViewById(R.id.tv_disclaimer).setOnClickListener(this);
        findViewById(R.id.tv_down_pro).setOnClickListener(this);
        findViewById(R.id.tv_more_apps).setOnClickListener(this);
        findViewById(R.id.tv_rate).setOnClickListener(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the result code, not the request code, so any returned activity giving 202
        // triggers the reload; it repeats the name and head-image loading from onCreate.
        if (resultCode == 202) {
            user = UserGroupDao.getInstance(this).getCurrentUser();
            nameView.setText(user.getUserName());
            String headImg = user.getHeadPath();
            if (headImg != null) {
                try {
                    GlideImageLoader.getInstance(this)
                            .displayImage(headImg, headView);
                } catch (IOException e) {
                    headView.setImageResource(R.drawable.ic_default_head);
                    e.printStackTrace();
                }
            } else {
                headView.setImageResource(R.drawable.ic_default_head);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.layout_my_info:
                Intent intent = new Intent(this, CreateUserActivity.class);
                intent.putExtra("intent_user_id", user.getId());
                intent.putExtra("intent_is_myself", true);
                // Opens the editor for the current user in self mode; onActivityResult reloads the
                // user when the editor returns result code 202.
                startActivityForResult(intent, 202);
                break;
            case R.id.tv_disclaimer:
                showDisclaimer();
                break;
            case R.id.tv_down_pro:
                com.mvtrail.core.c.a.a().a(this, "com.example.app.chatpictureeditor.pro");
                break;
            case R.id.tv_more_apps:
                com.mvtrail.core.c.a.a().b(this, "SampleStudio");
                break;
            case R.id.tv_rate:
                com.mvtrail.core.d.a.a(this);
                break;
        }
    }

    private void showDisclaimer() {
        MyDialog dialog = new MyDialog(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(R.string.disclaimer);
        dialog.setMessage(getString(R.string.disclaimer_content));
        // The positive button adds no action of its own.
        dialog.setPositiveButton(getString(R.string.msg_get_it), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.setNegativeButton((R.string.send_email), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:feedback@mail.example"));
                SettingActivity.this.startActivity(Intent.createChooser(intent,
                        getString(R.string.send_email)));
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both ad fields may be null, since onCreate makes at most one of them and possibly
        // neither, so each call is guarded.
        if (nativeAd != null) {
            nativeAd.c();
        }
        if (bannerAd != null) {
            bannerAd.a();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nativeAd != null) {
            nativeAd.d();
        }
        if (bannerAd != null) {
            bannerAd.b();
        }
    }

    @Override
    protected void onDestroy() {
        if (nativeAd != null)
            nativeAd.e();
        if (bannerAd != null) {
            bannerAd.c();
        }
        super.onDestroy();
    }
}
