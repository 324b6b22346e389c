/*
 * Builds a mock chat thread in memory and turns it into screenshots. The intent chooses one-to-one
 * or group mode, and initChat fills chatUsers with the current user and the peer, or with the
 * group's members. It also creates the empty messages list that MessageAdapter displays. Text, big
 * emoticons, picked images and time stamps are each appended as a Message whose author is
 * chatUsers at currentRoleIndex, then passed to setMessages and scrolled into view. Messages exist
 * only in this activity instance, so back asks for confirmation whenever any exist.
 */
package com.dorvibex.fakechat.ui.activitys;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.bean.Group;
import com.dorvibex.fakechat.bean.Message;
import com.dorvibex.fakechat.bean.User;
import com.dorvibex.fakechat.db.UserGroupDao;
import com.dorvibex.fakechat.resources.ChatResources;
import com.dorvibex.fakechat.ui.adapter.MessageAdapter;
import com.dorvibex.fakechat.ui.fragments.RoleSelectDialog;
import com.dorvibex.fakechat.ui.fragments.ScreenshotPreviewFragment;
import com.dorvibex.fakechat.ui.views.CustomAlertDialog;
import com.dorvibex.fakechat.ui.views.EditTextDialog;
import com.dorvibex.fakechat.util.EmoticonHelper;
import com.dorvibex.fakechat.util.ScreenShots;
import com.dorvibex.fakechat.util.TimeUtils;
import com.sj.emoji.EmojiBean;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import sj.keyboard.XhsEmoticonsKeyBoard;
import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.widget.AutoHeightLayout;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.FuncLayout;

/**
 * Extends ImagePickActivity for pickImage and the refreshUsers and storage-permission hooks it
 * overrides; the two interfaces let the emoticon keyboard report when its function panel pops,
 * closes or changes height.
 */
public class WeChatActivity extends ImagePickActivity implements FuncLayout.OnFuncKeyBoardListener, AutoHeightLayout.OnMaxParentHeightChangeListener {
    /**
     * The ids come from the intent and default to -1 when the extra is missing; chatMode 0 is a
     * one-to-one chat and any other value is treated as a group.
     */
    private  int groupId,userId,chatMode;
    private AlertDialog menuDialog;
    /**
     * In mode 0, index 0 is the current user and index 1 is the peer; in group mode the order is
     * whatever getUsersByIds returns.
     */
    public List<User>  chatUsers;
    /**
     * The same list is handed to the adapter, and every add, edit or removal is followed by
     * setMessages so the rows are redrawn.
     */
    private List<Message> messages;
    private MessageAdapter messageAdapter;
    public ScreenshotPreviewFragment screenshotDialog;
    /**
     * 0 means only the visible screen was captured and 1 means the whole scrollable list; the
     * value is passed to the preview fragment.
     */
    int screenshotMode;
    private ListView messageList;
    /**
     * Index of the message whose author refreshUsers reads again from the database.
     */
    private int pendingMessageIndex;
    /**
     * Index into chatUsers of the author of every new message; it starts at 0, which in mode 0 is
     * the current user.
     */
    public int currentRoleIndex;
    /**
     * Tracks whether menuLayout is shown, and with it whether the menu button shows the hide icon
     * or the chat-mode icon.
     */
    private boolean menuVisible;
    private LinearLayout menuLayout;
    private ImageView menuButton;
    public RelativeLayout topLayout0,topLayout1;
    private XhsEmoticonsKeyBoard keyboard;

