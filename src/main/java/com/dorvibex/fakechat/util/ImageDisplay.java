package com.dorvibex.fakechat.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorvibex.fakechat.R;

import java.io.IOException;
import java.io.InputStream;

public class ImageDisplay {
    // type: 0=资源id，1=文件路径，2=assets，3=uri
    public static void loadImageSized(Context context, int type, String uri, int width, int height, ImageView imageView) {
        if (uri != null) {

            Uri imgUri = null;
            switch (type) {
                case 0:
                    Glide.with(context)
                            .load(Integer.parseInt(uri))
                            .dontAnimate()
                            .placeholder(R.drawable.default_picture)
                            .override(width, height).into(imageView);
                    break;
                case 1:
                    imgUri = Uri.parse("file:///" + uri);
                    break;
                case 2:
                    String assets = uri.replace("assets://", "");
                    imgUri = Uri.parse("file:///android_asset/" + assets);
                    break;
                case 3:
                    imgUri = Uri.parse(uri);
                    break;
                default:
                    Glide.with(context)
                            .load(Integer.parseInt(uri))
                            .placeholder(R.drawable.default_picture)
                            .dontAnimate()
                            .override(width, height).into(imageView);
                    break;
            }

            if (imgUri != null) {
                Glide.with(context)
                        .load(imgUri)
                        .dontAnimate()
                        .placeholder(R.drawable.default_picture)
                        .override(width, height).into(imageView);
            }

        }
    }

    /**
     * Same mapping without resizing or a placeholder. An unknown type ignores the value and shows
     * the ic_default_head drawable.
     */
    public static void loadImage(Context context, int type, String uri, ImageView imageView) {
        if (uri != null) {
            Uri imgUri = null;
            switch (type) {
                case 0:
                    Glide.with(context)
                            .load(Integer.parseInt(uri))
                            .dontAnimate()
                            .into(imageView);
                    break;
                case 1:
                    imgUri = Uri.parse("file:///" + uri);
                    break;
                case 2:
                    String assets = uri.replace("assets://", "");
                    imgUri = Uri.parse("file:///android_asset/" + assets);
                    break;
                case 3:
                    imgUri = Uri.parse(uri);
                    break;
                default:
                    Glide.with(context)
                            .load(R.drawable.ic_default_head)
                            .dontAnimate()
                            .into(imageView);
                    break;
            }

            if (imgUri != null) {
                Glide.with(context)
                        .load(imgUri)
                        .dontAnimate()
                        .dontAnimate()
                        .into(imageView);
            }

        }
    }

    /**
     * Reads only the image bounds, not its pixels, then scales them to fit while keeping the
     * ratio. A wide image is limited by width, a tall one by height and a square one by width.
     * Example: 2000x1000 in a 500x800 box gives 500x250, and 600x1200 gives 200x400. An image
     * already inside its limit keeps its own size. Type 3 and other codes read no bounds.
     */
    public static int[] computeImageSize(Context context, String value, int type, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        switch (type) {
            case 0:
                BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(value), options);
                break;
            case 1:
                BitmapFactory.decodeFile(value, options);
                break;
            case 2:
                AssetManager assets = context.getResources().getAssets();
                InputStream bitmapStream;
                try {
                    bitmapStream = assets.open(value.replace("assets://", ""));
                    BitmapFactory.decodeStream(bitmapStream, null, options);
                    bitmapStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

        //根据图片
        int picWidth = options.outWidth;
        int picHeight = options.outHeight;

        float rate = picWidth * 1.0f / picHeight;
        if (rate > 1f) {
            if (picWidth > width) {
                picWidth = width;
                // The new height uses the ratio of the limited width to the original width,
                // 500/2000 = 0.25 in the 2000x1000 example, which turns 1000 into 250.
                picHeight = (int) (picHeight * (picWidth * 1.0f / options.outWidth));
            }
        } else if (rate < 1f) {
            if (picHeight > height) {
                picHeight = height;
                // The new width uses the ratio of the limited height to the original height,
                // 400/1200 in the 600x1200 example, which turns 600 into 200.
                picWidth = (int) (picHeight * 1.0f / options.outHeight * options.outWidth);
            }
        } else {
            if (picWidth > width) {
                picWidth = width;
                picHeight = width;
            }
        }

        return new int[]{picWidth, picHeight};
    }
}
