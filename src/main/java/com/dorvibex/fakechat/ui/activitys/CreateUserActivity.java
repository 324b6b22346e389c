/*
 * Creates a new user or edits the one whose id arrives as intent_user_id, with a name field and a
 * head image chosen through the inherited pick and crop flow. onCreate loads the user and copies
 * its head path into croppedUri. onActivityResult sends pick results to cropping and crop results
 * to handleCropResult. The create button saves and returns 200 for a new user or 202 for an edited
 * one, while intent_is_myself only changes the title.
 */
package com.dorvibex.fakechat.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.bean.User;
import com.dorvibex.fakechat.db.UserGroupDao;
import com.dorvibex.fakechat.util.GlideImageLoader;
import com.yalantis.ucrop.UCrop;

import java.io.IOException;

public class CreateUserActivity extends ImagePickActivity implements View.OnClickListener {

    private EditText nameEdit;
    /**
     * Null for a new user. After a new one is saved it refers to the inserted object just before
     * finish.
     */
    private User user;

    // 获得应答
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // 裁剪图片
            if (requestCode == 103) {
                if (data.getData() != null) {
                    startCrop(data.getData());
                } else {
                    Log.e("CreateUserActivity", "无法获取图片");
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            }
        }

        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }

        if (resultCode == 202) {
            refreshUsers();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btn_create:
                // 基本检测
                String userName = nameEdit.getText().toString();
                if (userName.isEmpty()) {
                    Toast.makeText(this, getString(R.string.input_name), Toast.LENGTH_SHORT).show();
                    return;
                }

                // 设置处理 Intent 保存新用户信息
                if (user != null) {
                    user.setUserName(userName);
                    // The head type and path change only when croppedUri holds a path different
                    // from the stored one, so saving without picking a new image keeps the head as
                    // it was.
                    if (croppedUri != null && !croppedUri.equals(user.getHeadPath())) {
                        user.setHeadType(3);
                        user.setHeadPath(croppedUri);
                    }

                    UserGroupDao.getInstance(this).updateUser(user);
                    setResult(202, getIntent());
                } else {
                    // A new user gets head type 3, the same value an edited user gets with a new
                    // picture. croppedUri is still null here if no image was picked.
                    user = new User(userName, croppedUri, 0, 3, 0);

                    UserGroupDao.getInstance(this).insertUser(user);
                    // 200 and 202 make ContactsActivity or CreateGroupActivity reload the users
                    // they show.
                    setResult(200, getIntent());
                }
                finish();
                break;
            case R.id.iv_head:
                pickImage();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_user);
        resultImageView = findViewById(R.id.iv_head);
        nameEdit = findViewById(R.id.et_name);
        // Without the extra this is -1. That makes this the create path, as long as getUser
        // returns null for -1.
        int userId = getIntent().getIntExtra("intent_user_id", -1);
        boolean isMySelf = getIntent().getBooleanExtra("intent_is_myself", false);
        TextView tv_title = findViewById(R.id.tv_title);

        if (isMySelf) {
            tv_title.setText(R.string.role_myslef);
        }

        user = UserGroupDao.getInstance(this).getUser(userId);

        // With no stored user the image view keeps whatever the layout gives it.
        if (user != null) {
            nameEdit.setText(user.getUserName());
            nameEdit.setSelection(nameEdit.getText().toString().length());
            croppedUri = user.getHeadPath();
            if (croppedUri != null) {
                try {
                    // A load failure falls back to the default head image and prints the stack
                    // trace.
                    GlideImageLoader.getInstance(this).loadImage(croppedUri, resultImageView);
                } catch (IOException e) {
                    resultImageView.setImageResource(R.drawable.ic_default_head);
                    e.printStackTrace();
                }
            } else {
                resultImageView.setImageResource(R.drawable.ic_default_head);
            }
        }

        resultImageView.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_create).setOnClickListener(this);
    }
}
