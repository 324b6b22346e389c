// Stand-in replacement for the image editing library (com.xinlan.imageeditlibrary, not served):
// the filters 0 to 11 of the filter row (names in R.array.fliters), each a colour matrix drawn
// over the picture into a new bitmap.
package com.xinlan.imageeditlibrary.editimage.fliter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class PhotoProcessing {

    // 0 原图 (the bitmap itself), 1 黑白, 2 怀旧, 3 暖色, 4 冷色, 5 反色, 6 明亮, 7 暗调, 8 红调,
    // 9 绿调, 10 蓝调, 11 淡雅.
    public static Bitmap filterPhoto(Bitmap bitmap, int index) {
        ColorMatrix m = new ColorMatrix();
        switch (index) {
            case 0:
                return bitmap;
            case 1:
                m.setSaturation(0);
                break;
            case 2:
                m.set(new float[]{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0});
                break;
            case 3:
                m.setScale(1.15f, 1.05f, 0.85f, 1);
                break;
            case 4:
                m.setScale(0.85f, 1, 1.2f, 1);
                break;
            case 5:
                m = levels(-1, 255);
                break;
            case 6:
                m = levels(1, 40);
                break;
            case 7:
                m = levels(0.7f, 0);
                break;
            case 8:
                m.setScale(1.3f, 0.9f, 0.9f, 1);
                break;
            case 9:
                m.setScale(0.9f, 1.3f, 0.9f, 1);
                break;
            case 10:
                m.setScale(0.9f, 0.9f, 1.3f, 1);
                break;
            case 11:
                m.setSaturation(0.4f);
                m.postConcat(levels(1, 25));
                break;
        }
        return apply(bitmap, m);
    }

    // Each colour channel times scale, plus offset (0 to 255 units); alpha unchanged.
    public static ColorMatrix levels(float scale, float offset) {
        return new ColorMatrix(new float[]{scale, 0, 0, 0, offset, 0, scale, 0, 0, offset,
                0, 0, scale, 0, offset, 0, 0, 0, 1, 0});
    }

    // A new bitmap: the picture drawn through the colour matrix.
    public static Bitmap apply(Bitmap bitmap, ColorMatrix matrix) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
