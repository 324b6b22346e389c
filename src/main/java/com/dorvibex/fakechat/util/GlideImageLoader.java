package com.dorvibex.fakechat.util;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.g_2;

import sj.keyboard.utils.imageloader.ImageBase;
import sj.keyboard.utils.imageloader.a;

public class GlideImageLoader extends a{


    @Override
    protected void a(String uri, ImageView imageView) {
        // The file scheme is removed, so a plain path reaches the loader.
        uri = ImageBase.Scheme.FILE.crop(uri);
        g_2.b(imageView.getContext())
                .a(uri)
                .j()
                .a(imageView);
    }

    @Override
    protected void b(String uri, ImageView imageView) {
        // The scheme is cut off and the rest is read as a path under the APK's assets.
        String asstes = ImageBase.Scheme.cropScheme(uri);
        ImageBase.Scheme.ofUri(uri).crop(uri);
        g_2.b(imageView.getContext())
                .a(Uri.parse("file:///android_asset/" + asstes))
                .a(imageView);
    }

    /**
     * Protected, so only subclasses or classes in this package can create one.
     */
    protected GlideImageLoader() {
        super(null);
    }
}
