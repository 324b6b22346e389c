/*
 * Shows the chat's users in a list dialog. Tapping one sets WeChatActivity.currentRoleIndex to
 * that position, shows a toast with the user's name looked up by id in UserGroupDao, and closes
 * the dialog. The activity is passed to newInstance and kept in a field, and both the adapter and
 * the click handler read chatActivity.chatUsers through it. onStart centres the window and gives
 * it content width and a fixed 300dp height.
 */
package com.dorvibex.fakechat.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.bean.User;
import com.dorvibex.fakechat.db.UserGroupDao;
import com.dorvibex.fakechat.ui.activitys.WeChatActivity;
import com.dorvibex.fakechat.ui.adapter.ContactSelectAdapter;
import com.dorvibex.fakechat.util.ScreenUtils;

public class RoleSelectDialog extends DialogFragment{

    private ListView roleListView;
    private ContactSelectAdapter roleAdapter;
    private WeChatActivity chatActivity;

    /**
     * The arguments Bundle stays empty; the activity reference lives only in the chatActivity
     * field.
     */
    public static RoleSelectDialog newInstance(WeChatActivity activity){
        Bundle args = new Bundle();
        RoleSelectDialog fragment = new RoleSelectDialog();
        fragment.chatActivity =activity;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getTheme() {
        return R.style.AppCompatAlertDialogStyle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_chat_roles_dialog,container,false);
        roleListView=view.findViewById(R.id.list);
        roleAdapter=new ContactSelectAdapter(chatActivity);
        roleAdapter.setUsers(chatActivity.chatUsers);
        roleListView.setAdapter(roleAdapter);
        roleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is set even when the entry at position is null; the toast is shown
                // only for a non-null entry, using the user freshly read from the database.
                chatActivity.currentRoleIndex=position;
                if (chatActivity.chatUsers.get(position)!=null){
                    User user=UserGroupDao.getInstance(chatActivity).getUser(chatActivity.chatUsers.get(position).getId());
                    Toast.makeText(chatActivity,getString(R.string.role_change_to,user.getUserName()),Toast.LENGTH_SHORT).show();
                }

                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog=getDialog();
        if(dialog!=null){
            // Back or a tap outside closes the dialog without a selection, leaving
            // currentRoleIndex unchanged.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            // The height is fixed in pixels from 300dp, for example 600px at density 2, while the
            // width wraps the list content.
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, ScreenUtils.dpToPx(chatActivity,300.0F));
        }
    }
}
