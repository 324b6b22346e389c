// Stand-in replacement for the sj.keyboard emoticon keyboard library (not served): one page of the
// emoticon panel, its emoticons, its grid shape and the view made for it.
package sj.keyboard.data;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import sj.keyboard.interfaces.PageViewInstantiateListener;

public class EmoticonPageEntity {
    /**
     * Only LAST exists here; the library also has GONE and FOLLOW.
     */
    public enum DelBtnStatus {
        LAST
    }

    private final List<?> emoticons;
    private final int row;
    private final int column;
    private final DelBtnStatus delBtnStatus;
    private final PageViewInstantiateListener<EmoticonPageEntity> viewMaker;
    private View view;

    EmoticonPageEntity(List<?> emoticons, int row, int column, DelBtnStatus delBtnStatus,
                       PageViewInstantiateListener<EmoticonPageEntity> viewMaker) {
        this.emoticons = emoticons;
        this.row = row;
        this.column = column;
        this.delBtnStatus = delBtnStatus;
        this.viewMaker = viewMaker;
    }

    public View getRootView() {
        return view;
    }

    public void setRootView(View view) {
        this.view = view;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    public List<?> getEmoticonList() {
        return emoticons;
    }

    public DelBtnStatus getDelBtnStatus() {
        return delBtnStatus;
    }

    public View instantiateItem(ViewGroup container, int position) {
        return viewMaker.instantiateItem(container, position, this);
    }
}
