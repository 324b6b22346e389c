// Stand-in replacement for the sj.keyboard emoticon keyboard library (not served): the image loader,
// showing a uri by its scheme: files and assets (subclasses may load those their own way), and
// drawable ids written in digits.
package sj.keyboard.utils.imageloader;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class ImageLoader {
    private static ImageLoader instance;

    // The loader works with the context of the view it fills.
    public ImageLoader(Context context) {
    }

    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    public void displayByScheme(String uri, ImageView imageView) throws IOException {
        switch (ImageBase.Scheme.ofUri(uri)) {
            case FILE:
                displayImageFromFile(uri, imageView);
                break;
            case ASSETS:
                displayImageFromAssets(uri, imageView);
                break;
            default:
                if (TextUtils.isDigitsOnly(uri)) {
                    imageView.setImageResource(Integer.parseInt(uri));
                } else {
                    displayImageFromFile(uri, imageView);
                }
                break;
        }
    }

    protected void displayImageFromFile(String uri, ImageView imageView) {
        imageView.setImageBitmap(BitmapFactory.decodeFile(ImageBase.Scheme.FILE.crop(uri)));
    }

    protected void displayImageFromAssets(String uri, ImageView imageView) throws IOException {
        InputStream in = imageView.getContext().getAssets().open(ImageBase.Scheme.ASSETS.crop(uri));
        imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        in.close();
    }
}
