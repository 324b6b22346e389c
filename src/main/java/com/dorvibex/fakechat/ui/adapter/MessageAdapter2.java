/*
 * Turns a list of chat messages into rows, drawing each on the left or right side by the sender's
 * role. Role -1 rows use the right layout and count as view type 1, all others the left layout as
 * type 0, so a recycled row always matches its layout. Each bind picks what to show by message
 * type: 0 is a text bubble, 1 an image cut to a bubble shape, 2 a date line. Avatars and, in group
 * chats, sender names are filled only for role 0 rows.
 */
package com.dorvibex.fakechat.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.bean.Message;
import com.dorvibex.fakechat.bean.User;
import com.dorvibex.fakechat.resources.ChatResources;
import com.dorvibex.fakechat.ui.views.shape.PorterShapeImageView;
import com.dorvibex.fakechat.util.ImageDisplay;
import com.dorvibex.fakechat.util.ScreenUtils;

import java.util.List;

/**
 * View object for messages, showing the message.
 */
public class MessageAdapter2 extends BaseAdapter {
    private List<Message> messages = null;
    private Context context;
    private int  chatType;//chatType=0:single ,chatType=1:group
    public MessageAdapter2(Context context,List<Message> messages,int chatType){
        this.context = context;
        this.messages = messages;
        this.chatType = chatType;
    }
    /**
     * Swaps in a new list and redraws at once; the adapter keeps this list itself, not a copy.
     */
    public void setMessages(List<Message> messages){
        this.messages = messages;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages == null ? null : messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Every message must carry a user, since its role alone decides the view type.
        Message msg = messages.get(position);
        User user = msg.getUser();
        if(user.getRole() == -1){
            return 1;
        }else{
            return 0;
        }
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {

        Message msg = messages.get(position);
        User user = msg.getUser();
        MessageViewHolder holder = null;
        // Views are looked up once per inflated row and kept in the holder, so both the left and
        // right layouts need all of these ids for later binds to work.
        if(contentView == null){
            holder = new MessageViewHolder();
            if(user.getRole() == -1){
                contentView = View.inflate(context,R.layout.ms_right_message_layout,null);
            }else{
                contentView = View.inflate(context,R.layout.ms_left_message_layout,null);
            }
            holder.contentText = contentView.findViewById(R.id.tv_content);
            holder.dateText = contentView.findViewById(R.id.tv_date);
            holder.spaceView = contentView.findViewById(R.id.space_view);
            holder.bubbleImage = contentView.findViewById(R.id.roundImageView);
            holder.shareIcon = contentView.findViewById(R.id.iv_share);
            holder.emotionIcon = contentView.findViewById(R.id.iv_emotion);
            contentView.setTag(holder);
        }else{
            holder = (MessageViewHolder) contentView.getTag();
        }
        // The spacer is reset to visible on each bind because an earlier bind of this recycled row
        // may have hidden it.
        holder.spaceView.setVisibility(View.VISIBLE);
        // Type 0 shows only the text; the other parts are hidden so a recycled row does not keep
        // them from its previous message.
        if(msg.getMessageType() == 0) {
            holder.bubbleImage.setVisibility(View.GONE);
            holder.dateText.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.VISIBLE);
            holder.shareIcon.setVisibility(View.GONE);
            holder.emotionIcon.setVisibility(View.GONE);
            if (user.getRole() == 0) {//left message
                // msgBgType indexes the bubble arrays, so it must be below their length; role 0
                // takes the left set and any other role the right set.
                holder.contentText.setBackgroundResource(ChatResources.leftBubbleBackgrounds[msg.getMsgBgType()]);
            } else {//right message
                holder.contentText.setBackgroundResource(ChatResources.rightBubbleBackgrounds[msg.getMsgBgType()]);
            }
            holder.contentText.setText(msg.getContent());
            // Bubble styles above 0 drop the spacer beside the bubble.
            if(msg.getMsgBgType()>0){
                holder.spaceView.setVisibility(View.GONE);
            }
        }else if(msg.getMessageType() == 1) {
            holder.contentText.setVisibility(View.GONE);
            holder.dateText.setVisibility(View.GONE);
            holder.bubbleImage.setVisibility(View.VISIBLE);
            // The image box is computed from the picture with 240dp as the limit for both width
            // and height, then written to the layout params so the bubble fits the scaled image.
            int [] size = ImageDisplay.computeImageSize(context,msg.getContent(),
                    msg.getPicType(),ScreenUtils.dpToPx(context,240f),ScreenUtils.dpToPx(context,240f));
            int width = size[0];
            int height = size[1];
            ViewGroup.LayoutParams layoutParams = holder.bubbleImage.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width  = width;
            holder.bubbleImage.setLayoutParams(layoutParams);

            if (user.getRole() == 0) {//left message
                // The same drawables used as text bubble backgrounds serve here as the mask shape
                // for the image.
                holder.bubbleImage.setShapeResource(ChatResources.leftBubbleBackgrounds[msg.getMsgBgType()]);
            } else {//right message
                holder.bubbleImage.setShapeResource(ChatResources.rightBubbleBackgrounds[msg.getMsgBgType()]);
            }
            if(msg.getMsgBgType()>0){
                holder.spaceView.setVisibility(View.GONE);
            }
            if(msg.isShareVisible()){
                holder.shareIcon.setVisibility(View.VISIBLE);
            }else{
                holder.shareIcon.setVisibility(View.GONE);
            }
            String path = msg.getContent();
            if(path!=null){
                // The image loads at the computed size; with no path, a stock picture fills the
                // bubble instead.
                ImageDisplay.loadImageSized(context,msg.getPicType(),
                        path,width,height,holder.bubbleImage);
            }else{
                holder.bubbleImage.setImageResource(R.drawable.default_picture);
            }
        }else if(msg.getMessageType() == 2){
            holder.bubbleImage.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.GONE);
            holder.shareIcon.setVisibility(View.GONE);
            holder.emotionIcon.setVisibility(View.GONE);
            holder.dateText.setVisibility(View.VISIBLE);
            // Type 2 rows show only the message's time text.
            holder.dateText.setText(msg.getTime());
        }
        // Only role 0 rows look up and fill the avatar. A null head path shows the default head.
        if(user.getRole()==0){
            // The avatar view is looked up on every bind instead of once at creation; INVISIBLE
            // below keeps its space in the layout, unlike GONE.
            holder.avatar = contentView.findViewById(R.id.iv_avatar);
            if(msg.isHeadVisible()) {
                holder.avatar.setVisibility(View.VISIBLE);
            }else{
                holder.avatar.setVisibility(View.INVISIBLE);
            }
            String avatarPath = user.getHeadPath();
            if(avatarPath!=null) {
                ImageDisplay.loadImage(context,user.getHeadType(), avatarPath, holder.avatar);
            }else{
                holder.avatar.setImageResource(R.drawable.ic_default_head);
            }
        }

        if(chatType == 1 && user.getRole() == 0){//group mode, show the nickname of the other members.
            holder.nameText = contentView.findViewById(R.id.tv_name);
            holder.nameText.setText(user.getUserName());
            // GONE removes the name line entirely when the message hides the user.
            if(msg.isUserVisible()) {
                holder.nameText.setVisibility(View.VISIBLE);
            }else{
                holder.nameText.setVisibility(View.GONE);
            }
        }
        return contentView;
    }
    private class MessageViewHolder {
        TextView contentText;
        TextView nameText;
        TextView dateText;
        PorterShapeImageView bubbleImage;
        ImageView avatar;
        ImageView shareIcon;
        ImageView emotionIcon;
        View spaceView;
    }
}