    /**
     * The delete key acts as a backspace in the input, small emoticons are inserted as text, and
     * big emoticons are added directly as picture messages.
     */
    EmoticonClickListener emoticonListener =new  EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object changeObj, int type, boolean isDel) {
            if (isDel){
                // A single ACTION_DOWN for KEYCODE_DEL makes the edit text delete the character or
                // span before the cursor, just like a hardware backspace.
                KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                keyboard.getEtChat().onKeyDown(KeyEvent.KEYCODE_DEL, downEvent);
            }else if (changeObj != null){
                if (type == ChatResources.smallEmoticonType ){
                    // Inserting at the selection start puts the emoji at the caret rather than at
                    // the end of the text.
                    int index = keyboard.getEtChat().getSelectionStart();
                    String content=null;
                    if (changeObj instanceof  EmojiBean){
                        content = ((EmojiBean) changeObj).emoji;
                    }else if (changeObj instanceof  EmoticonEntity){
                        content = ((EmoticonEntity) changeObj).getContent();
                    }
                    // For any other object type, content stays null and nothing is inserted.
                    if (!TextUtils.isEmpty(content)){
                        keyboard.getEtChat().getText().insert(index, content);
                    }
                } else if (type == ChatResources.bigEmoticonType && changeObj instanceof EmoticonEntity) {
                    String path = ((EmoticonEntity) changeObj).getIconUri();
                    // The author is looked up again by id through UserGroupDao rather than taken
                    // directly from the chatUsers entry.
                    User user = UserGroupDao.getInstance(WeChatActivity.this).getUser(chatUsers.get(currentRoleIndex).getId());

                    // Type 1 is a picture message; picType 2 marks the content as an emoticon icon
                    // URI, while onActivityResult uses picType 1 for a local file path.
                    Message message = new Message(1,user,path, TimeUtils.getCurrentTime());
                    message.setPicType(2);
                    messages.add(message);
                    messageAdapter.setMessages(messages);
                    scrollToBottom();
                }
            }
        }
    };

    /**
     * Empty or null text is ignored; if the current role or its database record is missing, the
     * error is only logged; on success the input is cleared.
     */
    private void sendText(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (chatUsers.get(currentRoleIndex) != null) {
                User user = UserGroupDao.getInstance(WeChatActivity.this).getUser(chatUsers.get(currentRoleIndex).getId());
                if (user != null) {
                    // Type 0 is a text message, the only kind the message menu lets the user edit
                    // and a long press copies.
                    Message message = new Message(0,user,text, TimeUtils.getCurrentTime());
                    messages.add(message);
                    messageAdapter.setMessages(messages);
                    scrollToBottom();
                    keyboard.getEtChat().setText("");
                } else {
                    Log.e("WeChatActivity", "没有这样的用户");
                }
            } else {
                Log.e("WeChatActivity", "没有这样的用户");
            }
        }
    }

    /**
     * The position is an index into messages; the edit entry is hidden for anything but text, and
     * both the edit and delete entries close this menu once they have opened their own dialog.
     */
    private void showMessageMenu(final int position) {
        final Message message = messages.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        View dv = LayoutInflater.from(this).inflate(R.layout.menu_list_dialog, null);
        TextView tvEdit = dv.findViewById(R.id.tv_edit);
        if (message.getMessageType() != 0) {
            tvEdit.setVisibility(View.GONE);
        }
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditTextDialog dialog = new EditTextDialog(WeChatActivity.this);
                dialog.show();
                dialog.setText(message.getContent());
                dialog.setListener(new EditTextDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String text) {
                        // The message is changed in place, so refreshing the adapter is enough to
                        // show the new text.
                        message.setContent(text);
                        messageAdapter.setMessages(messages);
                    }
                });
                // menuDialog always holds the most recently created menu, which is closed while
                // the editor stays open on its own.
                if (menuDialog != null) {
                    menuDialog.dismiss();
                }
            }
        });
        dv.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the confirmation; the message is removed later, and only if the user
                // confirms.
                deleteMessage(position);
                if (menuDialog != null) {
                    menuDialog.dismiss();
                }
            }
        });
        TextView tvChat = dv.findViewById(R.id.tv_chat);
        // The chat entries are never offered in this per-message menu.
        tvChat.setVisibility(View.GONE);
        dv.findViewById(R.id.tv_ms_chat).setVisibility(View.GONE);
        builder.setView(dv);
        menuDialog = builder.create();
        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.show();
    }

    /**
     * The position was captured when the menu opened, and the removal happens only on OK. The
     * empty cancel handler just lets the dialog close.
     */
    private void deleteMessage(final int position) {
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(getString(R.string.delete));
        dialog.setMessage(getString(R.string.dialog_text_delete));
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                messages.remove(position);
                messageAdapter.setMessages(messages);
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }

    /**
     * Must run before initChat, which uses messageList, menuButton, keyboard and menuLayout.
     */
    private void bindViews() {
        messageList = this. findViewById(R.id.listview);
        menuButton = this. findViewById(R.id.iv_menu);
        keyboard = this. findViewById(R.id.ek_bar);
        menuLayout = this. findViewById(R.id.menu_layout);
        topLayout0 = this.findViewById(R.id.top_layout_0);
        topLayout1 = this.findViewById(R.id.top_layout_1);
                  }

    private void initChat() {
//初始化数据：
        userId = this. getIntent().getIntExtra("intent_user_id", -1);
        groupId = this. getIntent().getIntExtra("intent_group_id", -1);
        // A missing extra means a normal one-to-one chat.
        chatMode = this. getIntent().getIntExtra("intent_chat_mode", 0);//默认是普通聊天
        chatUsers = new ArrayList<>();
        messages = new ArrayList<>();
//找控件：
        TextView tvTitle = this. findViewById(R.id.tv_title);
        TextView tvTitle2 = this.findViewById(R.id.tv_title2);
        User currentUser = UserGroupDao.getInstance(this).getCurrentUser();
//判断是普通聊天还是群聊：
        if (chatMode==0){
            User user = UserGroupDao.getInstance(this).getUser(userId);
            chatUsers.add(currentUser);
            chatUsers.add(user);
            tvTitle.setText(user.getUserName());
            tvTitle2.setText(user.getUserName());
        }else {
            Group group = UserGroupDao.getInstance(this).getGroup(groupId);
            chatUsers.addAll(UserGroupDao.getInstance(this).getUsersByIds(group.getUsersID()));
            tvTitle.setText(group.getName());
            tvTitle2.setText(group.getName());
            menuButton.setImageResource(R.drawable.wx_nav_users);
        }
//初始化数据，消息的适配器，键盘
        messageAdapter = new MessageAdapter(this, messages,chatMode);
        // The footer is added before setAdapter, as ListView requires on older platform versions,
        // and is not selectable.
        View addMessageFooter= LayoutInflater.from(this).inflate(R.layout.wx_message_list_footer, null);
        messageList.addFooterView(addMessageFooter, null, false);
        messageList.setAdapter(messageAdapter);
        initKeyboard();

        this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Hiding the menu restores the icon for the chat mode; showing it swaps in the hide icon.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuVisible) {
                    menuVisible = false;
                    menuLayout.setVisibility(View.GONE);
                    if (chatMode == 0){
                        menuButton.setImageResource(R.drawable.wx_nav_user);
                    }else {
                        menuButton.setImageResource(R.drawable.wx_nav_users);}
                }else {
                    menuVisible = true;
                    menuLayout.setVisibility(View.VISIBLE);
                    menuButton.setImageResource(R.drawable.ic_hide);
                }
            }
        });
     this.  findViewById(R.id.iv_change_role).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard is closed so it does not stay over the role dialog.
                EmoticonsKeyboardUtils.closeSoftKeyboard(keyboard.getEtChat());
                RoleSelectDialog dialog = RoleSelectDialog.newInstance(WeChatActivity.this);
                dialog.show(getSupportFragmentManager(), "ChatRolesFragmentDialog");
            }
        });
      this.  findViewById(R.id.iv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no messages there is nothing to capture, so the tap does nothing. Otherwise
                // the menu is hidden before the capture options are offered.
                if (messages.isEmpty()) return;
                menuVisible = false;
                menuLayout.setVisibility(View.GONE);
                if (chatMode == 0) {
                    menuButton.setImageResource(R.drawable.wx_nav_user);
                } else {
                    menuButton.setImageResource(R.drawable.wx_nav_users);
                }
                showScreenshotOptions();
            }
        });
    // Adds a centred time-stamp message through the time picker.
    this.  findViewById(R.id.iv_add_time).setOnClickListener(v -> showTimePicker());
