// Stand-in replacement for the image editing library (com.xinlan.imageeditlibrary, not served):
// the sticker mode's layer. A FrameLayout whose first child is the ImageView showing the picture
// (default fitCenter); stickers are drawn over it. A finger drags a sticker; on the chosen one the
// top-left handle deletes it and the bottom-right handle scales and turns it. createBitmap() gives the
// picture with the stickers drawn in, in the picture's own pixels.
package com.xinlan.imageeditlibrary.editimage.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    // Told about the stickers: added, tapped, deleted, dragged, scaled or turned, touched.
    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);
    }

    private static final int NONE = 0, DRAG = 1, ZOOM = 2, DELETE = 3;
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix startMatrix = new Matrix();
    // 0 until configDefaultIcons() sets the handles up.
    private float handleRadius;
    private boolean locked, constrained, moved;
    private OnStickerOperationListener listener;
    private Sticker current, target;
    private int mode;
    private float downX, downY, startDistance, startAngle;
    private float[] centre;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Sets up the two handles of the chosen sticker.
    public void configDefaultIcons() {
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    // When constrained, a dragged sticker keeps its centre inside the view.
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    // Adds a sticker in the middle, a third of the view's smaller side in size.
    public void addSticker(Sticker sticker) {
        float scale = Math.min(getWidth(), getHeight()) / 3f / Math.max(sticker.getWidth(), sticker.getHeight());
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2, (getHeight() - sticker.getHeight() * scale) / 2);
        stickers.add(sticker);
        current = sticker;
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
    }

    public boolean isNoneSticker() {
        return stickers.isEmpty();
    }

    public void removeAllStickers() {
        stickers.clear();
        current = null;
        invalidate();
    }

    public Bitmap createBitmap() {
        ImageView base = (ImageView) getChildAt(0);
        Bitmap result = ((BitmapDrawable) base.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        Matrix toView = new Matrix(base.getImageMatrix());
        toView.postTranslate(base.getLeft() + base.getPaddingLeft(), base.getTop() + base.getPaddingTop());
        Matrix toPicture = new Matrix();
        toView.invert(toPicture);
        Canvas canvas = new Canvas(result);
        canvas.concat(toPicture);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        return result;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (current != null && handleRadius > 0) {
            float[] p = current.corners();
            paint.setColor(Color.WHITE);
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], paint);
            }
            paint.setColor(Color.RED);
            canvas.drawCircle(p[0], p[1], handleRadius, paint);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(p[4], p[5], handleRadius, paint);
        }
    }

    // What a touch at (x, y) takes hold of; the sticker is left in target.
    private int find(float x, float y) {
        if (locked) {
            return NONE;
        }
        if (current != null && handleRadius > 0) {
            float[] p = current.corners();
            target = current;
            if (Math.hypot(x - p[0], y - p[1]) < handleRadius * 2) {
                return DELETE;
            }
            if (Math.hypot(x - p[4], y - p[5]) < handleRadius * 2) {
                return ZOOM;
            }
        }
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                target = stickers.get(i);
                return DRAG;
            }
        }
        return NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches that miss every sticker go on to the picture below.
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN && find(ev.getX(), ev.getY()) != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mode = find(x, y);
            if (mode == NONE) {
                return false;
            }
            if (mode == DELETE) {
                stickers.remove(target);
                current = null;
                mode = NONE;
                invalidate();
                if (listener != null) {
                    listener.onStickerDeleted(target);
                }
                return true;
            }
            current = target;
            startMatrix.set(current.matrix);
            centre = current.centre();
            downX = x;
            downY = y;
            startDistance = (float) Math.hypot(x - centre[0], y - centre[1]);
            startAngle = (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0]));
            moved = false;
            invalidate();
            if (listener != null) {
                listener.onStickerTouchedDown(current);
            }
            return true;
        }
        if (mode == NONE) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            moved |= Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
            current.matrix.set(startMatrix);
            if (mode == DRAG) {
                float dx = x - downX;
                float dy = y - downY;
                if (constrained) {
                    dx = Math.max(-centre[0], Math.min(dx, getWidth() - centre[0]));
                    dy = Math.max(-centre[1], Math.min(dy, getHeight() - centre[1]));
                }
                current.matrix.postTranslate(dx, dy);
            } else {
                float scale = (float) Math.hypot(x - centre[0], y - centre[1]) / startDistance;
                float angle = (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0]));
                current.matrix.postScale(scale, scale, centre[0], centre[1]);
                current.matrix.postRotate(angle - startAngle, centre[0], centre[1]);
            }
            invalidate();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (listener != null) {
                if (mode == ZOOM) {
                    listener.onStickerZoomFinished(current);
                } else if (moved) {
                    listener.onStickerDragFinished(current);
                } else {
                    listener.onStickerClicked(current);
                }
            }
            mode = NONE;
        }
        return true;
    }
}
