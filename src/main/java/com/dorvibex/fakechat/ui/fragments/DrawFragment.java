/*
 * Runs the rotate mode: the seek bar passes its progress straight to the activity's rotate panel
 * as an angle. Leaving goes through handleBack, which asks about saving only when the angle is not
 * 0. Saving swaps the activity's bitmap for the panel's result. Every exit ends in backToMain,
 * which hides the panel and shows the main image that MainMenuFragment hid on opening. All state
 * lives on the activity, which newInstance sets.
 */
package com.dorvibex.fakechat.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.activitys.PicEditActivity;
import com.dorvibex.fakechat.ui.views.CustomAlertDialog;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

/**
 * Rotate panel (page 4). The seek bar turns the picture in activity.rotatePanel by 0 to 360
 * degrees; MainMenuFragment hands the panel the current bitmap when it opens the mode.
 */
public class DrawFragment extends Fragment {
    private PicEditActivity activity;

    public static DrawFragment newInstance(PicEditActivity activity) {
        DrawFragment fragment = new DrawFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_rotate, null);
        rootView.findViewById(R.id.back_to_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        SeekBar angleBar = rootView.findViewById(R.id.rotate_bar);
        // Each opening starts unturned, so the page must not bring back the last angle.
        angleBar.setSaveEnabled(false);
        angleBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so programmatic progress changes turn the picture just
                // as drags do.
                activity.rotatePanel.rotate(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return rootView;
    }

    /**
     * An unturned picture leaves at once; otherwise the user is asked whether to save first.
     */
    public void handleBack() {
        // Only an angle of exactly 0 skips the question.
        if (activity.rotatePanel.getAngle() == 0) {
            backToMain();
            return;
        }
        CustomAlertDialog dialog = new CustomAlertDialog(activity);
        // Cancelling or tapping outside only closes the dialog and keeps rotate mode open.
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

    public void saveAndExit() {
        // This repeats handleBack's check, so saving an unturned picture neither replaces the
        // bitmap nor shows the toast.
        if (activity.rotatePanel.getAngle() != 0) {
            activity.replaceBitmap(activity.rotatePanel.getResult());
            Toast.makeText(activity, getString(R.string.save_options_successful), Toast.LENGTH_SHORT).show();
        }
        backToMain();
    }

    private void backToMain() {
        // Mode 0 and page 0 return to the main menu. Showing the main image again is needed
        // because opening this mode hid it, and showPrevious undoes the banner's showNext.
        activity.editMode = 0;
        activity.bottomGallery.setCurrentItem(0);
        activity.rotatePanel.setVisibility(View.GONE);
        activity.mainImage.setVisibility(View.VISIBLE);
        activity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        activity.mainImage.setScaleEnabled(true);
        activity.bannerFlipper.showPrevious();
        activity.titleView.setText(getString(R.string.edit));
    }
}
