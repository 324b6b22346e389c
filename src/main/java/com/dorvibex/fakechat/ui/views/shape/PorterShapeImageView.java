/*
 * Draws the image into an offscreen layer, then draws the shape into a second layer. That layer is
 * merged into the first with DST_IN, so the shape's alpha cuts out the picture.
 */
package com.dorvibex.fakechat.ui.views.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Masks the picture with a drawable (the bubble shapes of ChatResources): only what the shape
 * covers stays visible. Without a shape the picture is drawn as is.
 */
public class PorterShapeImageView extends AppCompatImageView {
    private final Paint maskPaint = new Paint();
    private Drawable shape;

    public PorterShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_IN scales the picture by the shape's alpha: alpha 0 removes a pixel, full alpha
        // keeps it, and values in between fade it.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setShapeResource(int resId) {
        shape = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shape == null) {
            super.onDraw(canvas);
            return;
        }
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        // The shape's layer is merged with DST_IN, keeping the picture where the shape is opaque.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), maskPaint, Canvas.ALL_SAVE_FLAG);
        // Bounds are set on every draw, so the shape follows size changes without a separate hook.
        shape.setBounds(0, 0, getWidth(), getHeight());
        shape.draw(canvas);
        // Restoring to the first layer's count pops both layers: the mask merges into the picture,
        // then the result merges into the view's canvas.
        canvas.restoreToCount(count);
    }
}
