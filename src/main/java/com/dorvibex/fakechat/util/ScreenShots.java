/*
 * Renders a window, its status bar strip, single views, two stacked views or every row of a
 * ListView into bitmaps. captureView is the shared step for views: it copies from the drawing
 * cache or, when the cache is null, draws the view onto a new canvas. The two list methods ask the
 * adapter for every row, lay each one out off screen at the list's width and draw it into its own
 * bitmap. They then paint the rows in order below any header or footer on one background-filled
 * canvas, recycling each row bitmap once it is drawn.
 */
package com.dorvibex.fakechat.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 截图的各种方法集合
 */
public class ScreenShots {


    /**
     * 截取当前屏幕
     *
     * @param activity Activity
     * @return Bitmap
     */
    public static Bitmap captureActivity(Activity activity) {
        // Cuts a region the size of the screen width and height from ScreenUtils out of the decor
        // view's drawing cache, then destroys the cache.
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        int width = ScreenUtils.getScreenWidth(activity);
        int height = ScreenUtils.getScreenHeight(activity);
        Bitmap b = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, width, height);
        view.destroyDrawingCache();
        return b;
    }

    /**
     * 截取整个ListView，包含header
     *
     * @param context         Activity Context
     * @param listView        ListView
     * @param backgroundColor 背景颜色
     * @param header          Header布局
     * @return Bitmap
     */
    public static Bitmap captureListWithHeader(Activity context, ListView listView, int backgroundColor, Bitmap header, View footer) {
        // Each row is built fresh with a null convert view, so rows are rendered whether or not
        // they are on screen. All row bitmaps stay in memory until they are drawn onto the result.
        ListAdapter adapter = listView.getAdapter();
        int itemCount = adapter.getCount();
        int allItemHeight = 0;
        List<Bitmap> bmps = new ArrayList<Bitmap>();
        for (int i = 0; i < itemCount; i++) {

            View childView = adapter.getView(i, null, listView);
            // The width is fixed to the list's width and the height is unbounded, so each row
            // takes its full content height.
            childView.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
            childView.setDrawingCacheEnabled(true);
            childView.buildDrawingCache();
            if (childView.getDrawingCache() == null) {
                /**
                 *  建立缓存失败则补救
                 */
                Bitmap b = Bitmap.createBitmap(childView.getMeasuredWidth(), childView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                childView.draw(c);
                bmps.add(b);
            } else {
                bmps.add(Bitmap.createBitmap(childView.getDrawingCache()));
            }
            allItemHeight += childView.getMeasuredHeight();
        }

        // Top to bottom the order is header, footer, then rows. The image is at least one screen
        // tall, and the unused space shows the background colour.
        int totalHeight = allItemHeight + header.getHeight() + footer.getHeight();
        totalHeight = Math.max(totalHeight, ScreenUtils.getScreenHeight(context));

        Bitmap bmp = Bitmap.createBitmap(listView.getMeasuredWidth(), totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(backgroundColor);
        Paint paint = new Paint();
        /**
         *  把Header绘制上
         */
        canvas.drawBitmap(header, 0, 0, paint);
        Bitmap footerBitmap = captureView(footer);
        if (footerBitmap != null) {
            canvas.drawBitmap(footerBitmap, 0, header.getHeight(), paint);
        }

        int iHeight = 0;
        for (int i = 0; i < bmps.size(); i++) {
            Bitmap bmp_i = bmps.get(i);
            if (bmp_i != null) {
                // Rows start below the header and footer, and iHeight grows by each row's height.
                // Example: a header of 200, a footer of 100 and rows of 150 and 80 put the rows at
                // y 300 and y 450.
                canvas.drawBitmap(bmp_i, 0, iHeight + header.getHeight() + footer.getHeight(), paint);
                iHeight += bmp_i.getHeight();
                // Each row bitmap is recycled right after it is drawn, freeing its pixels before
                // the next row is drawn.
                bmp_i.recycle();
            }
        }
        return bmp;
    }


    /**
     * 截取整个ListView，footer布局绘制在顶部
     *
     * @param context         Activity Context
     * @param listView        ListView
     * @param backgroundColor 背景颜色
     * @return Bitmap，内存不足时返回 null
     */

    public static Bitmap captureListScrollable(Activity context, ListView listView, int backgroundColor, View footer) {
        // Renders the rows the same way as captureListWithHeader but takes no header bitmap. The
        // footer view goes at the top and the rows follow it. An OutOfMemoryError anywhere in the
        // build is logged and turned into a null result.
        ListAdapter adapter = listView.getAdapter();
        int itemCount = adapter.getCount();
        int allItemHeight = 0;

        List<Bitmap> bmps = new ArrayList<Bitmap>();

        try {
            for (int i = 0; i < itemCount; i++) {

                View childView = adapter.getView(i, null, listView);
                childView.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
                childView.setDrawingCacheEnabled(true);
                childView.buildDrawingCache();
                if (childView.getDrawingCache() == null) {
                    /**
                     *  建立缓存失败则补救
                     */
                    Bitmap b = Bitmap.createBitmap(childView.getMeasuredWidth(), childView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(b);
                    childView.draw(c);
                    bmps.add(b);
                } else {
                    bmps.add(Bitmap.createBitmap(childView.getDrawingCache()));
                }
                allItemHeight += childView.getMeasuredHeight();
            }

            int totalHeight = allItemHeight + footer.getHeight();
            // The minimum height is the screen height minus the status bar height from
            // ScreenUtils, so a short list still fills the area below the status bar.
            totalHeight = Math.max(totalHeight, ScreenUtils.getScreenHeight(context) - ScreenUtils.getStatusBarHeight(context));

            Bitmap bmp = Bitmap.createBitmap(listView.getMeasuredWidth(), totalHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(backgroundColor);
            Paint paint = new Paint();
            Bitmap footerBitmap = captureView(footer);
            if (footerBitmap != null) {
                canvas.drawBitmap(footerBitmap, 0, 0, paint);
            }

            int iHeight = 0;
            for (int i = 0; i < bmps.size(); i++) {
                Bitmap bmp_i = bmps.get(i);
                if (bmp_i != null) {
                    canvas.drawBitmap(bmp_i, 0, iHeight + footer.getHeight(), paint);
                    iHeight += bmp_i.getHeight();
                    bmp_i.recycle();
                } else {
                    Log.e("ScreenShotUtils", "item" + i + "过长，无法获取Bitmap");
                }
            }

            return bmp;

        } catch (OutOfMemoryError error) {
            Log.e("getViewBitmap", error.toString());
            return null;
        }
    }

    /**
     * Returns null for a null view. Otherwise it returns a new bitmap of the view at its measured
     * size.
     */
    public static Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // From Honeycomb on, the view is re-measured at exactly its current width and height and
        // laid out where it already sits. Earlier levels measure without limits and lay out at the
        // origin, so there the view takes its natural size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
            view.layout((int) view.getX(), (int) view.getY(), (int) view.getX() + view.getMeasuredWidth(), (int) view.getY() + view.getMeasuredHeight());
        } else {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = view.getDrawingCache();
        Bitmap outBmp = null;
        if (bitmap != null) {
            // The measured-size region is cut from the cache, then caching is turned off and the
            // cache destroyed.
            outBmp = Bitmap.createBitmap(bitmap, 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.setDrawingCacheEnabled(false);
            view.destroyDrawingCache();
        } else {
            outBmp = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(outBmp);
            view.draw(c);
        }
        return outBmp;
    }


    /**
     * 将两个View拼接起来
     *
     * @param bottomView View0
     * @param topView    View1
     * @return Bitmap
     */
    public static Bitmap concatViews(View bottomView, View topView) {

        // topView is drawn at y 0 and bottomView below it, at topView's height. The width comes
        // from bottomView. RGB_565 has no alpha channel, so the result is opaque.
        Bitmap topBitmap = captureView(topView);
        Bitmap bottomBitmap = captureView(bottomView);
        Paint paint = new Paint();
        Bitmap finalBitmap = Bitmap.createBitmap(bottomView.getWidth(), topView.getHeight() + bottomView.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(finalBitmap);
        if (topBitmap != null) {
            canvas.drawBitmap(topBitmap, 0, 0, paint);
        }
        if (bottomBitmap != null) {
            canvas.drawBitmap(bottomBitmap, 0, topView.getHeight(), paint);
        }
        return finalBitmap;
    }


    /**
     * 截取屏幕顶部状态栏区域
     *
     * @param activity android.app.Activity
     * @return Bitmap
     */

    public static Bitmap captureStatusBar(Activity activity) {
        View rootView = activity.getWindow().getDecorView();
        rootView.buildDrawingCache();

        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        // The top of the visible display frame is where the app area begins, so it is used as the
        // status bar height. The strip from y 0 to that height, across the full screen width, is
        // cut from the decor cache.
        int statusBarHeight = rect.top;
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        rootView.setDrawingCacheEnabled(true);
        Bitmap bmpFull = rootView.getDrawingCache();

        Bitmap bmp = Bitmap.createBitmap(bmpFull, 0, 0, screenWidth, statusBarHeight);
        rootView.destroyDrawingCache();

        return bmp;
    }

}
