// Stand-in replacement for the com.sj.emoji emoji library (not served): the image span of an emoji.
package com.sj.emoji;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class d extends ImageSpan {
    public d(Drawable drawable) {
        super(drawable);
    }
}
