/*
 * Lists the stored groups in a ListView and routes taps on them to chat, edit and delete screens.
 * reloadGroups fills `groups` from UserGroupDao and hands the same list to ContactSelectAdapter,
 * so list positions index into `groups`. A row tap opens WeChatActivity for that group. The
 * adapter's "more" control records the row in `selectedPosition` and opens a menu dialog whose
 * entries all come back to onClick. onClick then opens a chat, opens CreateGroupActivity for
 * editing, or asks to confirm a delete. `selectedPosition` is the shared state that ties the menu
 * to its group, and `groups` must be loaded before any click arrives.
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
import com.dorvibex.fakechat.db.UserGroupDao;
import com.dorvibex.fakechat.ui.activitys.CreateGroupActivity;
import com.dorvibex.fakechat.ui.activitys.MessengerChatActivity;
import com.dorvibex.fakechat.ui.activitys.WeChatActivity;
import com.dorvibex.fakechat.ui.adapter.ContactSelectAdapter;
import com.dorvibex.fakechat.ui.views.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class ContactsFragment extends Fragment implements View.OnClickListener {

    /**
     * A new dialog is created on each showItemMenu call. It is kept here so that onClick and
     * onDestroy can dismiss it.
     */
    private AlertDialog menuDialog;
    private ListView listView;
    private List<Group> groups;
    private ContactSelectAdapter adapter;
    /**
     * Index into `groups`, written by a row tap or a "more" tap and read by onClick.
     */
    private int selectedPosition;

    /**
     * On OK, the group at `position` in the current list is deleted by id and the list is rebuilt.
     * Cancel only closes the dialog.
     */
    private void confirmDelete(final int position) {
        CustomAlertDialog dialog = new CustomAlertDialog(getContext());
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(getString(R.string.delete));
        dialog.setMessage(getString(R.string.dialog_text_delete));
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Group selectedGroup = groups.get(position);
                UserGroupDao.getInstance(getContext()).deleteGroup(selectedGroup.getId());
                // Reloading keeps the adapter rows and the indices of `groups` in step after the
                // delete.
                reloadGroups();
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
     * The fragment is the click listener for every menu entry, so any choice is handled by
     * onClick.
     */
    private void showItemMenu() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(true);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.menu_list_dialog, null);
        contentView.findViewById(R.id.tv_chat).setOnClickListener(this);
        contentView.findViewById(R.id.tv_ms_chat).setOnClickListener(this);
        contentView.findViewById(R.id.tv_delete).setOnClickListener(this);
        TextView editView = contentView.findViewById(R.id.tv_edit);
        // The edit entry is made visible explicitly for this menu.
        editView.setVisibility(View.VISIBLE);
        editView.setOnClickListener(this);
        contentView.findViewById(R.id.tv_add_user_to_group).setOnClickListener(this);
        builder.setView(contentView);
        menuDialog = builder.create();
        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.show();
    }

    /**
     * The DAO result replaces `groups`, and the same list goes to the adapter, so adapter
     * positions match list indices.
     */
    public void reloadGroups() {
        groups = UserGroupDao.getInstance(getContext()).getAllGroups();
        adapter.setGroups(groups);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The group is looked up before the switch, so `selectedPosition` must be a valid index
        // here. The menu closes before any action runs.
        Group selectedGroup = groups.get(selectedPosition);
        Intent intent = new Intent();
        menuDialog.dismiss();
        switch (v.getId()) {
            case R.id.tv_chat:
                intent.setClass(getContext(), WeChatActivity.class);
                // These are the same extras as a row tap: chat mode 1 plus the group id.
                intent.putExtra("intent_chat_mode", 1);
                intent.putExtra("intent_group_id", selectedGroup.getId());
                startActivity(intent);
                break;

            case R.id.tv_ms_chat:
                intent.setClass(getContext(), MessengerChatActivity.class);
                intent.putExtra("intent_chat_mode", 1);
                intent.putExtra("intent_group_id", selectedGroup.getId());
                startActivity(intent);
                break;

            case R.id.tv_edit:
                intent.setClass(getActivity(), CreateGroupActivity.class);
                intent.putExtra("intent_group_id", selectedGroup.getId());
                // Request code 202 identifies this launch when its result comes back to the
                // fragment.
                startActivityForResult(intent, 202);
                break;

            case R.id.tv_delete:
                // confirmDelete captures this index, so later changes to `selectedPosition` do not
                // change which group gets deleted.
                confirmDelete(selectedPosition);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contacts, container, false);
        listView = rootView.findViewById(R.id.list);
        // Starts with an empty list so `groups` is not null before the first reload.
        groups = new ArrayList<>();
        adapter = new ContactSelectAdapter(getContext());
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.list_footer, null);
        // The footer is added before setAdapter and marked not selectable, so tapping it does not
        // reach the item click listener.
        listView.addFooterView(footerView, null, false);
        adapter.setShowMore(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer comes after the rows, so a row position equals its index in `groups`.
                selectedPosition = position;
                Group selectedGroup = groups.get(selectedPosition);
                Intent intent = new Intent();
                intent.setClass(getContext(), WeChatActivity.class);
                intent.putExtra("intent_chat_mode", 1);
                intent.putExtra("intent_group_id", selectedGroup.getId());
                startActivity(intent);
            }
        });

        adapter.setMoreListener(new ContactSelectAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClick(int position) {
                // The position is stored first because the menu entries read it later in onClick.
                ContactsFragment.this.selectedPosition = position;
                showItemMenu();
            }
        });
        // The first load happens only after the adapter is attached, since reloadGroups calls into
        // it.
        reloadGroups();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a menu left open, so no dialog outlives the fragment.
        if (menuDialog != null) {
            menuDialog.dismiss();
        }
    }
}
