/*
 * Feeds a grid of emoji images whose paths are relative to the app's assets folder, one ImageView
 * row per path, with rows reused through a tagged holder.
 */
package com.dorvibex.fakechat.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorvibex.fakechat.R;

import java.util.List;

public class EmojiAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<String> assets;
    public EmojiAdapter(Context context,List<String> pathList){
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Keeps the caller's list itself, so later changes to that list show once the grid is
        // refreshed.
        this.assets = pathList;
    }
    @Override
    public int getCount() {
        return assets!=null?assets.size():0;
    }

    @Override
    public Object getItem(int position) {
        return assets!=null?assets.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        // The holder lives in the row's tag, so recycled rows skip findViewById.
        EmojiViewHolder viewHolder = null;
        if(contentView == null){
            contentView = inflater.inflate(R.layout.item_emoji_gridview,null);
            viewHolder = new EmojiViewHolder(contentView);
            contentView.setTag(viewHolder);
        }else{
            viewHolder = (EmojiViewHolder)contentView.getTag();
        }
        String path = assets.get(position);

        Glide.with(context)
                .load(Uri.parse("file:///android_asset/"+path))
                .into(viewHolder.image);
        return contentView;
    }
    private class EmojiViewHolder{
        ImageView image;
        EmojiViewHolder(View view){
            image = view.findViewById(R.id.img);
            view.setTag(this);
        }
    }
}
