// Stand-in replacement for the sj.keyboard emoticon keyboard library (not served): the grid adapter of
// one emoticon page; each cell is handed to the binder, the delete cell last when the page has one.
package sj.keyboard.a;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import sj.keyboard.data.EmoticonPageEntity;

public class a<T> extends BaseAdapter {
    public static class a_2 {
        public View a;
        public View b;
        public ImageView c;
    }

    private final Context context;
    private final EmoticonPageEntity page;
    private double ratio = 1;
    private sj.keyboard.b.b<T> binder;

    public a(Context context, EmoticonPageEntity page, sj.keyboard.b.a listener) {
        this.context = context;
        this.page = page;
    }

    // Cells are square, a column wide; the ratio is the cell's side over the icon's.
    public void a(double ratio) {
        this.ratio = ratio;
    }

    public void a(sj.keyboard.b.b<T> binder) {
        this.binder = binder;
    }

    private boolean hasDelete() {
        return page.getDelBtnStatus() == EmoticonPageEntity.DelBtnStatus.LAST;
    }

    @Override
    public int getCount() {
        return hasDelete() ? page.getRow() * page.c() : page.getEmoticonList().size();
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
        a_2 holder;
        if (convertView == null) {
            int side = context.getResources().getDisplayMetrics().widthPixels / page.c();
            holder = new a_2();
            FrameLayout cell = new FrameLayout(context);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
            holder.c = new ImageView(context);
            cell.addView(holder.c, new FrameLayout.LayoutParams((int) (side / ratio), (int) (side / ratio), Gravity.CENTER));
            holder.a = cell;
            holder.b = cell;
            cell.setTag(holder);
            convertView = cell;
        } else {
            holder = (a_2) convertView.getTag();
        }
        binder.a(position, parent, holder, (T) getItem(position), hasDelete() && position == getCount() - 1);
        return convertView;
    }
}
