// Stand-in replacement for the sj.keyboard emoticon keyboard library (not served): binds one cell of an
// emoticon page grid.
package sj.keyboard.interfaces;

import android.view.ViewGroup;

import sj.keyboard.adapter.EmoticonsAdapter;

public interface EmoticonDisplayListener<T> {
    void onBindView(int position, ViewGroup parent, EmoticonsAdapter.ViewHolder holder, T emoticon, boolean isDel);
}
