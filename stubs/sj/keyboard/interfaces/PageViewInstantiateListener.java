// Stand-in replacement for the sj.keyboard emoticon keyboard library (not served): makes the view of
// one page of the emoticon panel.
package sj.keyboard.interfaces;

import android.view.View;
import android.view.ViewGroup;

public interface PageViewInstantiateListener<T> {
    View instantiateItem(ViewGroup container, int position, T page);
}
