// Stand-in replacement for the sj.keyboard emoticon keyboard library (not served): the image span of an
// emoticon in a text.
package sj.keyboard.widget;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Only wraps a drawable in an image span.
 */
public class EmoticonSpan extends ImageSpan {
    public EmoticonSpan(Drawable drawable) {
        super(drawable);
    }
}
