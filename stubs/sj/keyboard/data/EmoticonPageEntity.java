// Stand-in replacement for the sj.keyboard emoticon keyboard library (not served): one page of the
// emoticon panel, its emoticons, its grid shape and the view made for it.
package sj.keyboard.data;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class EmoticonPageEntity {
    public enum DelBtnStatus {
        LAST
    }

    private final List<?> emoticons;
    private final int row;
    private final int column;
    private final DelBtnStatus delBtnStatus;
    private final sj.keyboard.b.d<EmoticonPageEntity> viewMaker;
    private View view;

    EmoticonPageEntity(List<?> emoticons, int row, int column, DelBtnStatus delBtnStatus,
                       sj.keyboard.b.d<EmoticonPageEntity> viewMaker) {
        this.emoticons = emoticons;
        this.row = row;
        this.column = column;
        this.delBtnStatus = delBtnStatus;
        this.viewMaker = viewMaker;
    }

    public View e() {
        return view;
    }

    public void a(View view) {
        this.view = view;
    }

    public int c() {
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
        return viewMaker.a(container, position, this);
    }
}
