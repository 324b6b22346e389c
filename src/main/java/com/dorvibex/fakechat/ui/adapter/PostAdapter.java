/*
 * Lists posts mixed with native ad slots and a footer, on top of AdBaseAdapter, which supplies the
 * items and view types. Each position maps to a type: 0 for a post, 1 for an ad, 2 where there is
 * no item. getLayoutIds gives one layout per type in that same order. Post rows clear their
 * container and inflate the layout the post names as its theme.
 */
package com.dorvibex.fakechat.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.bean.NativeAdItem;
import com.dorvibex.fakechat.bean.Post;
import com.dorvibex.fakechat.resources.ChatResources;

import java.util.ArrayList;
import java.util.List;

public class PostAdapter extends AdBaseAdapter {
    private Context context;
    private List<Post> posts;
    public PostAdapter(Context context, List<Post> posts){
        this.context = context;
        this.posts = posts;
    }
    @Override
    public BaseViewHolder createViewHolder(View itemView, int itemType) {
        if(itemType == 1){
            return new AdViewHolder(itemView);
        }else if(itemType == 0){
            return new PostViewHolder(itemView);
        }
        // Type 2 needs no extra fields, so the plain holder is enough.
        return new BaseViewHolder(itemView);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        // Ad rows go to the ad listener with their position; with no listener set they stay as
        // inflated.
        if(itemType == 1 && getAdListener() != null){
            getAdListener().showAd((ViewGroup)holder.itemView,position);
        }else if(itemType == 0){
            PostViewHolder viewHolder = (PostViewHolder)holder;
            Post post = posts.get(position);
            // Clearing first keeps a recycled row from stacking a second post layout onto the one
            // it already holds.
            viewHolder.container.removeAllViews();
            View.inflate(viewHolder.container.getContext(), post.getTheme(), viewHolder.container);
        }
    }

    @Override
    public int getItemType(int position) {
        NativeAdItem item = getItem(position);
        if(item == null){
            return 2;
        }
        return item.isAd()? 1:0;
    }

    @Override
    public int[] getLayoutIds() {
        return new int[]{
                R.layout.item_post,
                R.layout.item_native_ad,
                R.layout.layout_banner_footer
        };
    }
    /**
     * Boxes each id in ChatResources.bodyLayouts into a new list, in the same order.
     */
    public List<Integer> getBodyLayoutIds(){
        List<Integer> layoutIds = new ArrayList<Integer>();
        for (int layout : ChatResources.bodyLayouts){
            layoutIds.add(layout);
        }
        return layoutIds;
    }
    class PostViewHolder extends BaseViewHolder{
        LinearLayout container;
        public PostViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
        }
    }
}
