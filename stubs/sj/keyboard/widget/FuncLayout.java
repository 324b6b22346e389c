// Stand-in replacement for the sj.keyboard emoticon keyboard library (not served): the emoticon panel
// under the input row, the pages of its page sets in a pager and a tab per page set.
package sj.keyboard.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import sj.keyboard.adapter.PageSetAdapter;
import sj.keyboard.data.EmoticonPageEntity;
import sj.keyboard.data.EmoticonPageSetEntity;

/**
 * Starts hidden; setAdapter adds one icon tab per page set that jumps the pager to that set's
 * first page, and makes the pager as tall as the tallest page: screen width divided by columns,
 * times rows.
 */
public class FuncLayout extends LinearLayout {
    public interface OnFuncKeyBoardListener {
        void onKeyboardPop(int height);

        void onKeyboardClose();
    }

    private final ViewPager pager;
    private final LinearLayout tabs;

    public FuncLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setVisibility(GONE);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        tabs = new LinearLayout(context);
        addView(tabs);
    }

    // The pager is as high as the highest page: rows of cells a column wide.
    public void setAdapter(PageSetAdapter adapter) {
        int width = getResources().getDisplayMetrics().widthPixels;
        int tabSize = width / 8;
        int height = 0;
        int first = 0;
        for (EmoticonPageSetEntity pageSet : adapter.getPageSetEntityList()) {
            ImageView tab = new ImageView(getContext());
            tab.setImageResource(pageSet.getIconRes());
            tab.setPadding(tabSize / 5, tabSize / 5, tabSize / 5, tabSize / 5);
            final int firstPage = first;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(firstPage);
                }
            });
            tabs.addView(tab, new LayoutParams(tabSize, tabSize));
            for (EmoticonPageEntity page : pageSet.getPageEntityList()) {
                height = Math.max(height, width / page.getColumn() * page.getRow());
            }
            first += pageSet.getPageEntityList().size();
        }
        pager.getLayoutParams().height = height;
        pager.setAdapter(adapter);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height + tabSize));
    }
}
