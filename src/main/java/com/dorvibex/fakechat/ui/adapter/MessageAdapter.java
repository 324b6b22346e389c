/*
 * Feeds a ListView-style list of chat messages, drawing each as a sent or received row depending
 * on whether its user's role is -1. getView reuses recycled rows through a holder stored in the
 * tag, then shows the views for the message type: 0 is text with emoticons, 1 is a sized picture
 * and 2 is a time label. It also loads the avatar, optionally the sender name, and sets click
 * callbacks that report the row position to an OnMessageActionListener.
 */
package com.dorvibex.fakechat.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.bean.Message;
import com.dorvibex.fakechat.bean.User;
import com.dorvibex.fakechat.ui.views.bubble.BubbleImageView;
import com.dorvibex.fakechat.util.GlideImageLoader;
import com.dorvibex.fakechat.util.ImageDisplay;
import com.dorvibex.fakechat.util.ScreenUtils;
import com.dorvibex.fakechat.util.emoji.EmoticonTextWatcher;

import java.io.IOException;
import java.util.List;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

/**
 * <p><b>包路径：</b>com.dorvibex.fakechat.ui.adapter</p>
 * <p><b>Description:</b> MessageAdapter</p>
 */
public class MessageAdapter extends BaseAdapter {
    /**
     * The list is kept by reference, not copied; getCount and getItem treat null as empty.
     */
    private List<Message> messages = null;
    private Context context;
    /**
     * A value of 1 shows the sender name on received messages; any other value leaves the name
     * view untouched.
     */
    private int showUserName;
    private OnMessageActionListener listener;

    /**
     * Positions passed here are list positions captured when the row was last bound.
     */
    public interface OnMessageActionListener {
        public void onAvatarClick(int position);

        public void onContentClick(int position);

        public void onContentLongClick(int position);
    }

    /**
     * Wraps the text in a builder and has EmoticonTextWatcher turn known bracketed names into
     * image spans sized to the view's font height. With no callback, only names with a positive
     * resource id are drawn.
     */
    public static void setEmojiText(TextView tv, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        tv.setText(EmoticonTextWatcher.addEmoticonSpans(tv.getContext(), builder, text, EmoticonsKeyboardUtils.getFontHeight(tv), null));
    }

    public void setListener(OnMessageActionListener listener) {
        this.listener = listener;
    }


    public MessageAdapter(Context context, List<Message> messages, int showUserName) {
        this.context = context;
        this.messages = messages;
        this.showUserName = showUserName;
    }

    /**
     * Unlike the constructor, this notifies the list so the rows redraw.
     */
    public void setMessages(List<Message> messages) {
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
        // Two types, 0 and 1, one for each row layout; getItemViewType must stay within this
        // range.
        return 2;
    }

    /**
     * Uses the same role test as the inflate branch in getView, so a recycled convertView always
     * has the sent or received layout that the position needs.
     */
    @Override
    public int getItemViewType(int position) {
        // 根据用户角色判断此消息是谁发送的消息
        return messages.get(position).getUser().getRole() == -1 ? 1 : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Message message = messages.get(position);
        User user = message.getUser();
        MessageViewHolder holder;

        // 如果convertView为空则重新填充，如果不为空则重复利用convertView
        // 避免重复inflate带来的开销
        if (convertView == null) {

            // 创建ViewHolder对象
            holder = new MessageViewHolder();
            // Inflated with a null parent, so the layout params set on the row's root in XML are
            // not applied.
            if (user.getRole() == -1) {
                convertView = View.inflate(context, R.layout.row_sent_message, null);
            } else {
                convertView = View.inflate(context, R.layout.row_received_message,
                        null);
            }
            holder.contentView = convertView.findViewById(R.id.tv_chatcontent);
            holder.pictureView = convertView.findViewById(R.id.iv_chat_picture);
            holder.timeView = convertView.findViewById(R.id.date_label);
            holder.avatarView = convertView.findViewById(R.id.iv_userhead);

            // 将ViewHolder存储在View中（即将控件的引用存储在View中）
            convertView.setTag(holder);
        } else {
            // getTag方法将试图中对应的ViewHolder取出来
            holder = (MessageViewHolder) convertView.getTag();
        }
        // Each branch sets the visibility of all four views because a recycled row may have shown
        // another message type. A type other than 0, 1 or 2 keeps whatever the previous binding
        // left.
        if (message.getMessageType() == 0) {
            // 文字消息
            holder.pictureView.setVisibility(View.GONE);
            holder.avatarView.setVisibility(View.VISIBLE);
            holder.timeView.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.VISIBLE);
            // setEmojiText overwrites this right away with the same text carrying emoticon spans.
            holder.contentView.setText(message.getContent());
            setEmojiText(holder.contentView, message.getContent());
        } else if (message.getMessageType() == 1) {
            // 图片消息
            holder.avatarView.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.GONE);
            holder.pictureView.setVisibility(View.VISIBLE);
            // Both limits are 150dp converted to pixels. The returned width and height are applied
            // to the picture view before loading, so the bubble takes that size.
            int[] size = ImageDisplay.computeImageSize(context, message.getContent(), message.getPicType(),
                    ScreenUtils.dpToPx(context, 150.0F), ScreenUtils.dpToPx(context, 150.0F));
            int width = size[0];
            int height = size[1];
            ViewGroup.LayoutParams layoutParams = holder.pictureView.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = width;
            holder.pictureView.setLayoutParams(layoutParams);
            String content = message.getContent();
            if (null != content) {
                ImageDisplay.loadImageSized(context, message.getPicType(), content, width, height, holder.pictureView);
            } else {
                holder.pictureView.setImageResource(R.drawable.default_picture);
            }
        } else if (message.getMessageType() == 2) {
            // 时间标签
            holder.avatarView.setVisibility(View.GONE);
            holder.pictureView.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(message.getTime());
        }
        // Sent messages never get a name. The name view is looked up on each bind and hidden for
        // time labels.
        if (showUserName == 1 && user.getRole() != -1) {
            holder.userNameView = convertView.findViewById(R.id.tv_userid);
            holder.userNameView.setText(user.getUserName());

            if (message.getMessageType() == 2) {
                holder.userNameView.setVisibility(View.GONE);
            } else {
                holder.userNameView.setVisibility(View.VISIBLE);
            }
        }
        String headPath = user.getHeadPath();
        // A missing path or an IOException from the loader both fall back to the default head
        // image.
        if (null != headPath) {
            try {
                GlideImageLoader.getInstance(context)
                        .displayImage(headPath, holder.avatarView);
            } catch (IOException e) {
                holder.avatarView.setImageResource(R.drawable.ic_default_head);
                e.printStackTrace();
            }
        } else {
            holder.avatarView.setImageResource(R.drawable.ic_default_head);
        }

        // Listeners are set on every bind so that the captured position matches the current row.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAvatarClick(position);
                }
            }
        });

        // Picture, text and time taps all report onContentClick, so the listener must check the
        // message type itself.
        holder.pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onContentClick(position);
                }
            }
        });

        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onContentClick(position);
                }
            }
        });

        holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onContentLongClick(position);
                }
                // Always consumes the long press, even with no listener, so no click fires after
                // it.
                return true;
            }
        });
        holder.timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onContentClick(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the row's views once found and is stored in the row's tag; userNameView is filled only
     * when names are shown.
     */
    private class MessageViewHolder {
        TextView contentView;
        BubbleImageView pictureView;
        ImageView avatarView;
        TextView timeView;
        TextView userNameView;
    }
}
