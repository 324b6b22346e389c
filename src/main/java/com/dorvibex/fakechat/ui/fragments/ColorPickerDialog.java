/*
 * Runs the paint mode of the picture editor: a row of preset colours and a wheel picker both end
 * in selectColor, which passes the colour to the activity's paint view. Leaving goes through
 * handleBack, which returns at once or offers to save, and saving draws the strokes into a copy of
 * the activity's bitmap. Every way out ends in backToMain, which undoes what MainMenuFragment did
 * to open the mode. All state lives on the activity, which only newInstance sets.
 */
package com.dorvibex.fakechat.ui.fragments;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.activitys.PicEditActivity;
import com.dorvibex.fakechat.ui.adapter.ColorPanelAdapter;
import com.dorvibex.fakechat.ui.views.CustomAlertDialog;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.xinlan.imageeditlibrary.editimage.utils.Matrix3;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

/**
 * Paint panel (page 6), a Fragment despite its name. A row of colours for the strokes drawn on
 * activity.paintView; the row's last item opens the colour picker.
 */
public class ColorPickerDialog extends Fragment implements ColorPanelAdapter.ColorSelectListener {
    /**
     * Every value here has FF as its alpha byte, so each preset paints fully opaque.
     */
    private static final int[] COLORS = {Color.RED, 0xFFFF9800, Color.YELLOW, Color.GREEN, Color.BLUE, 0xFF9C27B0,
            Color.WHITE, Color.BLACK};
    private PicEditActivity activity;
    // Red, like a new paint view.
    private int color = Color.RED;

    public static ColorPickerDialog newInstance(PicEditActivity activity) {
        ColorPickerDialog fragment = new ColorPickerDialog();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_paint, null);
        // The panel's back button goes through handleBack, so strokes are not dropped without
        // asking.
        rootView.findViewById(R.id.back_to_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        RecyclerView colorList = rootView.findViewById(R.id.recyclerview);
        colorList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // This fragment is the listener, so a colour tap lands in onColorSelected and the picker
        // item lands in onMoreClick.
        colorList.setAdapter(new ColorPanelAdapter(this, COLORS, this));
        return rootView;
    }

    @Override
    public void onColorSelected(int position, int color) {
        selectColor(color);
    }

    @Override
    public void onMoreClick(int position) {
        ColorPickerDialogBuilder
                .with(getContext())
                .initialColor(color)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                        selectColor(selectedColor);
                    }
                })
                .build()
                .show();
    }

    private void selectColor(int selectedColor) {
        color = selectedColor;
        activity.paintView.setColor(color);
    }

    /**
     * Without strokes it leaves at once; otherwise the user is asked whether to save first.
     */
    public void handleBack() {
        if (activity.paintView.isEmpty()) {
            backToMain();
            return;
        }
        CustomAlertDialog dialog = new CustomAlertDialog(activity);
        // Cancelling or tapping outside only closes the dialog and stays in paint mode; only the
        // two buttons leave it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(android.R.string.dialog_alert_title);
        dialog.setMessage(getString(R.string.dialog_save_options));
        dialog.setPositiveButton(R.string.dialog_btn_save_before_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveAndExit();
            }
        });
        dialog.setNegativeButton(R.string.dialog_btn_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                backToMain();
            }
        });
        dialog.show();
    }

    /**
     * Draws the strokes into a copy of activity.bitmap, mapped from the screen to the bitmap by the
     * inverse of the main image's matrix, as TextEditFragment does with the text.
     */
    public void saveAndExit() {
        // saveAndExit is public and can be reached without handleBack's check; with no strokes the
        // bitmap is left alone and only backToMain runs.
        if (!activity.paintView.isEmpty()) {
            // The view matrix maps the bitmap onto the view, and its inverse maps the view-sized
            // paint layer back. Example: a matrix that scales by 2 and moves by (10, 20) puts
            // bitmap point (10, 10) at (30, 40), and the inverse brings a stroke at (30, 40) back
            // to (10, 10).
            float[] data = new float[9];
            activity.mainImage.getImageViewMatrix().getValues(data);
            Matrix matrix = new Matrix();
            matrix.setValues(new Matrix3(data).inverseMatrix().getValues());
            // The copy is mutable because a Canvas can only draw into a mutable bitmap.
            // activity.bitmap stays unchanged until replaceBitmap receives the copy.
            Bitmap bitmap = activity.bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bitmap);
            // The transform is set before drawing, so the paint bitmap placed at (0, 0) lands in
            // bitmap coordinates.
            canvas.concat(matrix);
            canvas.drawBitmap(activity.paintView.getPaintBitmap(), 0, 0, null);
            activity.replaceBitmap(bitmap);
            Toast.makeText(activity, getString(R.string.save_options_successful), Toast.LENGTH_SHORT).show();
        }
        backToMain();
    }

    private void backToMain() {
        // reset runs on every exit, saved or not, before the view is hidden. Mode 0 and page 0 are
        // the main menu, and showPrevious reverses the banner's showNext from opening.
        activity.editMode = 0;
        activity.bottomGallery.setCurrentItem(0);
        activity.paintView.reset();
        activity.paintView.setVisibility(View.GONE);
        activity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        activity.mainImage.setScaleEnabled(true);
        activity.bannerFlipper.showPrevious();
        activity.titleView.setText(getString(R.string.edit));
    }
}
