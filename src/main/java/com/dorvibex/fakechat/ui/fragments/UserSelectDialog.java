/*
 * Bottom-sheet dialog for picking users to add to the group being built in CreateGroupActivity. It
 * lists only users whose ids are not already in activity.userIds. Tapping a row toggles that row's
 * position in ContactSelectAdapter's static checkedStates map. The create button turns the checked
 * positions into user ids, appends them to activity.userIds, clears the map and asks the activity
 * to refresh. The add button opens CreateUserActivity; when it returns result code 200, the list
 * is reloaded and an updateui broadcast is sent.
 */
package com.dorvibex.fakechat.ui.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.bean.User;
import com.dorvibex.fakechat.db.UserGroupDao;
import com.dorvibex.fakechat.ui.activitys.CreateGroupActivity;
import com.dorvibex.fakechat.ui.activitys.CreateUserActivity;
import com.dorvibex.fakechat.ui.adapter.ContactSelectAdapter;
import com.dorvibex.fakechat.util.LocalBroadcasts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserSelectDialog extends DialogFragment
        implements View.OnClickListener {

    private ListView listView;
    private CreateGroupActivity activity;
    private List<User> users;
    private ContactSelectAdapter adapter;

    /**
     * The activity is kept in a field rather than in arguments. A dialog the system recreates
     * takes it from its activity in onCreateView.
     */
    public static UserSelectDialog newInstance(CreateGroupActivity activity) {
        UserSelectDialog dialog = new UserSelectDialog();
        dialog.activity = activity;
        return dialog;
    }

    /**
     * Keys in checkedStates are row positions, which index users, so a map of {0: true, 3: true}
     * yields the ids of users 0 and 3. Because the map is static on the adapter class, it is
     * shared by every adapter instance.
     */
    private List<Integer> getSelectedUserIds() {
        List<Integer> userIds = new ArrayList<>();
        Iterator<Integer> iterator = ContactSelectAdapter.checkedStates.keySet().iterator();
        while (iterator.hasNext()) {
            int position = iterator.next();
            if (ContactSelectAdapter.checkedStates.get(position)) {
                userIds.add(users.get(position).getId());
            }
        }
        return userIds;
    }

    public void reloadUsers() {
        // Users already in activity.userIds are left out, so a user cannot be offered twice for
        // the same group.
        users = UserGroupDao.getInstance(activity).getUsersExcluding(activity.userIds);
        adapter.setUsers(users);
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getTheme() {
        return R.style.ActionSheetDialogStyle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is compared, not the request code.
        if (resultCode == 200) {
            reloadUsers();
            Intent intent = new Intent();
            // Other screens are told through a local broadcast that the user list changed.
            intent.setAction("android.intent.action.updateui");
            LocalBroadcasts.sendBroadcast(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                dismiss();
                break;
            case R.id.iv_add:
                startActivityForResult(new Intent(activity, CreateUserActivity.class), 200);
                break;
            case R.id.btn_create:
                // The selected ids are read before the map is cleared, because getSelectedUserIds
                // reads from that map.
                activity.userIds.addAll(getSelectedUserIds());
                ContactSelectAdapter.checkedStates.clear();
                activity.refreshUsers();
                dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cast throws ClassCastException if the host activity is not a CreateGroupActivity.
        activity = (CreateGroupActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_users_dialog, container, false);

        listView = view.findViewById(R.id.list);
        users = new ArrayList<>();

        adapter = new ContactSelectAdapter(activity);
        adapter.setChoiceMode(ListView.CHOICE_MODE_NONE);
        listView.addFooterView(LayoutInflater.from(activity)
                .inflate(R.layout.list_footer, null), null, false);
        listView.setAdapter(adapter);

        reloadUsers();

        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.btn_create).setOnClickListener(this);
        view.findViewById(R.id.iv_add).setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An unselected row is removed from the map rather than stored as false, so the
                // map holds only selected positions.
                if (ContactSelectAdapter.checkedStates.containsKey(position)) {
                    ContactSelectAdapter.checkedStates.remove(position);
                } else {
                    ContactSelectAdapter.checkedStates.put(position, true);
                }
                // Redraws the rows so their check marks follow the updated map.
                adapter.notifyDataSetChanged();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
