// Stand-in replacement for the image editing library (com.xinlan.imageeditlibrary, not served):
// brightness, contrast and saturation of one picture, each 0 to 255 with 128 leaving it unchanged.
package com.xinlan.imageeditlibrary.editimage.fliter;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

public class PhotoEnhance {
    private final Bitmap source;
    private int brightness = 128, contrast = 128, saturation = 128;

    public PhotoEnhance(Bitmap source) {
        this.source = source;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    // The source with all three settings applied, whichever mode changed last.
    public Bitmap handleImage(int mode) {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(saturation / 128f);
        float contrastScale = contrast / 128f;
        m.postConcat(PhotoProcessing.levels(contrastScale, 128 * (1 - contrastScale)));
        m.postConcat(PhotoProcessing.levels(1, brightness - 128));
        return PhotoProcessing.apply(source, m);
    }
}
