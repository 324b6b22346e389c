// Stand-in replacement for the image editing library (com.xinlan.imageeditlibrary, not served):
// a sticker, drawn at its own size under its matrix (which places it in the sticker view).
package com.xinlan.imageeditlibrary.editimage.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class Sticker {
    final Matrix matrix = new Matrix();

    abstract int getWidth();

    abstract int getHeight();

    // Draws the sticker on a canvas in the sticker view's coordinates.
    abstract void draw(Canvas canvas);

    // Corners in view coordinates: top left, top right, bottom right, bottom left (x, y pairs).
    float[] corners() {
        float[] points = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    float[] centre() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return point;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getWidth() && point[1] <= getHeight();
    }
}
