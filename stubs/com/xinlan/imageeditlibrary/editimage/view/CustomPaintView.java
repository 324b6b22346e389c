// Stand-in replacement for the image editing library (com.xinlan.imageeditlibrary, not served):
// the paint mode's layer. A finger draws strokes in the chosen colour onto a transparent bitmap
// of the view's size.
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomPaintView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap strokes;
    private Canvas strokeCanvas;
    private float lastX, lastY;

    public CustomPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    // The strokes in view coordinates; null while there are none.
    public Bitmap getPaintBitmap() {
        return strokes;
    }

    public boolean isEmpty() {
        return strokes == null;
    }

    public void reset() {
        strokes = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokes != null) {
            canvas.drawBitmap(strokes, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (strokes == null) {
                strokes = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                strokeCanvas = new Canvas(strokes);
            }
            strokeCanvas.drawPoint(x, y, paint);
        } else {
            strokeCanvas.drawLine(lastX, lastY, x, y, paint);
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
