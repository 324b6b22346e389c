/*
 * Shows every stored user in a list and routes taps on a row to WeChatActivity for that user. The
 * adapter's "more" callback opens a menu dialog, and the menu's entries are handled in onClick.
 * Both paths first record selectedPosition, which onClick and the delete confirmation use to pick
 * the user out of users. Deleting removes the user through UserGroupDao, strips its id from every
 * group, then calls reloadUsers to re-read the list and redraw. onCreateView must run before
 * reloadUsers, because it creates the adapter that reloadUsers fills.
 */
package com.dorvibex.fakechat.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.bean.Group;
import com.dorvibex.fakechat.bean.User;
import com.dorvibex.fakechat.db.UserGroupDao;
import com.dorvibex.fakechat.ui.activitys.CreateUserActivity;
import com.dorvibex.fakechat.ui.activitys.MessengerChatActivity;
import com.dorvibex.fakechat.ui.activitys.WeChatActivity;
import com.dorvibex.fakechat.ui.adapter.ContactSelectAdapter;
import com.dorvibex.fakechat.ui.views.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class ContactsFragment2 extends Fragment implements View.OnClickListener {

    private ListView listView;
    private List<User> users;
    private ContactSelectAdapter adapter;
    /**
     * Index into users of the row last tapped or whose more button was pressed. It is set before
     * showMenu runs, so onClick acts on that same row.
     */
    private int selectedPosition;
    /**
     * Held so that onClick can dismiss the menu once an entry is chosen and onDestroy can close a
     * menu still on screen.
     */
    private AlertDialog menuDialog;

    /**
     * The position is captured now, but the user is looked up only when OK is pressed, from
     * whatever list users holds at that moment.
     */
    private void showDeleteConfirm(final int position) {
        CustomAlertDialog dialog = new CustomAlertDialog(getContext());
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(getString(R.string.delete));
        dialog.setMessage(getString(R.string.dialog_text_delete));
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                User user = users.get(position);

                // The user record is deleted first, then its id is dropped from group memberships,
                // and the reload last makes the row disappear from the list.
                UserGroupDao.getInstance(getContext()).deleteUser(user.getId());
                removeUserFromGroups(user.getId());
                reloadUsers();
            }
        });
        // Cancel needs no work of its own, because CustomAlertDialog dismisses itself after
        // calling this listener.
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    /**
     * A new dialog is built on every call and stored in menuDialog, replacing the previous
     * reference. The edit entry is forced visible here.
     */
    private void showMenu() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(true);

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.menu_list_dialog, null);
        contentView.findViewById(R.id.tv_chat).setOnClickListener(this);
        contentView.findViewById(R.id.tv_ms_chat).setOnClickListener(this);
        contentView.findViewById(R.id.tv_delete).setOnClickListener(this);
        TextView editView = contentView.findViewById(R.id.tv_edit);
        editView.setVisibility(View.VISIBLE);
        editView.setOnClickListener(this);
        contentView.findViewById(R.id.tv_add_to_group).setOnClickListener(this);

        builder.setView(contentView);
        menuDialog = builder.create();
        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.show();
    }

    /**
     * Walks every group and every member id in it. On each match it removes that entry and writes
     * the group back with updateGroup, so there is one write per match.
     */
    private void removeUserFromGroups(int userId) {
        List<Group> groups = UserGroupDao.getInstance(getContext()).getAllGroups();
        for (int i = 0; i < groups.size(); i++) {
            Group group = groups.get(i);
            List<Integer> userIds = groups.get(i).getUsersID();
            for (int index = 0; index < userIds.size(); index++) {
                // The Integer taken from the list is unboxed for ==, so ids compare by value. For
                // example, 300 matches 300 even where two boxed 300s would be different objects.
                if (userIds.get(index) == userId) {
                    userIds.remove(index);
                    group.setUsersID(userIds);
                    UserGroupDao.getInstance(getContext()).updateGroup(group);
                }
            }
        }
    }

    /**
     * Replaces users with a fresh list from the DAO and gives that same list to the adapter, so an
     * index into users matches the adapter row. The adapter must already exist.
     */
    public void reloadUsers() {
        users = UserGroupDao.getInstance(getContext()).getUsers(false);
        adapter.setUsers(users);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The user is resolved and the menu dismissed before the switch, so every branch acts on
        // the same row and leaves the menu closed.
        User user = users.get(selectedPosition);
        Intent intent = new Intent();
        menuDialog.dismiss();
        switch (v.getId()) {
            case R.id.tv_chat:
                intent.setClass(getContext(), WeChatActivity.class);
                intent.putExtra("intent_user_id", user.getId());
                startActivity(intent);
                break;
            case R.id.tv_ms_chat:
                intent.setClass(getContext(), MessengerChatActivity.class);
                intent.putExtra("intent_user_id", user.getId());
                startActivity(intent);
                break;
            case R.id.tv_edit:
                intent.setClass(getActivity(), CreateUserActivity.class);
                intent.putExtra("intent_user_id", user.getId());
                // Editing is started for a result, with request code 202.
                startActivityForResult(intent, 202);
                break;
            case R.id.tv_delete:
                showDeleteConfirm(selectedPosition);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);

        listView = view.findViewById(R.id.list);
        users = new ArrayList<>();

        adapter = new ContactSelectAdapter(getContext());
        // The footer is added as not selectable, so taps on it are not reported as item clicks.
        // With no header, the click position indexes users directly.
        listView.addFooterView(LayoutInflater.from(getContext())
                .inflate(R.layout.list_footer, null), null, false);
        adapter.setShowMore(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                User user = users.get(selectedPosition);
                Intent intent = new Intent();
                intent.setClass(getContext(), WeChatActivity.class);
                intent.putExtra("intent_user_id", user.getId());
                startActivity(intent);
            }
        });
        adapter.setMoreListener(new ContactSelectAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClick(int position) {
                selectedPosition = position;
                showMenu();
            }
        });

        // Fills the list only after the adapter and both listeners are in place.
        reloadUsers();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a menu that is still showing, so it does not outlive the fragment.
        if (menuDialog != null) {
            menuDialog.dismiss();
        }
    }
}
