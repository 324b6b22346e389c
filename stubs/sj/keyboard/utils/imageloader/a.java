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

public class a {
    private static a instance;

    // The loader works with the context of the view it fills.
    public a(Context context) {
    }

    public static a a(Context context) {
        if (instance == null) {
            instance = new a(context);
        }
        return instance;
    }

    public void c(String uri, ImageView imageView) throws IOException {
        switch (ImageBase.Scheme.ofUri(uri)) {
            case FILE:
                a(uri, imageView);
                break;
            case ASSETS:
                b(uri, imageView);
                break;
            default:
                if (TextUtils.isDigitsOnly(uri)) {
                    imageView.setImageResource(Integer.parseInt(uri));
                } else {
                    a(uri, imageView);
                }
                break;
        }
    }

    protected void a(String uri, ImageView imageView) {
        imageView.setImageBitmap(BitmapFactory.decodeFile(ImageBase.Scheme.FILE.crop(uri)));
    }

    protected void b(String uri, ImageView imageView) throws IOException {
        InputStream in = imageView.getContext().getAssets().open(ImageBase.Scheme.ASSETS.crop(uri));
        imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        in.close();
    }
}
