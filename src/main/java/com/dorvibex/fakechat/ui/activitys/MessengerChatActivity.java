/*
 * Drives a fake Messenger-style chat screen. onCreate restores the pending camera file path, then
 * runs initViews, initData and initListeners in that order, because data setup needs the views and
 * the listeners need the adapter and the user list. The text, like, more, camera and gallery paths
 * each build a Message for the user at currentRoleIndex, append it to the shared messages list,
 * hand the list back to the adapter and scroll to the end. Text and picture sends also regroup
 * consecutive bubbles of one sender and refresh the avatar in the list footer. The call and voice
 * buttons instead turn the conversation into a bitmap that is saved and opened.
 */
package com.dorvibex.fakechat.ui.activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.db.UserGroupDao;
import com.dorvibex.fakechat.bean.Group;
import com.dorvibex.fakechat.bean.Message;
import com.dorvibex.fakechat.bean.User;
import com.dorvibex.fakechat.ui.fragments.ImageSaveDialog;
import com.dorvibex.fakechat.util.BitmapUtils;
import com.dorvibex.fakechat.util.EmoticonHelper;
import com.dorvibex.fakechat.util.ImageDisplay;
import com.dorvibex.fakechat.util.ScreenShots;
import com.dorvibex.fakechat.util.TimeUtils;
import com.dorvibex.fakechat.ui.adapter.MessageAdapter2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sj.keyboard.MsEmoticonsKeyBoard;
import sj.keyboard.widget.AutoHeightLayout;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.FuncLayout;

/**
 * Messenger聊天界面
 * 功能：单聊与群聊、切换发送角色、生成截图、发送文字、点赞、拍照与相册图片消息；
 */
public class MessengerChatActivity extends ImagePickActivity implements FuncLayout.OnFuncKeyBoardListener, AutoHeightLayout.OnMaxParentHeightChangeListener {
    /**
     * Opens the screenshot dialog; initData hides it in group mode.
     */
    private ImageView ivCall;//页面View
    private ImageView ivChangeRole;
    private ImageView ivSmallAvatar;
    private ListView listView;
    /**
     * Supplies the chat input field and the send, like, camera, gallery, more and voice buttons
     * that initListeners wires up.
     */
    private MsEmoticonsKeyBoard keyboard;

    private MessageAdapter2 adapter;//数据适配器
    private List<Message> messages;
    private List<User> users;
    /**
     * Inflated once in initViews and attached to the list only by a send that runs while the
     * adapter reports empty; it holds ivSmallAvatar.
     */
    private View footerView;
    /**
     * An index into users, not a user id. It starts at 0, which in single chat is the current
     * user, and the role button wraps it around.
     */
    private int currentRoleIndex;//当前选中角色
    /**
     * Read from the intent with -1 as the default; used only when chatMode is 0.
     */
    private int userId;//当前聊天ID
    private int groupId;
    /**
     * 0 means single chat; any other value takes the group branch in initData.
     */
    private int chatMode;//区别单聊群聊
    /**
     * Set by openCamera before the capture starts and read when request 104 returns;
     * onSaveInstanceState keeps it across recreation.
     */
    private String imagePath;//拍照图片保存地址

    /**
     * Bundle key under which imagePath survives activity recreation.
     */
    private String savedImageUriKey = "SAVED_INSTANCE_TAKE_IMAGE_URI";

    /**
     * Must run before initData and initListeners, which dereference these fields. The small avatar
     * view is looked up inside the inflated footer, not in the activity layout.
     */
    private void initViews() {
        ivCall = findViewById(R.id.iv_call);
        ivChangeRole = findViewById(R.id.iv_change_role);
        listView = findViewById(R.id.listview);
        keyboard = findViewById(R.id.ek_bar);
        footerView = LayoutInflater.from(this).inflate(R.layout.ms_message_list_footer, null);
        ivSmallAvatar = footerView.findViewById(R.id.iv_small_avatar);
    }

    private void initData() {
        // Missing extras fall back to -1 for the ids and to 0, single chat, for the mode.
        userId = getIntent().getIntExtra("intent_user_id",-1);
        groupId = getIntent().getIntExtra("intent_group_id",-1);
        chatMode = getIntent().getIntExtra("intent_chat_mode",0);
        users = new ArrayList<>();
        messages = new ArrayList<>();

        TextView tvTitle = findViewById(R.id.tv_title);
        User curUser = UserGroupDao.getInstance(this).getCurrentUser();
        // In single chat users holds exactly two entries with the current user first, so role
        // index 0 sends as the current user and index 1 as the chat partner.
        if (chatMode == 0){//单聊
            User user = UserGroupDao.getInstance(this).getUser(userId);
            users.add(curUser);
            users.add(user);
            tvTitle.setText(user.getUserName());
        }
        else {
            // The voice button still opens the screenshot dialog in group mode.
            ivCall.setVisibility(View.GONE);
            Group group = UserGroupDao.getInstance(this).getGroup(groupId);
            // Group members come from the ids stored on the group; curUser from above is not added
            // in this branch.
            users.addAll(UserGroupDao.getInstance(this).getUsersByIds(group.getUsersID()));
            tvTitle.setText(group.getName());
        }
        adapter = new MessageAdapter2(this, messages, chatMode);

        View headerView = LayoutInflater.from(this).inflate(R.layout.ms_message_list_header, null);
        // The header is not selectable. Adding it before setAdapter keeps it working on older
        // platform versions that reject headers added afterwards.
        listView.addHeaderView(headerView, null, false);
        listView.setAdapter(adapter);

        EmoticonHelper.addTextWatchers(keyboard.getEtChat());
    }

