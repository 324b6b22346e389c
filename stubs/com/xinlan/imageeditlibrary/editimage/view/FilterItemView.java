// Stand-in replacement for the image editing library (com.xinlan.imageeditlibrary, not served):
// one item of the filter row, the filtered thumbnail above the filter's name (laid out like the
// crop ratio item).
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;

public class FilterItemView extends TypeItemView {

    public FilterItemView(Context context) {
        super(context);
    }

    public void setImgBitmap(Bitmap bitmap) {
        icon.setImageBitmap(bitmap);
    }
}
