/*
 * Filter panel of PicEditActivity. populateFilters makes one thumbnail for each name in a string
 * array by shrinking `activity.bitmap` and running the filter with that index. Indices below 12
 * use PhotoProcessing and the rest use ExtraFilters. Tapping a thumbnail shows the original for
 * index 0. For indices 1 to 11 it filters on a worker thread behind a progress dialog, and for
 * higher indices it filters directly on the UI thread. `currentBitmap` tracks what is on screen
 * and `filteredBitmap` holds the last filter output. Back compares `currentBitmap` with
 * `activity.bitmap`, and saving moves `filteredBitmap` into the activity.
 */
package com.dorvibex.fakechat.ui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.activitys.PicEditActivity;
import com.dorvibex.fakechat.ui.views.CustomAlertDialog;
import com.xinlan.imageeditlibrary.editimage.fliter.ExtraFilters;
import com.xinlan.imageeditlibrary.editimage.fliter.PhotoProcessing;
import com.xinlan.imageeditlibrary.editimage.view.FilterItemView;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

public class FilterFragment extends Fragment {

    public static final String TAG = FilterFragment.class.getName();
    private View rootView;
    private PicEditActivity activity;
    private View backButton;
    private LinearLayout filterGroup;
    /**
     * `currentBitmap` is what the main image shows. `filteredBitmap` is the latest filter result,
     * which saveAndExit commits.
     */
    private Bitmap currentBitmap, filteredBitmap;
    private String[] filterNames;
    /**
     * This holds the thread started by the latest tap on filter indices 1 to 11.
     */
    private Thread workerThread;
    private Dialog progressDialog;

    public static FilterFragment newInstance(PicEditActivity activity) {
        FilterFragment fragment = new FilterFragment();
        fragment.activity = activity;
        return fragment;
    }

    private void showSaveDialog() {
        CustomAlertDialog dialog = new CustomAlertDialog(activity);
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
                resetEditor();
            }
        });
        dialog.show();
    }

    private void populateFilters() {
        // The length of this array sets how many thumbnails are built and which indices exist.
        filterNames = getResources().getStringArray(R.array.fliters);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(10, 10, 10, 10);
        filterGroup.removeAllViews();

        Matrix matrix = new Matrix();
        // Example: a 1000x800 image is scaled by 0.4 to 400x320, and each thumbnail then halves
        // that to 200x160.
        matrix.setScale(0.4F, 0.4F);

        Bitmap filterBitmap = Bitmap.createBitmap(activity.bitmap, 0, 0, activity.bitmap.getWidth(), activity.bitmap.getHeight(), matrix, true);
        final int filterSize = filterNames.length;
        for (int i = 0; i < filterSize; i++) {
            FilterItemView itemView = new FilterItemView(activity);
            // Each filter gets its own scaled copy of the shared small image.
            Bitmap bitmap = Bitmap.createScaledBitmap(filterBitmap, filterBitmap.getWidth() / 2, filterBitmap.getHeight() / 2, true);
            // indices below 12 use PhotoProcessing, the rest use ExtraFilters
            Bitmap thumbnail = i < 12 ? PhotoProcessing.filterPhoto(bitmap, i) : ExtraFilters.filterPhoto(bitmap, i);
            itemView.setImgBitmap(thumbnail);
            itemView.setTypeName(filterNames[i]);
            filterGroup.addView(itemView, params);
            // The tag is the filter index that FilterClickListener reads, and the same index picks
            // the filter library.
            itemView.setTag(i);
            itemView.setOnClickListener(new FilterClickListener());
        }
    }

    public void handleBack() {
        // Same reference means either no filter was applied or the original was re-chosen, so no
        // prompt is shown.
        if (currentBitmap == activity.bitmap) {
            resetEditor();
            return;
        }
        showSaveDialog();
    }

    public void setCurrentBitmap(Bitmap currentBitmap) {
        this.currentBitmap = currentBitmap;
    }

    public void resetEditor() {
        activity.editMode = 0;
        // Syncing `currentBitmap` here makes the next handleBack treat the image as unchanged.
        currentBitmap = activity.bitmap;
        filteredBitmap = null;
        activity.mainImage.setImageBitmap(activity.bitmap);
        activity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        activity.mainImage.setScaleEnabled(true);
        activity.bottomGallery.setCurrentItem(0);
        activity.mainImage.setScaleEnabled(true);
        activity.bannerFlipper.showPrevious();
        activity.titleView.setText(getString(R.string.edit));
    }

    public void saveAndExit() {
        if (currentBitmap == activity.bitmap) {
            resetEditor();
            return;
        }
        // Commits the last filter output. resetEditor then makes `currentBitmap` match it.
        activity.bitmap = filteredBitmap;
        Toast.makeText(activity, getString(R.string.save_options_successful), Toast.LENGTH_SHORT).show();
        resetEditor();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        // This runs after onCreateView because it needs `filterGroup` and reads `activity.bitmap`.
        populateFilters();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_image_fliter, null);
        backButton = rootView.findViewById(R.id.back_to_main);
        filterGroup = rootView.findViewById(R.id.fliter_group);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Frees the last filter output, skipping it when it is absent or already recycled.
        if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
            filteredBitmap.recycle();
        }
        super.onDestroy();
    }

    private final class FilterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The Integer tag set in populateFilters is unboxed back to the filter index.
            final int index = (int) view.getTag();
            if (index == 0) {
                // Showing the original makes `currentBitmap` equal `activity.bitmap`, so back and
                // save treat it as unchanged.
                activity.mainImage.setImageBitmap(activity.bitmap);
                currentBitmap = activity.bitmap;
            } else if (index < 12) {
                progressDialog = activity.createProgressDialog(getActivity(), getResources().getString(R.string.applying_image), false);
                // The dialog stays up until the UI-thread callback below dismisses it.
                progressDialog.show();
                workerThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The filter works on a mutable RGB_565 copy, not on `activity.bitmap`
                        // itself.
                        Bitmap temp = activity.bitmap.copy(Bitmap.Config.RGB_565, true);
                        Bitmap bitmap = Bitmap.createBitmap(temp);
                        filteredBitmap = PhotoProcessing.filterPhoto(bitmap, index);
                        // The result is posted to the UI thread because the views and the dialog
                        // must be updated there.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                activity.mainImage.setImageBitmap(filteredBitmap);
                                currentBitmap = filteredBitmap;
                            }
                        });
                    }
                });
                workerThread.start();
            } else {
                // Indices from 12 upward are filtered on the UI thread, with no progress dialog.
                Bitmap temp = activity.bitmap.copy(Bitmap.Config.RGB_565, true);
                Bitmap bitmap = Bitmap.createBitmap(temp);
                filteredBitmap = ExtraFilters.filterPhoto(bitmap, index);
                activity.mainImage.setImageBitmap(filteredBitmap);
                currentBitmap = filteredBitmap;
            }
        }
    }
}
