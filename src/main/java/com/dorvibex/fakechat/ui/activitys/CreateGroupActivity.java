/*
 * Edits a group's name, icon and member list, either for a new group or for an existing one whose
 * id arrives as the intent_group_id extra. userIds is the member list being edited. refreshUsers
 * reloads users from the DAO for those ids and hands them to the list adapter, so every member
 * change goes through userIds and then refreshUsers. Tapping a member row opens either the
 * member's profile editor (own row) or a menu to edit or delete; both paths read selectedPosition.
 * Icon picks go through the inherited pick and crop steps, and the create button inserts or
 * updates the group and returns 201 or 203 to the caller.
 */
package com.dorvibex.fakechat.ui.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.bean.Group;
import com.dorvibex.fakechat.bean.User;
import com.dorvibex.fakechat.db.UserGroupDao;
import com.dorvibex.fakechat.ui.adapter.ContactSelectAdapter;
import com.dorvibex.fakechat.ui.fragments.UserSelectDialog;
import com.dorvibex.fakechat.ui.views.CustomAlertDialog;
import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建群界面
 * 群成员可以增加、删除，可创建或修改群，
 * 查看及编辑群中成员资料
 */
public class CreateGroupActivity extends ImagePickActivity implements View.OnClickListener {

    private EditText nameEdit;
    private ListView listView;

    /**
     * Null while creating a new group. onCreate loads it from the DAO, and it stays null when no
     * group has the passed id. It is also what hides the edit entry in the member menu.
     */
    public Group group;
    public List<User> users;
    /**
     * Member ids in list order. A new group starts with only the current user's id; for an
     * existing group onCreate sets it to the list from group.getUsersID().
     */
    public  List<Integer> userIds;
    private ContactSelectAdapter adapter;
    private AlertDialog menuDialog;
    /**
     * Row index of the last tapped member, set in the list's item click listener and read by the
     * edit and delete menu actions.
     */
    private int selectedPosition;

