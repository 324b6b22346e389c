// Stand-in replacement for the colour picker library (com.flask.colorpicker, not served): builds
// the dialog holding a ColorPickerView; OK hands the selected colour to the listener.
package com.flask.colorpicker.a;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.d;

public class a {
    private final Context context;
    private int initialColor;
    private int density;
    private d listener;

    private a(Context context) {
        this.context = context;
    }

    public static a a(Context context) {
        return new a(context);
    }

    public a a(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    // The wheel is always drawn as the flower type, the only one asked for.
    public a a(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public a b(int density) {
        this.density = density;
        return this;
    }

    public a a(d listener) {
        this.listener = listener;
        return this;
    }

    public AlertDialog a() {
        final ColorPickerView view = new ColorPickerView(context, density, initialColor);
        return new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.a(view.getSelectedColor());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
