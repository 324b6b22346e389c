// Stand-in replacement for the image editing library (com.xinlan.imageeditlibrary, not served):
// fits a bitmap to the size of a view (the editor's work space).
package com.xinlan.imageeditlibrary.editimage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class BitmapFitter {

    // The caller hands its activity; the sizes come from the view given to fitToView().
    public BitmapFitter(Context context) {
    }

    // The bitmap scaled, keeping its shape, to the largest size the view holds.
    public Bitmap fitToView(Bitmap bitmap, View view) {
        float scale = Math.min((float) view.getWidth() / bitmap.getWidth(), (float) view.getHeight() / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }
}
