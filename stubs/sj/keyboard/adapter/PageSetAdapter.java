// Stand-in replacement for the sj.keyboard emoticon keyboard library (not served): the emoticon panel's
// pager adapter, the pages of all page sets one after another.
package sj.keyboard.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.data.EmoticonPageEntity;
import sj.keyboard.data.EmoticonPageSetEntity;

public class PageSetAdapter extends PagerAdapter {
    private final List<EmoticonPageSetEntity> pageSets = new ArrayList<>();

    public void add(EmoticonPageSetEntity pageSet) {
        pageSets.add(pageSet);
    }

    public List<EmoticonPageSetEntity> getPageSetEntityList() {
        return pageSets;
    }

    private EmoticonPageEntity getPage(int position) {
        for (EmoticonPageSetEntity pageSet : pageSets) {
            if (position < pageSet.getPageEntityList().size()) {
                return pageSet.getPageEntityList().get(position);
            }
            position -= pageSet.getPageEntityList().size();
        }
        return null;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (EmoticonPageSetEntity pageSet : pageSets) {
            count += pageSet.getPageEntityList().size();
        }
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getPage(position).instantiateItem(container, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
