// Stand-in replacement for the image editing library (com.xinlan.imageeditlibrary, not served):
// the filters from index 12 on of the filter row (names in R.array.fliters).
package com.xinlan.imageeditlibrary.editimage.fliter;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

public class ExtraFilters {

    // 12 浓郁 (more saturation and contrast), 13 日落 (orange light, blues held back).
    public static Bitmap filterPhoto(Bitmap bitmap, int index) {
        ColorMatrix m = new ColorMatrix();
        switch (index) {
            case 12:
                m.setSaturation(1.8f);
                m.postConcat(PhotoProcessing.levels(1.15f, 128 * (1 - 1.15f)));
                break;
            case 13:
                m.set(new float[]{1.2f, 0.1f, 0, 0, 10, 0.05f, 0.95f, 0, 0, 0,
                        0, 0, 0.7f, 0, -10, 0, 0, 0, 1, 0});
                break;
        }
        return PhotoProcessing.apply(bitmap, m);
    }
}
