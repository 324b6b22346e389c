// Stand-in replacement for the sj.keyboard emoticon keyboard library (not served): a set of emoticon
// pages with its tab icon, and the builder that cuts a list of emoticons into those pages.
package sj.keyboard.data;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.interfaces.PageViewInstantiateListener;

public class EmoticonPageSetEntity {
    private final List<EmoticonPageEntity> pages;
    private final int iconRes;

    EmoticonPageSetEntity(List<EmoticonPageEntity> pages, int iconRes) {
        this.pages = pages;
        this.iconRes = iconRes;
    }

    public List<EmoticonPageEntity> getPageEntityList() {
        return pages;
    }

    public int getIconRes() {
        return iconRes;
    }

    public static class Builder<T> {
        private int row;
        private int column;
        private List<? extends T> emoticons;
        private PageViewInstantiateListener<EmoticonPageEntity> viewMaker;
        private EmoticonPageEntity.DelBtnStatus delBtnStatus;
        private int iconRes;

        public Builder<T> setRow(int row) {
            this.row = row;
            return this;
        }

        public Builder<T> setColumn(int column) {
            this.column = column;
            return this;
        }

        public Builder<T> setEmoticonList(List<? extends T> emoticons) {
            this.emoticons = emoticons;
            return this;
        }

        public Builder<T> setPageViewInstantiateListener(PageViewInstantiateListener<EmoticonPageEntity> viewMaker) {
            this.viewMaker = viewMaker;
            return this;
        }

        public Builder<T> setDelBtnStatus(EmoticonPageEntity.DelBtnStatus delBtnStatus) {
            this.delBtnStatus = delBtnStatus;
            return this;
        }

        public Builder<T> setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        // Each page holds rows x columns cells; with the delete button the last cell is kept for it.
        public EmoticonPageSetEntity build() {
            int perPage = row * column - (delBtnStatus == EmoticonPageEntity.DelBtnStatus.LAST ? 1 : 0);
            List<EmoticonPageEntity> pages = new ArrayList<>();
            for (int i = 0; i < emoticons.size(); i += perPage) {
                pages.add(new EmoticonPageEntity(emoticons.subList(i, Math.min(i + perPage, emoticons.size())),
                        row, column, delBtnStatus, viewMaker));
            }
            return new EmoticonPageSetEntity(pages, iconRes);
        }
    }
}
