/*
 * Clips the image view's drawing to a bubble path, which is built once per size change and applied
 * on every draw.
 */
package com.dorvibex.fakechat.ui.views.bubble;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.util.ScreenUtils;

/**
 * Draws the picture inside a chat bubble: rounded corners and a small arrow near the top, on the
 * side set by bubble_arrowLocation (left, the default, for received rows; right for sent rows).
 */
public class BubbleImageView extends AppCompatImageView {
    private final boolean arrowRight;
    private final Path bubblePath = new Path();

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleImageView);
        // Only the value 1 puts the arrow on the right; 0 and any other value leave it on the
        // left.
        arrowRight = a.getInt(R.styleable.BubbleImageView_bubble_arrowLocation, 0) == 1;
        a.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float arrow = ScreenUtils.dpToPx(getContext(), 6f);
        float radius = ScreenUtils.dpToPx(getContext(), 4f);
        float top = ScreenUtils.dpToPx(getContext(), 12f);
        // The body leaves room for the arrow on its side.
        float edge = arrowRight ? w - arrow : arrow;
        // The path is cleared first, because onSizeChanged can run many times and the rectangle
        // and triangle would otherwise pile up.
        bubblePath.reset();
        bubblePath.addRoundRect(new RectF(arrowRight ? 0 : arrow, 0, arrowRight ? edge : w, h), radius, radius, Path.Direction.CW);
        // Example at density 1 with w = 100 and the arrow on the left: the body spans x from 6 to
        // 100, and the arrow runs from (6, 12) to its tip at (0, 18) and back to (6, 24).
        bubblePath.moveTo(edge, top);
        bubblePath.lineTo(arrowRight ? w : 0, top + arrow);
        bubblePath.lineTo(edge, top + arrow * 2);
        bubblePath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The clip sits between save and restore, so drawing done on this canvas after the view is
        // not clipped.
        canvas.clipPath(bubblePath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
