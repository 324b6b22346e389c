// Stand-in replacement for the image editing library (com.xinlan.imageeditlibrary, not served):
// the text layer of the text mode. It shows the text typed in its EditText; one finger drags it,
// two fingers scale and turn it; drawText(Canvas, ...) draws it onto another canvas.
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

public class TextStickerView extends View {
    // Centre of the text in view coordinates, its scale and rotation in degrees.
    public int layoutX, layoutY;
    public float scale = 1, rotateAngle;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private EditText editText;
    private float downX, downY, lastX, lastY;
    private float startDistance, startAngle, startScale, startRotation;

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, getResources().getDisplayMetrics()));
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setTypeFace(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    // Draws the text centred on (x, y), scaled and turned, one line under the other.
    public void drawText(Canvas canvas, int x, int y, float scale, float rotation) {
        String[] lines = text.split("\n");
        float baseline = -(paint.ascent() + paint.descent()) / 2;
        canvas.save();
        canvas.translate(x, y);
        canvas.rotate(rotation);
        canvas.scale(scale, scale);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 0, (i - (lines.length - 1) / 2f) * paint.getFontSpacing() + baseline, paint);
        }
        canvas.restore();
    }

    // Clears the text and puts the layer back in the middle, unscaled and unturned.
    public void resetView() {
        text = "";
        layoutX = getWidth() / 2;
        layoutY = getHeight() / 2;
        scale = 1;
        rotateAngle = 0;
        invalidate();
    }

    // Empties the bound input, so the next text starts blank.
    public void clearTextContent() {
        editText.setText("");
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (oldw == 0) {
            layoutX = w / 2;
            layoutY = h / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawText(canvas, layoutX, layoutY, scale, rotateAngle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                startAngle = angle(event);
                startScale = scale;
                startRotation = rotateAngle;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Dragging goes on with the finger that stays.
                lastX = event.getX(1 - event.getActionIndex());
                lastY = event.getY(1 - event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    scale = startScale * distance(event) / startDistance;
                    rotateAngle = startRotation + angle(event) - startAngle;
                } else {
                    int dx = (int) (event.getX() - lastX);
                    int dy = (int) (event.getY() - lastY);
                    layoutX += dx;
                    layoutY += dy;
                    lastX += dx;
                    lastY += dy;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                    performClick();
                }
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
