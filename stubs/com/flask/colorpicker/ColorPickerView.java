// Stand-in replacement for the colour picker library (com.flask.colorpicker, not served): a
// "flower" wheel of colour dots, hue by angle and saturation by ring, density rings from the
// centre; a touch selects the nearest dot, which gets a ring drawn around it.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    /**
     * Only FLOWER is offered here; the library's WHEEL_TYPE also has CIRCLE.
     */
    public enum WHEEL_TYPE { FLOWER }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int density;
    private int selectedColor;

    public ColorPickerView(Context context, int density, int initialColor) {
        super(context);
        this.density = density;
        this.selectedColor = initialColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    private float step() {
        return getWidth() / 2f / density;
    }

    // Ring 0 is the single white centre dot; ring r holds 6r dots.
    private int colorAt(int ring, int dot) {
        int count = Math.max(1, 6 * ring);
        return Color.HSVToColor(new float[]{360f * dot / count, (float) ring / (density - 1), 1f});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = step();
        for (int ring = 0; ring < density; ring++) {
            int count = Math.max(1, 6 * ring);
            for (int dot = 0; dot < count; dot++) {
                double angle = 2 * Math.PI * dot / count;
                float x = getWidth() / 2f + (float) (ring * step * Math.cos(angle));
                float y = getWidth() / 2f + (float) (ring * step * Math.sin(angle));
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(colorAt(ring, dot));
                canvas.drawCircle(x, y, step * 0.4f, paint);
                if (colorAt(ring, dot) == selectedColor) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.DKGRAY);
                    canvas.drawCircle(x, y, step * 0.5f, paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getWidth() / 2f;
        int ring = Math.min(density - 1, Math.round((float) Math.hypot(dx, dy) / step()));
        int count = Math.max(1, 6 * ring);
        double angle = (Math.atan2(dy, dx) + 2 * Math.PI) % (2 * Math.PI);
        selectedColor = colorAt(ring, (int) Math.round(angle / (2 * Math.PI) * count) % count);
        invalidate();
        return true;
    }
}
