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

public class ImageGridAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    /**
     * Width in pixels of one grid cell; it stays 0 until setItemSize is called, so set it before
     * the grid draws.
     */
    private int itemSize;
    private Context context;
    private List<String> paths;
    public ImageGridAdapter(Context context, List<String> pathList){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.paths = pathList;
    }

    public void setItemSize(int size){
        this.itemSize = size;
    }

    @Override
    public int getCount() {
        return paths == null ? 0 : paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths == null ? 0 : paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return paths == null ? 0 : position;
    }

    @Override
    public View getView(final int position,View contentView,ViewGroup parent) {
        ImageViewHolder viewHolder = null;
        if(contentView == null){
            contentView = inflater.inflate(R.layout.item_gridview_pic_list,null);
            viewHolder = new ImageViewHolder(contentView);
            contentView.setTag(viewHolder);
        }else{
            viewHolder = (ImageViewHolder)contentView.getTag();
        }
        String path = (String)getItem(position);
        int width = itemSize;
        // Height is two thirds of the width, with the integer division done first: a size of 300
        // gives 100*2=200, but 100 gives 33*2=66 rather than 66.67.
        int height= itemSize/3*2;

        // override together with centerCrop decodes the image at the cell size and crops the
        // overflow, instead of loading it at full size.
        Glide.with(context)
                .load(Uri.parse("file://"+path))
                .dontAnimate()
                .override(width,height)
                .centerCrop()
                .into(viewHolder.image);
        return contentView;
    }

    private class ImageViewHolder{
        ImageView image;
        ImageViewHolder(View view){
            image = view.findViewById(R.id.img);
            view.setTag(this);
        }
    }
}
