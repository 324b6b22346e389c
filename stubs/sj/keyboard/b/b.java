// Stand-in replacement for the sj.keyboard emoticon keyboard library (not served): binds one cell of an
// emoticon page grid.
package sj.keyboard.b;

import android.view.ViewGroup;

public interface b<T> {
    void a(int position, ViewGroup parent, sj.keyboard.a.a.a_2 holder, T emoticon, boolean isDel);
}
