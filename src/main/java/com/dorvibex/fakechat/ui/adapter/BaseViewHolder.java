/*
 * Wraps a list row view, offers typed view lookup and binds item click and long-click callbacks
 * that report the position given at bind time.
 */
package com.dorvibex.fakechat.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * <p><b>包路径：</b>com.dorvibex.fakechat.ui.adapter</p>
 * <p><b>Description:</b> 通用ViewHolder对象</p>
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    protected <V extends View> V findView(int viewId) {
        return itemView.findViewById(viewId);
    }
    /**
     * 设置RecyclerView的item点击事件
     */
    public void setOnItemClickListener(final OnItemClickListener listener, final int position) {
        // A null listener clears the previous one, so a recycled row does not fire a click meant
        // for its old item.
        if (listener == null) {
            itemView.setOnClickListener(null);
            return;
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when bound; if items move without a rebind, the
                // reported position is stale.
                listener.onItemClick(v, position);
            }
        });
    }

    public void setOnItemLongClickListener(final OnItemLongClickListener listener, final int position) {
        if (listener == null) {
            itemView.setOnLongClickListener(null);
            return;
        }
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The listener's return value is passed on, so returning true consumes the long
                // press and no click follows it.
                return listener.onItemLongClick(v, position);
            }
        });
    }

    /**
     * 定义点击事件的接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * 定义长按事件的接口
     */
    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }
}
