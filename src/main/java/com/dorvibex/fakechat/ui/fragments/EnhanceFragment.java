/*
 * Brightness, contrast and saturation panel of PicEditActivity. `savedBitmap` holds the working
 * image, and the PhotoEnhance processor is built from it in onCreateView, so setSavedBitmap must
 * run before the view is created. The seek bar only records its value while dragging. On release,
 * the value goes to the processor for the active `mode`, and the rendered image is shown and
 * becomes `savedBitmap`. Back compares `savedBitmap` with `activity.bitmap` by reference. If they
 * match, the editor resets. Otherwise a dialog offers to commit the image into `activity.bitmap`
 * or discard it. The channel is chosen from the popup items or by the toggle buttons, which cycle
 * through the three channels.
 */
package com.dorvibex.fakechat.ui.fragments;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.activitys.PicEditActivity;
import com.dorvibex.fakechat.ui.views.CustomAlertDialog;
import com.xinlan.imageeditlibrary.editimage.fliter.PhotoEnhance;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

public class EnhanceFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = EnhanceFragment.class.getName();
    private PicEditActivity activity;
    private PhotoEnhance enhanceProcessor;
    /**
     * These are the last committed value of each channel. They are put back on the seek bar when
     * that channel is chosen again.
     */
    public int brightness, contrast, saturation;
    // mode: -1 none, 0 brightness, 1 contrast, 2 saturation
    private int progress, mode = 0;
    private PopupWindow popup;
    /**
     * `previewBitmap` is the processor's latest output, and `savedBitmap` is the image that back
     * and save compare against.
     */
    private Bitmap savedBitmap, previewBitmap;
    private View rootView;
    private View backButton;
    private View brightnessBtn;
    private View contrastBtn;
    private View saturationBtn;
    public SeekBar seekBar;
    public ViewFlipper flipper;
    private View popupView;

    public static EnhanceFragment newInstance(PicEditActivity activity) {
        EnhanceFragment fragment = new EnhanceFragment();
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

    /**
     * Same reference means no seek bar release has produced a new image since the last reset, so
     * no prompt is shown.
     */
    public void handleBack() {
        if (savedBitmap == activity.bitmap) {
            resetEditor();
            return;
        }
        showSaveDialog();
    }

    public void setSavedBitmap(Bitmap savedBitmap) {
        this.savedBitmap = savedBitmap;
    }

    public void showPopup() {
        // The popup view is measured once if it has not been laid out yet, so its natural height
        // is known before the first show.
        if (popupView.getMeasuredHeight() == 0) {
            popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        }
        // Example: with the gallery's top at screen y 1500 and a popup 200px high, the popup is
        // shown at y 1300.
        final int[] windowPos = new int[2];
        final int popupX = 0;
        final int popupHeight = popupView.getMeasuredHeight();
        activity.bottomGallery.getLocationOnScreen(windowPos);
        // place the popup directly above the bottom gallery
        popup.showAtLocation(activity.bottomGallery, Gravity.NO_GRAVITY, popupX, windowPos[1] - popupHeight);
    }

    public void saveAndExit() {
        if (savedBitmap == activity.bitmap) {
            resetEditor();
            return;
        }
        // Commits the adjusted image. resetEditor then sets `savedBitmap` to it again, so a later
        // back sees no change.
        activity.bitmap = savedBitmap;
        Toast.makeText(activity, getString(R.string.save_options_successful), Toast.LENGTH_SHORT).show();
        resetEditor();
    }

    public void resetEditor() {
        // Syncing `savedBitmap` here makes the next handleBack treat the image as unchanged.
        savedBitmap = activity.bitmap;
        previewBitmap = null;
        activity.editMode = 0;
        activity.mainImage.setImageBitmap(activity.bitmap);
        activity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        activity.mainImage.setScaleEnabled(true);
        activity.bottomGallery.setCurrentItem(0);
        activity.mainImage.setScaleEnabled(true);
        activity.bannerFlipper.showPrevious();
        // The popup exists only after onCreateView, hence the null check.
        if (popup != null) {
            popup.dismiss();
        }
        activity.titleView.setText(getString(R.string.edit));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views used below exist only after onCreateView, so the listeners are wired here.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        seekBar.setOnSeekBarChangeListener(new ProgressListener());
        brightnessBtn.setOnClickListener(new ToggleClickListener());
        contrastBtn.setOnClickListener(new ToggleClickListener());
        saturationBtn.setOnClickListener(new ToggleClickListener());
        activity.mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null) {
                    popup.dismiss();
                }
            }
        });

        popupView.findViewById(R.id.brightness).setOnClickListener(this);
        popupView.findViewById(R.id.contrast).setOnClickListener(this);
        popupView.findViewById(R.id.saturation).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Starting at -1 means an unknown id leaves no channel active, and onStopTrackingTouch
        // then does nothing.
        mode = -1;
        switch (v.getId()) {
            case R.id.brightness:
                // setProgress moves the bar to the stored value of this channel, so the next
                // release starts from it.
                seekBar.setProgress(brightness);
                mode = 0;
                break;
            case R.id.contrast:
                seekBar.setProgress(contrast);
                mode = 1;
                break;
            case R.id.saturation:
                seekBar.setProgress(saturation);
                mode = 2;
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_enhance, null);
        backButton = rootView.findViewById(R.id.back_to_main);
        brightnessBtn = rootView.findViewById(R.id.brightness_btn);
        contrastBtn = rootView.findViewById(R.id.contrast_btn);
        saturationBtn = rootView.findViewById(R.id.saturation_btn);
        seekBar = rootView.findViewById(R.id.enhance_seekbar);
        flipper = rootView.findViewById(R.id.enhance_flipper);
        flipper.setInAnimation(activity, R.anim.in_bottom_to_top);
        flipper.setOutAnimation(activity, R.anim.out_bottom_to_top);
        // The listener is attached later in onActivityCreated, so this initial 128 does not update
        // `progress`.
        seekBar.setProgress(128);
        mode = 0;
        // The processor is bound to the current `savedBitmap`. If setSavedBitmap has not run yet,
        // it receives null.
        enhanceProcessor = new PhotoEnhance(savedBitmap);
        popupView = LayoutInflater.from(activity).inflate(R.layout.view_enhance_item, null);
        // The background drawable lets the window be dismissed by outside touches.
        popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new BitmapDrawable());
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Frees the last preview, skipping it when it is absent or already recycled.
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
        }
        super.onDestroy();
    }

    private class ProgressListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only the value is recorded. No image work happens while the user drags.
            EnhanceFragment.this.progress = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Example: in mode 1, releasing at 200 sets `contrast` to 200, calls setContrast(200)
            // and renders handleImage(1). Mode -1 returns before any rendering.
            switch (mode) {
                case 0:
                    brightness = progress;
                    enhanceProcessor.setBrightness(progress);
                    break;
                case 1:
                    contrast = progress;
                    enhanceProcessor.setContrast(progress);
                    break;
                case 2:
                    saturation = progress;
                    enhanceProcessor.setSaturation(progress);
                    break;
                default: {
                    return;
                }
            }
            previewBitmap = enhanceProcessor.handleImage(mode);
            activity.mainImage.setImageBitmap(previewBitmap);
            // The preview becomes the working image, so handleBack now sees a change and offers to
            // save.
            savedBitmap = previewBitmap;
        }
    }

    private class ToggleClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each button advances the flipper and moves to the next channel in the cycle:
            // brightness goes to contrast, contrast to saturation and saturation to brightness.
            // The seek bar is set to that channel's stored value.
            mode = -1;
            if (v == brightnessBtn) {
                flipper.showNext();
                seekBar.setProgress(contrast);
                mode = 1;
            } else if (v == contrastBtn) {
                flipper.showNext();
                seekBar.setProgress(saturation);
                mode = 2;
            } else if (v == saturationBtn) {
                flipper.showNext();
                seekBar.setProgress(brightness);
                mode = 0;
            }
        }

    }

}
