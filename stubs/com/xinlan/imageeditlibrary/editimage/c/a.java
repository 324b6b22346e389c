// Stand-in replacement for the image editing library (com.xinlan.imageeditlibrary, not served):
// a 3x3 matrix given by its nine values; c() is its inverse.
package com.xinlan.imageeditlibrary.editimage.c;

import android.graphics.Matrix;

public class a {
    private final float[] values;

    public a(float[] values) {
        this.values = values;
    }

    public a c() {
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] result = new float[9];
        inverse.getValues(result);
        return new a(result);
    }

    public float[] a() {
        return values;
    }
}
