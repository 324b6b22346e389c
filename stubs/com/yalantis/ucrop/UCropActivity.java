// Stand-in replacement for the uCrop library's crop screen (com.yalantis.ucrop, not served): crops
// at once, without showing anything, the largest centred part of the asked ratio and finishes.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri destination = request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            crop(request, destination);
            // The result carries only the output uri; the library's also gives the crop's aspect
            // ratio, size and offsets.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private void crop(Intent request, Uri destination) throws IOException {
        Uri source = request.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        int maxBitmapSize = request.getIntExtra(UCrop.EXTRA_MAX_BITMAP_SIZE, 0);
        // Reads the bounds first, then decodes at the smallest power-of-two step within the limit.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(source, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxBitmapSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(source, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + source);
        }
        // Largest centred part of the asked ratio.
        float ratio = request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0)
                / request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        int width = Math.min(bitmap.getWidth(), Math.round(bitmap.getHeight() * ratio));
        int height = Math.min(bitmap.getHeight(), Math.round(bitmap.getWidth() / ratio));
        // Scaled down, never up, to fit the max result size.
        float scale = Math.min(1f, Math.min(
                (float) request.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0) / width,
                (float) request.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0) / height));
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Bitmap result = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, width, height, matrix, true);
        OutputStream out = new FileOutputStream(destination.getPath());
        try {
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    private Bitmap decode(Uri source, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(source);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
