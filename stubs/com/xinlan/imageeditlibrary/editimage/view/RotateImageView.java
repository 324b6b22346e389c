// Stand-in replacement for the image editing library (com.xinlan.imageeditlibrary, not served):
// the rotate mode's preview. It shows the picture turned by the set angle, fitted to the view, and
// gives the turned bitmap.
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RotateImageView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    private int angle;

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Shows a new picture, not turned.
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        angle = 0;
        invalidate();
    }

    public void rotate(int angle) {
        this.angle = angle;
        invalidate();
    }

    public int getAngle() {
        return angle;
    }

    // The picture turned by the angle, grown to hold its turned corners.
    public Bitmap getResult() {
        Matrix matrix = new Matrix();
        matrix.setRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(angle, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
        Matrix fit = new Matrix();
        fit.setRectToRect(bounds, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        matrix.postConcat(fit);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