    /**
     * 确认删除群成员对话框
     *
     * @param position 群成员位置
     */
    private void showDeleteDialog(final int position) {
        CustomAlertDialog alertDialog = new CustomAlertDialog(this);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setTitle(getString(R.string.delete));
        alertDialog.setMessage(getString(R.string.dialog_text_delete));
        alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // position is an int, so this removes by index, not by value. It uses the row
                // index as an index into userIds, which assumes rows appear in the same order as
                // the ids. refreshUsers then rebuilds users from the shortened list.
                userIds.remove(position);
                refreshUsers();
            }
        });
        alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();
    }

    /**
     * 群成员操作菜单对话框
     */
    private void showMemberMenu() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        View menuList = LayoutInflater.from(this).inflate(R.layout.menu_list_dialog, null);
        TextView tvChat = menuList.findViewById(R.id.tv_chat);
        TextView tvMsChat = menuList.findViewById(R.id.tv_ms_chat);
        TextView edit = menuList.findViewById(R.id.tv_edit);

        // The chat entries of the shared menu layout are hidden, so only edit and delete are
        // offered for a member.
        tvChat.setVisibility(View.GONE);
        tvMsChat.setVisibility(View.GONE);

        // Editing a member is offered only for a saved group.
        if (group == null) {
            edit.setVisibility(View.GONE);
        }

        // Both entries route to this activity's onClick, which handles tv_edit and tv_delete.
        edit.setOnClickListener(this);
        menuList.findViewById(R.id.tv_delete).setOnClickListener(this);
        builder.setView(menuList);
        menuDialog = builder.create();
        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.show();
    }

    /**
     * 刷新群成员列表
     */
    @Override
    public void refreshUsers() {
        super.refreshUsers();
        // Skips the reload while userIds is null and leaves the list as it was.
        if (userIds != null) {
            users = UserGroupDao.getInstance(this).getUsersByIds(userIds);
            adapter.setUsers(users);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 103 is the image pick and is passed on to cropping, and UCrop.REQUEST_CROP carries
        // the crop result. A crop error arrives as UCrop.RESULT_ERROR whatever the request code.
        if (resultCode == RESULT_OK) {
            // 裁剪图片
            if (requestCode == 103) {
                // A pick without a data URI is only logged, and no crop starts.
                if (data.getData() != null) {
                    startCrop(data.getData());
                } else {
                    Log.e("CreateGroupActivity", "无法获取图片");
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            }
        }

        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }

        // 202 is what CreateUserActivity returns after updating a user, here after editing a
        // member or oneself. Reloading picks up the changed name or head.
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
                String groupName = nameEdit.getText().toString();
                // An empty name stops here with a toast, and the activity stays open with nothing
                // saved. A name of only spaces is not empty and passes.
                if (groupName.isEmpty()) {
                    Toast.makeText(this, getString(R.string.input_name), Toast.LENGTH_SHORT).show();
                    return;
                }

                // 设置处理 Intent
                if (group == null) {
                    // 新增
                    group = new Group(0, groupName, croppedUri, userIds);
                    // For a new group onCreate leaves croppedUri untouched, so the icon saved here
                    // is whatever the pick and crop flow has put there, or null.
                    UserGroupDao.getInstance(this).insertGroup(group);
                    // 201 and 203 tell ContactsActivity to reload groups and switch to the group
                    // tab.
                    setResult(201, getIntent());
                } else {
                    // 对群信息进行修改
                    group.setName(groupName);
                    group.setUsersID(userIds);
                    // croppedUri may hold the default icon's address set in onCreate, so a group
                    // without its own icon is saved with that address.
                    group.setIcon(croppedUri);
                    UserGroupDao.getInstance(this).updateGroup(group);
                    setResult(203, getIntent());
                }
                finish();
                break;
            case R.id.iv_head:
                pickImage();
                break;
            // 添加群成员
            case R.id.tv_members:
                UserSelectDialog.newInstance(this).show(getFragmentManager(), "UsersDialogFragment");
                break;
            // 编辑群成员信息
            case R.id.tv_edit:
                if (menuDialog != null) {
                    menuDialog.dismiss();
                }
                Intent intent = new Intent(this, CreateUserActivity.class);
                // users and selectedPosition line up with the list rows, so this opens the tapped
                // member. The 202 result then refreshes the list.
                intent.putExtra("intent_user_id", users.get(selectedPosition).getId());
                startActivityForResult(intent, 202);
                break;
            // 删除该群成员
            case R.id.tv_delete:
                if (menuDialog != null) {
                    menuDialog.dismiss();
                }
                // The confirm dialog captures the index now, so a later tap does not change which
                // member is removed.
                showDeleteDialog(selectedPosition);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        resultImageView = findViewById(R.id.iv_head);
        nameEdit = findViewById(R.id.et_name);
        listView = findViewById(R.id.list);
        users = new ArrayList<>();
        userIds = new ArrayList<>();
        // Without the extra this is -1. That makes this the new-group path, as long as getGroup
        // returns null for -1.
        int groupId = getIntent().getIntExtra("intent_group_id", -1);
        adapter = new ContactSelectAdapter(this);
        listView.setAdapter(adapter);
        // The adapter is attached before the group is loaded, so refreshUsers below can fill it.
        group = UserGroupDao.getInstance(this).getGroup(groupId);

        if (group != null) {
            userIds = group.getUsersID();
            nameEdit.setText(group.getName());
            // Puts the cursor at the end of the loaded name.
            nameEdit.setSelection(nameEdit.getText().toString().length());
            croppedUri = group.getIcon();
            if (croppedUri != null) {
                Glide.with(this).load(Uri.parse(croppedUri)).dontAnimate().into(resultImageView);
            } else {
                Glide.with(this).load(R.drawable.ic_icon_group).dontAnimate().into(resultImageView);
                // The default icon is stored as its resource address, so a later save keeps it.
                croppedUri = "android.resource://" + getPackageName() + "/drawable/ic_icon_group";
            }

        } else {
            // A new group starts with the current user as its first member.
            userIds.add(UserGroupDao.getInstance(this).getCurrentUser().getId());
        }
        // Fills users and the adapter from userIds before any row can be tapped; the click
        // listener indexes users by row.
        refreshUsers();
        resultImageView.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_create).setOnClickListener(this);
        findViewById(R.id.tv_members).setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                selectedPosition = position;
                // Role -1 marks the user's own row. In a saved group that row opens the profile
                // editor with intent_is_myself; in a new group the tap does nothing. Any other
                // member opens the edit and delete menu.
                if (users.get(position).getRole() == -1) {

                    // 编辑自己信息
                    if (group != null) {
                        Intent intent = new Intent(CreateGroupActivity.this, CreateUserActivity.class);
                        intent.putExtra("intent_user_id", users.get(position).getId());
                        intent.putExtra("intent_is_myself", true);
                        startActivityForResult(intent, 202);
                    }
                } else {

                    showMemberMenu();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the member menu so it is not left attached to a destroyed activity.
        if (menuDialog != null) {
            menuDialog.dismiss();
        }
    }
}
