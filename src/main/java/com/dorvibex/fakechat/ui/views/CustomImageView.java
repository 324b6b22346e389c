/*
 * Image view whose height is always derived from its measured width, giving roughly a 3:2
 * width-to-height shape.
 */
package com.dorvibex.fakechat.ui.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class CustomImageView extends AppCompatImageView {

    public CustomImageView(Context context) {
        this(context, null);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Integer division happens first. A width of 1080 gives 1080 / 3 * 2 = 720, while a width
        // of 100 gives 33 * 2 = 66 rather than 66.7.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() / 3 * 2);
    }
}
