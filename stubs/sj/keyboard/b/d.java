// Stand-in replacement for the sj.keyboard emoticon keyboard library (not served): makes the view of
// one page of the emoticon panel.
package sj.keyboard.b;

import android.view.View;
import android.view.ViewGroup;

public interface d<T> {
    View a(ViewGroup container, int position, T page);
}
