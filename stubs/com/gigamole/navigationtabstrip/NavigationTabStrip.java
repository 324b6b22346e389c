// Stand-in replacement for the NavigationTabStrip library (com.gigamole.navigationtabstrip, not
// served): a row of tab titles, taken from android:entries in the layout, bound to a ViewPager.
package com.gigamole.navigationtabstrip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NavigationTabStrip extends LinearLayout {
    private ViewPager viewPager;

    public NavigationTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Titles come from android:entries, unlike the library, which reads its own titles
        // attribute.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] titles = array.getTextArray(0);
        array.recycle();
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView title = new TextView(context);
            title.setText(titles[i]);
            title.setGravity(Gravity.CENTER);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabIndex(index, true);
                }
            });
            addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setViewPager(ViewPager viewPager, int index) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mark(position);
            }
        });
        setTabIndex(index, true);
    }

    // Every caller forces the selection, so force changes nothing here.
    public void setTabIndex(int index, boolean force) {
        viewPager.setCurrentItem(index);
        mark(index);
    }

    /**
     * The selected tab is marked only by bold, opaque text; the library draws a sliding strip
     * under it.
     */
    private void mark(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView title = (TextView) getChildAt(i);
            title.setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
            title.setAlpha(i == index ? 1f : 0.5f);
        }
    }
}
