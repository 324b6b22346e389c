// Stand-in replacement for the sj.keyboard emoticon keyboard library (not served): the grid adapter of
// one emoticon page; each cell is handed to the binder, the delete cell last when the page has one.
package sj.keyboard.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import sj.keyboard.data.EmoticonPageEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.interfaces.EmoticonDisplayListener;

public class EmoticonsAdapter<T> extends BaseAdapter {
    public static class ViewHolder {
        public View rootView;
        public View layoutRoot;
        public ImageView ivEmoticon;
    }

    private final Context context;
    private final EmoticonPageEntity page;
    private double ratio = 1;
    private EmoticonDisplayListener<T> binder;

    public EmoticonsAdapter(Context context, EmoticonPageEntity page, EmoticonClickListener listener) {
        this.context = context;
        this.page = page;
    }

    // Cells are square, a column wide; the ratio is the cell's side over the icon's.
    public void setItemHeightMaxRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setOnDisplayListener(EmoticonDisplayListener<T> binder) {
        this.binder = binder;
    }

    private boolean hasDelete() {
        return page.getDelBtnStatus() == EmoticonPageEntity.DelBtnStatus.LAST;
    }

    @Override
    public int getCount() {
        return hasDelete() ? page.getRow() * page.getColumn() : page.getEmoticonList().size();
    }

    @Override
    public Object getItem(int position) {
        return position < page.getEmoticonList().size() ? page.getEmoticonList().get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            int side = context.getResources().getDisplayMetrics().widthPixels / page.getColumn();
            holder = new ViewHolder();
            FrameLayout cell = new FrameLayout(context);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
            holder.ivEmoticon = new ImageView(context);
            cell.addView(holder.ivEmoticon, new FrameLayout.LayoutParams((int) (side / ratio), (int) (side / ratio), Gravity.CENTER));
            holder.rootView = cell;
            holder.layoutRoot = cell;
            cell.setTag(holder);
            convertView = cell;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Without a display listener this throws; the library adapter skips binding when none is
        // set.
        binder.onBindView(position, parent, holder, (T) getItem(position), hasDelete() && position == getCount() - 1);
        return convertView;
    }
}
