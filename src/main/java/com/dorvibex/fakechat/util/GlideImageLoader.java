/*
 * Glide-backed ImageLoader shared as one lazily created instance. It overrides the file and asset
 * displays to load through Glide, and both public load methods pass the uri to the inherited
 * displayByScheme.
 */
package com.dorvibex.fakechat.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.IOException;

import sj.keyboard.utils.imageloader.ImageBase;
import sj.keyboard.utils.imageloader.ImageLoader;

public class GlideImageLoader extends ImageLoader{


    @Override
    protected void displayImageFromFile(String uri, ImageView imageView) {
        // Glide loads the value left after the FILE scheme's crop and shows it without a fade
        // animation.
        uri = ImageBase.Scheme.FILE.crop(uri);
        Glide.with(imageView.getContext())
                .load(uri)
                .dontAnimate()
                .into(imageView);
    }

    @Override
    protected void displayImageFromAssets(String uri, ImageView imageView) {
        // With the scheme cropped off, the rest is resolved inside the app's assets through the
        // android_asset file uri.
        String assetPath = ImageBase.Scheme.cropScheme(uri);
        Glide.with(imageView.getContext())
                .load(Uri.parse("file:///android_asset/" + assetPath))
                .into(imageView);
    }

    protected GlideImageLoader() {
        super(null);
    }

    private static GlideImageLoader instance;

    /**
     * The context argument is not used, and the constructor passes null to the base class. The
     * first call creates the single instance, and every later call returns that same instance.
     */
    public static GlideImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new GlideImageLoader();
        }
        return instance;
    }

    /**
     * A user's head: a drawable id in digits, a file:// Uri or a path.
     */
    public void loadImage(String uri, ImageView imageView) throws IOException {
        displayByScheme(uri, imageView);
    }

    public void displayImage(String uri, ImageView imageView) throws IOException {
        displayByScheme(uri, imageView);
    }
}
