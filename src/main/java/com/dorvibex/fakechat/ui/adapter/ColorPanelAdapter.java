/*
 * Lists colour swatches followed by a single "more" cell in a RecyclerView and forwards taps to a
 * ColorSelectListener. Each position below colors.length is a swatch tinted with that colour, and
 * the position equal to colors.length is the more cell. getItemViewType decides the type,
 * onCreateViewHolder inflates the matching layout and onBindViewHolder casts to the matching
 * holder, so the three must agree.
 */
package com.dorvibex.fakechat.ui.adapter;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.fragments.ColorPickerDialog;

public class ColorPanelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_COLOR = 0X01;
    private static final int VIEW_TYPE_MORE = 0X02;
    /**
     * Must not be null, since the count and type checks read its length.
     */
    private int[] colors;
    /**
     * May be null; taps are then ignored.
     */
    private ColorSelectListener listener;
    private ColorPickerDialog colorPicker;

    public ColorPanelAdapter(ColorPickerDialog colorPicker, int[] colors, ColorSelectListener listener) {
        this.colorPicker = colorPicker;
        this.colors = colors;
        this.listener = listener;
    }

    private void bindColorItem(ColorViewHolder holder, final int position) {
        // The background must be a GradientDrawable, such as a shape drawable, or this cast fails.
        // mutate() gives this swatch its own state, so other swatches keep their colours.
        GradientDrawable drawable = (GradientDrawable) holder.colorView.getBackground().mutate();
        drawable.setColor(colors[position]);
        holder.colorView.setBackground(drawable);
        // The handler captures the position and reads the colour when tapped, so the listener gets
        // both the index and the colour int.
        holder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onColorSelected(position, colors[position]);
                }
            }
        });
    }

    /**
     * The more cell reports its own position, which is always colors.length.
     */
    private void bindMoreItem(MoreViewHolder holder, final int position) {
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra slot is added for the more cell. Five colours give six items: positions 0 to 4
        // are swatches and 5 is the more cell.
        return colors.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return colors.length == position ? VIEW_TYPE_MORE : VIEW_TYPE_COLOR;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Derives the type from the position again, which matches the holder created for that
        // position.
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_COLOR) {
            bindColorItem((ColorViewHolder) holder, position);
        } else if (viewType == VIEW_TYPE_MORE) {
            bindMoreItem((MoreViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_COLOR) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_color_panel, parent, false);
            holder = new ColorViewHolder(view);
        } else if (viewType == VIEW_TYPE_MORE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_color_more_panel, parent, false);
            holder = new MoreViewHolder(view);
        }
        return holder;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to the adapter.
     */
    public class ColorViewHolder extends RecyclerView.ViewHolder {
        View colorView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.color_panel_view);
        }
    }

    public class MoreViewHolder extends RecyclerView.ViewHolder {
        View moreView;

        public MoreViewHolder(View itemView) {
            super(itemView);
            moreView = itemView.findViewById(R.id.color_panel_more);
        }
    }

    /**
     * Callbacks for swatch and more-cell taps; the positions are adapter positions.
     */
    public interface ColorSelectListener {
        /**
         * 当前颜色集中的颜色被点击时
         *
         * @param position 颜色位置
         * @param color    选中的颜色值
         */
        void onColorSelected(int position, int color);

        /**
         * 当前颜色集中的更多按钮被点击时
         *
         * @param position 更多按钮的位置
         */
        void onMoreClick(int position);
    }
}