//        产生滑动监听，
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                keyboard.reset();
                return false;
            }
        });
        messageList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the start of a finger-driven scroll resets the keyboard; flings and the
                // idle state are ignored.
                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL:
                        keyboard.reset();
                        break;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Tapping either the avatar or the bubble opens the same menu, and a long press copies
        // only text messages to the clipboard.
        messageAdapter.setListener(new MessageAdapter.OnMessageActionListener() {
            @Override
            public void onAvatarClick(int position) {
                showMessageMenu(position);
            }

            @Override
            public void onContentClick(int position) {
                showMessageMenu(position);
            }

            @Override
            public void onContentLongClick(int position) {
                // For any other message type, a long press does nothing.
                Message message = messages.get(position);
                if (message.getMessageType() == 0) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("Message", message.getContent()));
                    Toast.makeText(com.dorvibex.fakechat.ui.activitys.WeChatActivity.this, R.string.note_copy_to_clipboard, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initKeyboard() {
    // 初始化表情面板内容
       EmoticonHelper.addTextWatchers(keyboard.getEtChat());
        // The emoticon panel reports its clicks to emoticonListener.
        keyboard.setAdapter(EmoticonHelper.getEmoticonSet(this, emoticonListener));
        keyboard.addOnFuncKeyBoardListener(this);
        // When the input grows or shrinks, for example by wrapping to a second line, the last
        // message is kept visible.
        keyboard.getEtChat().setOnSizeChangedListener(new EmoticonsEditText.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                scrollToBottom();
            }
        });
        keyboard.getMoreBtn().setOnClickListener(v -> pickImage());
     //切换到下一个角色
        keyboard.getBtnSave().setOnClickListener(v -> {
            currentRoleIndex = (currentRoleIndex + 1) % chatUsers.size();
            User user = UserGroupDao.getInstance(WeChatActivity.this).getUser(chatUsers.get(currentRoleIndex).getId());
            Toast.makeText(WeChatActivity.this, getString(R.string.role_change_to, user.getUserName()), Toast.LENGTH_SHORT).show();
        });
        // This activity handles the keyboard's height-change callback in onKeyboardPop(int) below.
        keyboard.setOnMaxParentHeightChangeListener(this);
//发送
        keyboard.getBtnSend().setOnClickListener(v -> {
            sendText(keyboard.getEtChat().getText().toString());
            keyboard.getEtChat().setText("");
        });
    }

    /**
     * The button roles are swapped: the positive button is labelled cancel and does nothing, while
     * the negative button finishes the activity without calling super.onBackPressed.
     */
    private void confirmExit() {
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(android.R.string.dialog_alert_title);
        dialog.setMessageResId(R.string.sure_exit_app);
        dialog.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.setNegativeButton (R.string.dialog_btn_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Option 0 joins the top bar with the visible part of the list; option 1 renders the whole
     * list on the chat background colour. A null bitmap means no preview is shown.
     */
    private void showScreenshotOptions() {
        keyboard.reset();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(R.string.picture_creator);
        builder.setItems(new CharSequence[]{
                        getString(R.string.picture_creator_current_screen_shot),
                        getString(R.string.picture_creator_shot_all_message),
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chooser closes before capturing starts.
                        dialog.dismiss();
                        Bitmap b;
                        switch (which) {
                            case 0:
                                b = ScreenShots.concatViews(messageList, findViewById(R.id.top_layout));
                                screenshotMode = 0;
                                break;
                            case 1:
                                screenshotMode = 1;
                                b = ScreenShots.captureListScrollable(WeChatActivity.this, messageList, ContextCompat.getColor(WeChatActivity.this, R.color.wx_chat_bg_color), findViewById(R.id.top_layout));
                                break;

                            default:
                                screenshotMode = 0;
                                b = ScreenShots.concatViews(messageList, findViewById(R.id.top_layout));
                                break;
                        }

                        if (b != null) {
                            // The preview is kept in screenshotDialog so that
                            // onStoragePermissionGranted, onActivityResult and onDestroy can reach
                            // it.
                            screenshotDialog = ScreenshotPreviewFragment.newInstance(WeChatActivity.this, b, ContextCompat.getColor(WeChatActivity.this, R.color.wx_chat_bg_color), screenshotMode);
                            screenshotDialog.show(getSupportFragmentManager(), "ScreenshotPreviewFragment");
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void showTimePicker() {
        Calendar now = Calendar.getInstance();
        // The picker opens at the current hour and minute in 24-hour mode.
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                        // Values are zero-padded to two digits: hour 9 and minute 5 give "09:05",
                        // while 14 and 30 give "14:30".
                        String hourString = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;//十点以下补零
                        String minuteString = minute < 10 ? "0" + minute : "" + minute;
                        String time = "" + hourString + ":" + minuteString;
                        User user = UserGroupDao.getInstance(WeChatActivity.this).getUser(chatUsers.get(currentRoleIndex).getId());
                        // Type 2 is a time-stamp message: its content is empty and the chosen time
                        // takes the place of the current time.
                        Message message = new Message(2,user, "", time);
                        messages.add(message);
                        messageAdapter.setMessages(messages);
                        scrollToBottom();
                    }
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);

        tpd.setVersion(TimePickerDialog.Version.VERSION_2);
        tpd.setAccentColor(ContextCompat.getColor(this, R.color.wx_colorAccent));
        tpd.setOnCancelListener(new DialogInterface.OnCancelListener(){//取消弹窗的接口
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Log.d("TimePicker", "Dialog was cancelled");
            }
        });
        tpd.show(getFragmentManager(), "Timepickerdialog");
    }

    /**
     * The layout request and the posted Runnable let the selection run after the list has laid out
     * the newly added rows.
     */
    private void scrollToBottom() {
        messageList.requestLayout();
        messageList.post(new Runnable() {
            @Override
            public void run() {
                // Scroll the last row into view
                messageList.setSelection(messageList.getBottom());
            }
        });
    }

    @Override
    public void onKeyboardPop(int totalHeight) {
        scrollToBottom();
        menuVisible = true;
        menuLayout.setVisibility(View.VISIBLE);
        menuButton.setImageResource(R.drawable.ic_hide);
        keyboard.getEtChat().setCursorVisible(true);
    }

    @Override
    public void onStoragePermissionGranted() {
        // Assumes a preview was created earlier, because the pending action lives in that
        // fragment.
        screenshotDialog.performPendingAction();
    }

    @Override
    public void refreshUsers() {
        super.refreshUsers();
        Message message = messages.get(pendingMessageIndex);
        message.setUser(UserGroupDao.getInstance(this).getUser(message.getUser().getId()));
        messageAdapter.setMessages(messages);
    }

    @Override
    public void onKeyboardClose() {
        keyboard.requestFocus();
        keyboard.getEtChat().clearFocus();
        keyboard.getEtChat().setCursorVisible(false);
    }

    // 返回顶部栏布局
    public View getTopLayout() {
        // Returns the same top bar that showScreenshotOptions joins to the captured list.
        return findViewById(R.id.top_layout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 103) {
            Uri selectedImage = data.getData();
            if (null != selectedImage) {
                String[] filePathColumn = {MediaStore.Files.FileColumns.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // The path is null when the cursor has no row or no DATA column; new File("")
                    // then does not exist, so that case also ends in the toast.
                    String imagePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                    cursor.close();

                    File file = new File(imagePath == null ? "" : imagePath);
                    // No path, or a path that no longer exists, gives a toast instead of adding a
                    // picture message.
                    if (!file.exists()) {
                        Log.e("WeChatActivity", "图片不存在");
                        Toast.makeText(this, "No such file or directory!", Toast.LENGTH_SHORT).show();
                    } else {
                        User user = UserGroupDao.getInstance(WeChatActivity.this).getUser(chatUsers.get(currentRoleIndex).getId());

                        Message message = new Message(1, user,imagePath, TimeUtils.getCurrentTime());
                        // picType 1 marks the content as a local file path, in contrast to the
                        // emoticon URIs that use picType 2.
                        message.setPicType(1);//本地图片
                        messages.add(message);
                        messageAdapter.setMessages(messages);
                        scrollToBottom();
                    }
                    // The preview is closed after every result that gave a cursor, whether or not
                    // the file existed.
                    if (screenshotDialog != null) {
                        screenshotDialog.dismiss();
                    }
                }
            } else {
                // A result with no URI is only logged.
                Log.e("WeChatActivity", "无法获取图片");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With any message present the user must confirm leaving, since the chat would be lost; an
        // empty chat closes immediately.
        if (!messages.isEmpty()) {
            confirmExit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No dialog is restored: the chat, the preview's screenshot and the callbacks live only in
        // the instance that opened them, so a recreated screen starts again from its intent.
        super.onCreate(null);
        // The order matters: the layout must exist before bindViews, and the views must be bound
        // before initChat uses them.
        setContentView(R.layout.activity_we_chat);
        bindViews();
        initChat();
    }

    @Override
    protected void onDestroy() {
        // Closes a preview still open when the activity goes away, while its fragment manager is
        // still there; the state may already be saved.
        if (screenshotDialog != null) {
            screenshotDialog.dismissAllowingStateLoss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is reset so its panel is not still open when the user returns.
        keyboard.reset();
    }
}
