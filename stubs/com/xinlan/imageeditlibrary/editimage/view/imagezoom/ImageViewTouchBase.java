// Stand-in replacement for the image editing library (com.xinlan.imageeditlibrary, not served):
// an ImageView that fits its bitmap into the view, with the user's zoom and pan on top.
package com.xinlan.imageeditlibrary.editimage.view.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewTouchBase extends ImageView {

    /**
     * The library also has NONE and FIT_IF_BIGGER; here setDisplayType ignores its argument and
     * always refits.
     */
    public enum DisplayType {
        FIT_TO_SCREEN
    }

    // The user's zoom and pan, in view coordinates, applied after the fit.
    protected final Matrix userMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateMatrix();
    }

    // FIT_TO_SCREEN drops the zoom, so the whole picture fits the view again.
    public void setDisplayType(DisplayType type) {
        userMatrix.reset();
        updateMatrix();
    }

    // Maps the bitmap's pixels to where they show in this view.
    public Matrix getImageViewMatrix() {
        return new Matrix(displayMatrix);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateMatrix();
    }

    protected void updateMatrix() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0) {
            return;
        }
        displayMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        displayMatrix.postConcat(userMatrix);
        setImageMatrix(displayMatrix);
    }
}
