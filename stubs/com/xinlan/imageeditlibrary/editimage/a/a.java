// Stand-in replacement for the image editing library (com.xinlan.imageeditlibrary, not served):
// brightness, contrast and saturation of one picture, each 0 to 255 with 128 leaving it unchanged.
package com.xinlan.imageeditlibrary.editimage.a;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import com.xinlan.imageeditlibrary.editimage.fliter.PhotoProcessing;

public class a {
    private final Bitmap source;
    private int brightness = 128, contrast = 128, saturation = 128;

    public a(Bitmap source) {
        this.source = source;
    }

    public void b(int brightness) {
        this.brightness = brightness;
    }

    public void c(int contrast) {
        this.contrast = contrast;
    }

    public void a(int saturation) {
        this.saturation = saturation;
    }

    // The source with all three settings applied, whichever mode changed last.
    public Bitmap d(int mode) {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(saturation / 128f);
        float contrastScale = contrast / 128f;
        m.postConcat(PhotoProcessing.levels(contrastScale, 128 * (1 - contrastScale)));
        m.postConcat(PhotoProcessing.levels(1, brightness - 128));
        return PhotoProcessing.apply(source, m);
    }
}
