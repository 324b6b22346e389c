/*
 * Supplies a generic RecyclerView adapter. Subclasses provide layouts, a view-type mapping, holder
 * creation and item binding. This class keeps the item list, inflates the layout for each view
 * type and, after binding, attaches the shared click listeners with the row's position.
 */
package com.dorvibex.fakechat.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * <p><b>包路径：</b>com.dorvibex.fakechat.ui.adapter</p>
 * <p><b>Description:</b> 通用的RecyclerView适配器</p>
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * Changes made through addItem or setItems send no notify call, so callers must notify
     * RecyclerView themselves.
     */
    protected ArrayList items = new ArrayList();
    protected BaseViewHolder.OnItemClickListener itemClickListener;
    protected BaseViewHolder.OnItemLongClickListener itemLongClickListener;
    public abstract int[] getLayoutIds();
    public abstract BaseViewHolder createViewHolder(View itemView, int viewType);
    public abstract int getItemType(int position);
    public abstract void bindItem(BaseViewHolder holder, int position);

    public void addItem(Object obj) {
        items.add(obj);
    }

    /**
     * Replaces the contents in place; a null list leaves the adapter empty.
     */
    public void setItems(List list) {
        items.clear();
        if (list != null)
            items.addAll(list);
    }

    /**
     * The cast is unchecked, so a wrong element type fails with ClassCastException at the caller's
     * assignment, not here.
     */
    @SuppressWarnings("unchecked")
    public <T> T getItem(int position) {
        return (T) items.get(position);
    }

    public void setOnItemClickListener(BaseViewHolder.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    /**
     * Returns null for a negative type or when no layout ids are given. A single id serves every
     * type; otherwise viewType indexes the array, so getItemType must return 0 to length-1. For
     * example, ids {A, B} with type 1 inflate B.
     */
    public BaseViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < 0)
            return null;
        if (getLayoutIds() == null) {
            return null;
        }
        int[] layoutIds = getLayoutIds();
        if (layoutIds.length < 1) {
            return null;
        }

        int lid = -1;
        if (layoutIds.length == 1) {
            lid = layoutIds[0];
        } else {
            lid = layoutIds[viewType];
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(lid, parent, false);
        return createViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    /**
     * bindItem runs first; if it throws, the exception is printed and the holder keeps the
     * listeners from its previous binding.
     */
    public void bindViewHolder(BaseViewHolder holder, final int position) {
        try {
            bindItem(holder, position);
            holder.setOnItemClickListener(itemClickListener, position);
            holder.setOnItemLongClickListener(itemLongClickListener, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