    private void initListeners() {
        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScreenshotDialog();
            }
        });
        keyboard.getVoiceBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScreenshotDialog();
            }
        });
        keyboard.getCameraBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        // Any touch on the list collapses the keyboard panels; returning false leaves the event to
        // the list, so scrolling and clicks still work.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                keyboard.reset();
                return false;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // This fires only when a finger drag starts.
                    case SCROLL_STATE_TOUCH_SCROLL:
                        keyboard.reset();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        ivChangeRole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles through every role; with two users, index 1 becomes (1 + 1) % 2 = 0.
                // users.size() must not be zero here.
                currentRoleIndex = (currentRoleIndex + 1) % users.size();
                // The user is reloaded from the DAO by id rather than taken from the list entry,
                // so the toast shows the stored name.
                User curUser = UserGroupDao.getInstance(MessengerChatActivity.this).getUser(users.get(currentRoleIndex).getId());
                Toast.makeText(MessengerChatActivity.this, "角色切换为"+curUser.getUserName(), Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        keyboard.addOnFuncKeyBoardListener(this);
        // A growing input field, for example when the text wraps to a new line, shrinks the list,
        // so the view scrolls back to the newest message.
        keyboard.getEtChat().setOnSizeChangedListener(new EmoticonsEditText.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                scrollToBottom();
            }
        });
        keyboard.setOnMaxParentHeightChangeListener(this);

        keyboard.getMoreBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before the new message is appended, so the footer is attached while the
                // adapter still reports empty.
                if (adapter.isEmpty()) {
                    listView.addFooterView(footerView, null, false);
                }
                User curUser = UserGroupDao.getInstance(MessengerChatActivity.this).getUser(users.get(currentRoleIndex).getId());
                // Appends a type 2 message with empty content and a hidden head for the selected
                // role. It skips the bubble grouping that text and pictures get and leaves the
                // footer avatar unchanged.
                Message msgInfo = new Message(2, curUser, "", TimeUtils.getCurrentTime());
                msgInfo.setHeadVisible(false);
                messages.add(msgInfo);
                adapter.setMessages(messages);
                scrollToBottom();
            }
        });
        keyboard.getGalleryBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        keyboard.getLikeBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.isEmpty()) {
                    listView.addFooterView(footerView, null, false);
                }
                User curUser = UserGroupDao.getInstance(MessengerChatActivity.this).getUser(users.get(currentRoleIndex).getId());
                // The like is a type 1 message whose content is the drawable resource id as a
                // string, with pic type 0, unlike the file-path images with pic type 1 from camera
                // and gallery. It does not regroup bubbles.
                Message message = new Message(1, curUser, String.valueOf(R.drawable.ms_ic_like), TimeUtils.getCurrentTime());
                message.setPicType(0);
                messages.add(message);
                adapter.setMessages(messages);
                scrollToBottom();
            }
        });

        keyboard.getIvSend().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = keyboard.getEtChat().getText().toString();
                // Blank input sends nothing and leaves the footer untouched.
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                if (adapter.isEmpty()) {
                    listView.addFooterView(footerView, null, false);
                }
                User curUser = UserGroupDao.getInstance(MessengerChatActivity.this).getUser(users.get(currentRoleIndex).getId());
                Message msgInfo = new Message(0, curUser, content, TimeUtils.getCurrentTime());

                // When the previous message is a text or picture by the same user, it becomes the
                // start or middle of a run and the new one becomes its end (bg type 3). For three
                // texts in a row where the first has bg type 0, the second send turns the first
                // into 1, and the third send turns the second, then 3, into 2, which gives 1, 2,
                // 3. Only the newest bubble keeps its head.
                if (!messages.isEmpty()){
                    Message lastMsg = messages.get(messages.size()-1);
                    if (lastMsg.getUser().getId() == curUser.getId() &&
                            (lastMsg.getMessageType() == 0 || lastMsg.getMessageType() == 1)){
                        //同个角色连续发消息
                        if (lastMsg.getMsgBgType() == 0){//上一条消息为单条
                            msgInfo.setMsgBgType(3);
                            lastMsg.setMsgBgType(1);
                        }
                        else{//上一条消息不是单条
                            msgInfo.setMsgBgType(3);
                            lastMsg.setMsgBgType(2);
                        }
                        msgInfo.setHeadVisible(true);
                        lastMsg.setHeadVisible(false);
                        //连续同个角色发消息不显示用户名
                        msgInfo.setUserVisible(false);
                    }
                }

                messages.add(msgInfo);
                // The whole list goes back to the adapter, including lastMsg, whose bubble and
                // head flags may have just changed.
                adapter.setMessages(messages);
                scrollToBottom();
                // The input is cleared only after its text has been captured in msgInfo.
                keyboard.getEtChat().setText("");
                // The footer's small avatar follows the latest text or picture sender and stays
                // unchanged when the head path is null.
                String head = curUser.getHeadPath();
                if (head != null) {
                    ImageDisplay.loadImage(MessengerChatActivity.this, curUser.getHeadType(), head, ivSmallAvatar);
                }
            }
        });
    }

    private void showScreenshotDialog(){
        // Resets the keyboard before showing the choices, so any open panel is already collapsed
        // when a capture is taken.
        keyboard.reset();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle("生成图片");
        String[] items = new String[]{"仅截取当前屏幕","截取所有聊天信息"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Bitmap b;
                switch (which) {
                    case 0:
                        // Option 0 captures only what the activity currently shows.
                        b = ScreenShots.captureActivity(MessengerChatActivity.this);
                        break;
                    case 1:
                        int color = getResources().getColor(R.color.ms_chat_bg_color);
                        // Option 1 passes the list, the chat background colour, a status bar
                        // capture and the top_layout view to ScreenShots, so the capture can cover
                        // all chat messages rather than only the visible ones.
                        b = ScreenShots.captureListWithHeader(MessengerChatActivity.this, listView, color,
                                ScreenShots.captureStatusBar(MessengerChatActivity.this), findViewById(R.id.top_layout));
                        break;
                    default:
                        b = ScreenShots.captureActivity(MessengerChatActivity.this);
                        break;
                }
                // Saved in the pictures folder, then opened in the preview (no dialog window shown).
                ImageSaveDialog saveDialog = new ImageSaveDialog();
                saveDialog.setShowsDialog(false);
                // commitNow attaches the fragment synchronously, so it is already added when
                // saveAndOpen runs on the next line.
                getSupportFragmentManager().beginTransaction().add(saveDialog, "ImageSaveDialog").commitNow();
                saveDialog.saveAndOpen(b, false);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void scrollToBottom() {
        // Posted to the list's queue so the selection runs after the list has handled the data
        // change. It is called after each send, when the keyboard pops up and when the input
        // resizes.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(listView.getBottom());
            }
        });
    }

    @Override
    public void onKeyboardPop(int height) {
        // A raised keyboard shortens the list, so the newest messages are brought back into view.
        scrollToBottom();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Collapsing the keyboard panels on pause means the screen returns without an open panel.
        keyboard.reset();
    }

    //发送拍照或相册图片消息
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery result adds nothing, and neither does any other non-OK
        // result.
        if (resultCode != RESULT_OK) {
            return;
        }
        // For the camera result, the photo was written to the file chosen in openCamera, so
        // imagePath becomes the message content and data is never read.
        if (requestCode == 104) {
            User curUser = UserGroupDao.getInstance(this).getUser(users.get(currentRoleIndex).getId());
            Message msgInfo = new Message(1, curUser, imagePath, TimeUtils.getCurrentTime());
            msgInfo.setPicType(1);
            msgInfo.setShareVisible(true);
            if (adapter.isEmpty()) {
                listView.addFooterView(footerView, null, false);
            }
            // Same grouping as the send button: a run of same-sender texts and pictures ends with
            // this bubble, and the name is hidden.
            if (!messages.isEmpty()){
                Message lastMsg = messages.get(messages.size()-1);
                if (lastMsg.getUser().getId() == curUser.getId() &&
                        (lastMsg.getMessageType() == 0 || lastMsg.getMessageType() == 1)){
                    //同个角色连续发消息
                    if (lastMsg.getMsgBgType() == 0){//上一条消息为单条
                        msgInfo.setMsgBgType(3);
                        lastMsg.setMsgBgType(1);
                    }
                    else{//上一条消息不是单条
                        msgInfo.setMsgBgType(3);
                        lastMsg.setMsgBgType(2);
                    }
                    msgInfo.setHeadVisible(true);
                    lastMsg.setHeadVisible(false);
                    //连续同个角色发消息不显示用户名
                    msgInfo.setUserVisible(false);
                }
            }
            messages.add(msgInfo);
            adapter.setMessages(messages);
            scrollToBottom();
            // The footer avatar follows the sender of this picture, as it does for a text send.
            String head = curUser.getHeadPath();
            if (head != null) {
                ImageDisplay.loadImage(this, curUser.getHeadType(), head, ivSmallAvatar);
            }
        }
        // The gallery result carries the picked image Uri in data.
        if (requestCode == 103) {
            Uri selectedImageUri = data.getData();
            // The MediaStore DATA column gives the file path behind the returned Uri; the message
            // stores that path, not the Uri.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            if (selectedImageUri != null) {
                Cursor cursor = getContentResolver().query(selectedImageUri,
                        filePathColumn, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // An empty cursor or a missing column gives null here instead of throwing.
                    String photoPath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                    // The cursor is closed before the null check, so the early return does not
                    // leave it open.
                    cursor.close();
                    // A provider without a file path adds no message.
                    if (photoPath == null) {
                        return;
                    }

                    User curUser = UserGroupDao.getInstance(this).getUser(users.get(currentRoleIndex).getId());
                    Message msgInfo = new Message(1, curUser, photoPath, TimeUtils.getCurrentTime());
                    msgInfo.setPicType(1);
                    msgInfo.setShareVisible(true);
                    if (adapter.isEmpty()) {
                        listView.addFooterView(footerView, null, false);
                    }
                    if (!messages.isEmpty()){
                        Message lastMsg = messages.get(messages.size()-1);
                        if (lastMsg.getUser().getId() == curUser.getId() &&
                                (lastMsg.getMessageType() == 0 || lastMsg.getMessageType() == 1)){
                            //同个角色连续发消息
                            if (lastMsg.getMsgBgType() == 0){//上一条消息为单条
                                msgInfo.setMsgBgType(3);
                                lastMsg.setMsgBgType(1);
                            }
                            else{//上一条消息不是单条
                                msgInfo.setMsgBgType(3);
                                lastMsg.setMsgBgType(2);
                            }
                            msgInfo.setHeadVisible(true);
                            lastMsg.setHeadVisible(false);
                            //连续同个角色发消息不显示用户名
                            msgInfo.setUserVisible(false);
                        }
                    }
                    messages.add(msgInfo);
                    adapter.setMessages(messages);
                    scrollToBottom();
                    String head = curUser.getHeadPath();
                    if (head != null) {
                        ImageDisplay.loadImage(this, curUser.getHeadType(), head, ivSmallAvatar);
                    }
                }
            }
        }
    }

    /**
     * Reached from takePhoto only on API 23 and above; when the permission is already granted, the
     * camera opens at once.
     */
    private void requestCameraPermission() {
        // If the permission is missing, this requests it with code 102, and the grant comes back
        // to takePhoto.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    102);
        } else {
            openCamera();
        }
    }

    /**
     * Does nothing when no activity can handle image capture; imagePath then keeps its previous
     * value and no request 104 follows.
     */
    private void openCamera(){
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Photos go into a photos directory at the root of external storage, created on first
            // use.
            File file = new File(Environment.getExternalStorageDirectory(), "photos");
            if (!file.exists()) {
                file.mkdir();
            }
            // The name comes from BitmapUtils.createLogoFileName; this code only names the file,
            // and the camera app writes it.
            File logo = new File(file, BitmapUtils.createLogoFileName());

            //Android 7.0及之上要通过FileProvider来获取Uri
            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority string must match a FileProvider declared for this app, or
                // getUriForFile throws IllegalArgumentException.
                imageUri = FileProvider.getUriForFile(this,
                        "com.ps.image.zb.app.provider", logo);
            } else {
                // Below Android 7.0 a plain file Uri is passed to the camera app.
                imageUri = Uri.fromFile(logo);
            }

            // Stored before the launch because the capture result is handled in onActivityResult,
            // which reads the photo from imagePath rather than from the result data.
            imagePath = logo.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, 104);
        }
    }

    @Override
    protected void takePhoto() {
        // Runtime permission checks exist only from API 23, so older versions open the camera
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestCameraPermission();
        }
        else{
            openCamera();
        }
    }

    /**
     * Needs no scroll adjustment; only the keyboard pop and input resizes move the list.
     */
    @Override
    public void onKeyboardClose() {}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves imagePath so that request 104 can still find its file after this activity instance
        // is recreated.
        outState.putString(savedImageUriKey, imagePath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messenger_chat);
        if (savedInstanceState != null) {
            // Restored before the init calls; on recreation onActivityResult is delivered after
            // onCreate, so the camera result sees this path.
            imagePath = savedInstanceState.getString(savedImageUriKey);
        }

        // This order is required: initData uses the views from initViews, and initListeners uses
        // the adapter and the users from initData.
        initViews();
        initData();
        initListeners();
    }

}
