/*
 * Shows a row of sticker category icons and, when one is tapped, asks the StickerFragment to open
 * that category's folder. The two arrays are parallel: the icon at index i opens the folder at
 * index i. The item count comes from the icon array, so both must keep the same length and order.
 * Icons load from the app's assets through Glide.
 */
package com.dorvibex.fakechat.ui.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.fragments.StickerFragment;

public class StickerTypeAdapter  extends RecyclerView.Adapter{
    /**
     * Adding a category means adding an entry here and one at the same index in stickerIcons; for
     * example, index 2 pairs the cats folder with its 1.png icon.
     */
    public static final String[] stickerDirs = {
            "stickers/emoji",
            "stickers/hat",
            "stickers/cats",
            "stickers/monkey",
            "stickers/babytoys",
            "stickers/animal",
            "stickers/plant",
            "stickers/face",
            "stickers/accessories",
            "stickers/daily",
            "stickers/festive",
            "stickers/happy_new_year",
            "stickers/lovers"
    };
    public static final String[] stickerIcons = {
            "stickers/emoji/emoji_0001.png",
            "stickers/hat/hat_001.png",
            "stickers/cats/1.png",
            "stickers/monkey/1.png",
            "stickers/babytoys/1.png",
            "stickers/animal/emoji_1001.png",
            "stickers/plant/emoji_1127.png",
            "stickers/face/1.png",
            "stickers/accessories/bowknot1.png",
            "stickers/daily/break.png",
            "stickers/festive/1.png",
            "stickers/happy_new_year/antler.png",
            "stickers/lovers/24.png"
    };


    /**
     * The fragment's getContext() is used for Glide on each bind, and its showEmojiFolder handles
     * category taps.
     */
    private StickerFragment listener;
    public StickerTypeAdapter(StickerFragment listener){
        this.listener = listener;
    }
    public StickerViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType){
        View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_sticker_type_item,viewGroup,false);
        return new StickerViewHolder(rowView);
    }

    public void bindViewHolder(final StickerViewHolder holder, int position){
        // The position is stored in the row's tag and read back at click time, so a tap opens the
        // folder for the position last bound to this row.
        holder.itemView.setTag(position);
        String path = stickerIcons[position];
        Glide.with(listener.getContext())
                .load(Uri.parse("file:///android_asset/"+path))
                .into(holder.menuImage);
        holder.menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) holder.itemView.getTag();
                listener.showEmojiFolder(stickerDirs[position]);
            }
        });
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder{
        public ImageView icon;
        public ImageView menuImage;

        public StickerViewHolder(View liContainer){
            super(liContainer);
            icon = liContainer.findViewById(R.id.icon);
            menuImage = liContainer.findViewById(R.id.emoji_img_menu);
        }
    }


    @Override
    public int getItemCount() {
        return stickerIcons.length;
    }

    /**
     * The framework callbacks just cast and forward to the typed methods above.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((StickerViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }
}
