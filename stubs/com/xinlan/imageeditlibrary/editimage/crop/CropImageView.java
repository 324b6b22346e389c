// Stand-in replacement for the image editing library (com.xinlan.imageeditlibrary, not served):
// the crop mode's view. It shows the picture fitted to the view under a crop box that a drag
// inside moves and a drag on a corner resizes, free or held to a ratio. Guidelines (thirds):
// 0 never, 1 while touching, 2 always.
package com.xinlan.imageeditlibrary.editimage.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF imageRect = new RectF();
    private final RectF box = new RectF();
    private final float touchRadius;
    private Bitmap bitmap;
    private int guidelines;
    private boolean fixedRatio;
    private int ratioX = 1, ratioY = 1;
    // What the finger holds: -1 nothing, 0 to 3 a corner (clockwise from top left), 4 the box.
    private int held = -1;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchRadius = 24 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutImage();
    }

    public void setGuidelines(int guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    // The box starts again on the whole picture, held to the ratio when fixed.
    public void setFixedAspectRatio(boolean fixed) {
        fixedRatio = fixed;
        layoutImage();
    }

    // The ratio, width to height, a fixed box keeps.
    public void setAspectRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        if (fixedRatio) {
            fitBoxToRatio();
        }
    }

    // The part of the bitmap under the box, in the bitmap's own pixels.
    public Bitmap getCroppedImage() {
        float scale = bitmap.getWidth() / imageRect.width();
        int x = Math.round((box.left - imageRect.left) * scale);
        int y = Math.round((box.top - imageRect.top) * scale);
        int w = Math.min(Math.round(box.width() * scale), bitmap.getWidth() - x);
        int h = Math.min(Math.round(box.height() * scale), bitmap.getHeight() - y);
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        layoutImage();
    }

    // Fits the picture into the view; the box starts on the whole picture.
    private void layoutImage() {
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        box.set(imageRect);
        if (fixedRatio) {
            fitBoxToRatio();
        }
        invalidate();
    }

    // The largest box of the ratio, centred on the picture.
    private void fitBoxToRatio() {
        float w = imageRect.width();
        float h = w * ratioY / ratioX;
        if (h > imageRect.height()) {
            h = imageRect.height();
            w = h * ratioX / ratioY;
        }
        box.set(imageRect.centerX() - w / 2, imageRect.centerY() - h / 2, imageRect.centerX() + w / 2, imageRect.centerY() + h / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, paint);
        // The picture outside the box is dimmed.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, box.top, paint);
        canvas.drawRect(imageRect.left, box.bottom, imageRect.right, imageRect.bottom, paint);
        canvas.drawRect(imageRect.left, box.top, box.left, box.bottom, paint);
        canvas.drawRect(box.right, box.top, imageRect.right, box.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawRect(box, paint);
        if (guidelines == 2 || guidelines == 1 && held != -1) {
            for (int i = 1; i < 3; i++) {
                float x = box.left + box.width() * i / 3;
                float y = box.top + box.height() * i / 3;
                canvas.drawLine(x, box.top, x, box.bottom, paint);
                canvas.drawLine(box.left, y, box.right, y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                held = box.contains(x, y) ? 4 : -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(x - (left(i) ? box.left : box.right), y - (i < 2 ? box.top : box.bottom)) < touchRadius) {
                        held = i;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (held == 4) {
                    float dx = Math.max(imageRect.left - box.left, Math.min(x - lastX, imageRect.right - box.right));
                    float dy = Math.max(imageRect.top - box.top, Math.min(y - lastY, imageRect.bottom - box.bottom));
                    box.offset(dx, dy);
                } else if (held >= 0) {
                    resize(x, y);
                }
                break;
            default:
                held = -1;
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private static boolean left(int corner) {
        return corner == 0 || corner == 3;
    }

    // Moves the held corner to the finger, within the picture; the opposite corner stays.
    private void resize(float x, float y) {
        float ox = left(held) ? box.right : box.left;
        float oy = held < 2 ? box.bottom : box.top;
        float maxW = left(held) ? ox - imageRect.left : imageRect.right - ox;
        float maxH = held < 2 ? oy - imageRect.top : imageRect.bottom - oy;
        float w = Math.min(maxW, Math.max(touchRadius * 2, left(held) ? ox - x : x - ox));
        float h = Math.min(maxH, Math.max(touchRadius * 2, held < 2 ? oy - y : y - oy));
        if (fixedRatio) {
            h = w * ratioY / ratioX;
            if (h > maxH) {
                h = maxH;
                w = h * ratioX / ratioY;
            }
        }
        float left = left(held) ? ox - w : ox;
        float top = held < 2 ? oy - h : oy;
        box.set(left, top, left + w, top + h);
    }
}
