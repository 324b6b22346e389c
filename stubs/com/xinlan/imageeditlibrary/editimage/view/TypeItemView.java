// Stand-in replacement for the image editing library (com.xinlan.imageeditlibrary, not served):
// one item of the crop ratio row, an icon above its name (white unless set).
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TypeItemView extends LinearLayout {
    protected final ImageView icon;
    private final TextView name;

    public TypeItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        name = new TextView(context);
        name.setTextColor(Color.WHITE);
        name.setGravity(Gravity.CENTER);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        addView(icon, size, size);
        addView(name);
    }

    public void setTextColor(int color) {
        name.setTextColor(color);
    }

    public void setTypeName(String typeName) {
        name.setText(typeName);
    }

    public void setImageResource(int resId) {
        icon.setImageResource(resId);
    }
}
