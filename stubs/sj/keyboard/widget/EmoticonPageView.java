// Stand-in replacement for the sj.keyboard emoticon keyboard library (not served): the grid of one
// emoticon page.
package sj.keyboard.widget;

import android.content.Context;
import android.widget.GridView;

/**
 * Returns itself as its own emoticon grid.
 */
public class EmoticonPageView extends GridView {
    public EmoticonPageView(Context context) {
        super(context);
    }

    public GridView getEmoticonsGridView() {
        return this;
    }
}
