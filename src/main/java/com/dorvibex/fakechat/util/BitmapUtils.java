/*
 * Static helpers for image files. They decode a file scaled down toward a requested size, read its
 * EXIF rotation and rotate a bitmap to match, save a bitmap as PNG, and build, find or delete
 * files and folders. decodeSampledBitmap runs two decodes and calls calculateSampleSize between
 * them. The folder helpers check isExternalStorageMounted first and return null when storage is
 * not mounted or the folder can't be made.
 */
package com.dorvibex.fakechat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BitmapUtils {

    //计算多少倍
    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int width = options.outWidth;
        final int height = options.outHeight;

        int inSampleSize = 1;
        //原始分辨率，目标分辨率
        if (height > reqHeight || width > reqWidth) {

            final int halfWidth = width / 2;
            final int halfHeight = height / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


    /**
     * Builds a new filtered bitmap from a rotation matrix. Bitmap.createBitmap sizes the result to
     * the rotated bounds, so a 90 degree turn of a 400x300 bitmap gives a 300x400 bitmap.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /* 根据路径获得图片并压缩，返回bitmap用于显示 */
    public static Bitmap decodeSampledBitmap(String pathName, int reqWidth, int reqHeight) {

        //第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        //原始分辨率
        BitmapFactory.decodeFile(pathName, options);
        // 第二次解析将inJustDecodeBounds设置为false，真正的读取图片
        options.inSampleSize = calculateSampleSize(options,reqWidth,reqHeight);
        // RGB_565 stores two bytes per pixel instead of four and has no alpha, so the decoded
        // bitmap needs about half the memory.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }



    public static File getPicturesDirectory() {
        // Get the directory for the user's public pictures directory.
        final File path = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "FakeChatPictures");

        // Returns the folder only when storage is mounted and the folder exists or can be created.
        // Otherwise it returns null, which callers must check for.
        if (isExternalStorageMounted() && (path.exists() || path.mkdirs())) {
            return path;
        } else {
            return null;
        }
    }

    public static File getHeadDirectory(Context context) {
        // Get the app's external "head" directory.
        File path = null;
        if (isExternalStorageMounted()) {
            path = new File(context.getExternalFilesDir(null), "/head");

            // If the folder is missing and mkdirs fails, the result becomes null, the same as when
            // storage is not mounted.
            if (!path.exists() && !path.mkdirs()) {
                path = null;
            }
        }
        return path;
    }

    /**
     * Creates time stamped file name using SimpleDateFormat
     *
     * @param suffix which should be appended to name
     * @return new time stamped file name
     */
    public static String createTimestampedName(String suffix) {

        // The pattern gives 14 digits from year to second. Two names made in the same second with
        // the same suffix are therefore equal.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
                .format(new Date());
        return timeStamp + "." + suffix;
    }

    public static void addImageToGallery(Context context, File file) {
        // The scan registers the saved file itself in the media store.
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
    }

    public static boolean saveBitmapToFile(Bitmap bitmap,String filePath){
        File file = new File(filePath);
        if(file.exists()){
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect. On IOException the error is
            // printed and false is returned.
            boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            return saved;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    public static String stripExtension(String s) {
        if(s != null && s.length() > 0) {
            int pos = s.lastIndexOf('.');
            // Cuts at the last dot only, so "a.tar.gz" becomes "a.tar". A null, empty or dot-free
            // string comes back unchanged.
            if(pos > -1 && pos < s.length()) {
                s = s.substring(0, pos);
            }
        }

        return s;
    }


    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String createLogoFileName() {
        Date nowDate = new Date(System.currentTimeMillis());
        // The quoted part of the pattern is a literal prefix. The digits that follow run from year
        // to second, as in createTimestampedName.
        SimpleDateFormat format = new SimpleDateFormat("'LogoMaker'_yyyyMMddHHmmss", Locale.US);
        String date = format.format(nowDate);

        return date + ".png";
    }

    public static boolean deleteFile(String s) {
        File file = new File(s);
        // Returns false both when the path is not a regular file, such as a folder or a missing
        // path, and when the delete fails.
        return file.isFile() && file.delete();
    }

    /**
     * Turns the EXIF orientation tag into degrees for rotateBitmap. Missing, normal, flipped or
     * transposed orientations give 0, and so does a read error, which is only printed.
     */
    public static int readExifRotation(String imagePath) {
        int rotation = 0;
        ExifInterface exifInterface;
        try {
            exifInterface = new ExifInterface(imagePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

}
