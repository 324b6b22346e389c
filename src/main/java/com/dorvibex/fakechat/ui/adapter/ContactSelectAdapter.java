/*
 * Backs a contact list that shows either users or groups, each row with a name, an avatar, a check
 * mark and an optional more button. Callers fill it with setUsers or setGroups, each of which
 * replaces the whole list. They also set the choice mode and the more-button flag before rows are
 * drawn. Check marks come from a static map of positions shared by every instance, so code that
 * toggles a selection writes to that map and then refreshes the list. Taps on the more button go
 * back through OnMoreClickListener with the row position.
 */
package com.dorvibex.fakechat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.bean.Group;
import com.dorvibex.fakechat.bean.User;
import com.dorvibex.fakechat.util.GlideImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactSelectAdapter extends BaseAdapter {
    /**
     * Static, so every adapter in the process shares it; a position counts as checked if it is a
     * key at all, whatever its Boolean value.
     */
    public static Map<Integer,Boolean> checkedStates = new HashMap<>();
    private Context context;
    private List<Object> items;
    private LayoutInflater inflater;
    /**
     * Only ListView.CHOICE_MODE_NONE shows the choice icon. The default -1 leaves the icon as the
     * layout declares it.
     */
    private int choiceMode=-1;
    private boolean showMore;

    private OnMoreClickListener moreListener;
    public ContactSelectAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    public void setChoiceMode(int choiceMode){
        this.choiceMode = choiceMode;
    }

    public void setMoreListener(OnMoreClickListener moreListener) {
        this.moreListener = moreListener;
    }

    /**
     * Clears the list and copies the users in; it does not call notifyDataSetChanged, so the view
     * redraws only once the caller does.
     */
    public void setUsers(List<User> usersList){
        items.clear();
        for(int i=0; i<usersList.size(); i++){
            items.add(usersList.get(i));
        }
    }


    public void setShowMore(boolean canShowMore){
        this.showMore = canShowMore;
    }

    /**
     * Works like setUsers but for groups; since both clear first, the list holds only one kind at
     * a time.
     */
    public void setGroups(List<Group> groups){
        items.clear();
        for(int i=0; i<groups.size(); i++){
            items.add(groups.get(i));
        }
    }
    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The holder is kept in the row's tag, so findViewById runs only when a row is first
        // inflated and recycled rows reuse it.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_listview_contacts_select,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        Object obj = items.get(position);
        // Any item that is not a User is cast to Group, so only those two types may be put in the
        // list.
        if (obj instanceof User){
            User user = (User)obj;
            holder.nameText.setText(user.getUserName());
            // Role -1 marks the current user, whose name gets the role_myslef string in brackets
            // after it, for example Ann(...) for a user named Ann.
            if(user.getRole() == -1){
                holder.nameText.setText(user.getUserName()+"("+context.getString(R.string.role_myslef)+")");
            }
            String headPath = user.getHeadPath();
            if(headPath!=null){
                // GlideImageLoader can throw IOException here; on failure the default head is
                // shown instead of the avatar.
                try {
                    GlideImageLoader.getInstance(context).loadImage(headPath, holder.headImage);
                } catch (IOException e) {
                    holder.headImage.setImageResource(R.drawable.ic_default_head);
                    e.printStackTrace();
                }
            }else{
                holder.headImage.setImageResource(R.drawable.ic_default_head);
            }
        }else{
            Group group = (Group)obj;
            holder.nameText.setText(group.getName());
            String iconPath = group.getIcon();
            // Group icons load through Glide with the group drawable as placeholder, and that same
            // drawable is used when the group has no icon.
            if(iconPath!=null){
                Glide.with(context)
                                .load(iconPath)
                                .dontAnimate()
                                .placeholder(R.drawable.ic_icon_group)
                                .into(holder.headImage);
            }else{
                holder.headImage.setImageResource(R.drawable.ic_icon_group);
            }
        }

        if(choiceMode == ListView.CHOICE_MODE_NONE){
            holder.choiceIcon.setVisibility(View.VISIBLE);
        }
        if(showMore){
            holder.moreIcon.setVisibility(View.VISIBLE);
        }
        // The check state is looked up by row position, not by item, so it stays with the position
        // if the list contents change.
        if(checkedStates.containsKey(position)){
            holder.choiceIcon.setImageResource(R.drawable.ic_finish_green);
        }else{
            holder.choiceIcon.setImageResource(R.drawable.ic_finish_gray);
        }
        // A new listener is set on each bind so the click reports the position of the item now
        // shown in this row.
        holder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreListener != null) {
                    moreListener.onMoreClick(position);
                }
            }
        });
        return convertView;
    }

    public interface OnMoreClickListener{
        public void onMoreClick(int position);
    }

    public class ViewHolder{
        ImageView headImage;
        ImageView moreIcon;
        ImageView choiceIcon;
        TextView  nameText;

        ViewHolder(View view){
            headImage = view.findViewById(R.id.iv_userhead);
            nameText  = view.findViewById(R.id.tv_username);
            choiceIcon = view.findViewById(R.id.iv_choice);
            moreIcon = view.findViewById(R.id.iv_more);
            view.setTag(this);
        }
    }
}
