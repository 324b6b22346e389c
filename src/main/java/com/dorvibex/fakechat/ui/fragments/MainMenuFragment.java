/*
 * Opens an edit mode from the main menu page. Each child of the layout is tagged with its mode
 * number. A tap sets the title, prepares the panel that mode uses, then records the mode on the
 * activity and moves the bottom pager and the banner forward. Each step here has a counterpart in
 * the mode's own backToMain, so a change on one side must be matched on the other.
 */
package com.dorvibex.fakechat.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.activitys.PicEditActivity;

/**
 * Page 0 of the editor: one entry per edit mode, in mode order, so child i opens mode i + 1. Each
 * entry opens its mode the inverse way of that mode's own close or reset method.
 */
public class MainMenuFragment extends Fragment implements View.OnClickListener {
    /**
     * The editor's title for each editMode.
     */
    private static final int[] TITLES = {R.string.edit, R.string.editor_sticker, R.string.editor_filter, R.string.editor_crop,
            R.string.editor_rotate, R.string.editor_text, R.string.editor_paint, R.string.editor_enhance};
    private PicEditActivity activity;

    public static MainMenuFragment newInstance(PicEditActivity activity) {
        MainMenuFragment fragment = new MainMenuFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_edit_main_menu, null);
        for (int i = 0; i < rootView.getChildCount(); i++) {
            // The first child gets 1, because 0 is the menu itself.
            rootView.getChildAt(i).setTag(i + 1);
            rootView.getChildAt(i).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Example: the fourth child carries tag 4, so the title becomes editor_rotate and case 4
        // runs before the pager moves to page 4.
        int mode = (Integer) v.getTag();
        activity.titleView.setText(getString(TITLES[mode]));
        if (mode == 5) {
            // The text fragment opens its own mode: editMode, page, banner and text layer.
            activity.textFragment.showTextEditor();
            return;
        }
        switch (mode) {
            case 1:
                // The sticker panel shows the current bitmap beneath the stickers, so the main
                // image is hidden while it is open.
                activity.stickerBottomImage.setImageBitmap(activity.bitmap);
                activity.stickerPanel.setVisibility(View.VISIBLE);
                activity.mainImage.setVisibility(View.GONE);
                break;
            case 2:
                activity.filterFragment.setCurrentBitmap(activity.bitmap);
                break;
            case 3:
                // CropFragment hands the crop panel the current bitmap when its page is built.
                activity.cropPanel.setVisibility(View.VISIBLE);
                break;
            case 4:
                activity.rotatePanel.setImageBitmap(activity.bitmap);
                activity.rotatePanel.setVisibility(View.VISIBLE);
                activity.mainImage.setVisibility(View.GONE);
                break;
            case 6:
                activity.paintView.setVisibility(View.VISIBLE);
                break;
            case 7:
                // Set before the page is built, because EnhanceFragment builds its processor from it.
                activity.enhanceFragment.setSavedBitmap(activity.bitmap);
                // All three values are reset together, so a new opening does not keep the last
                // session's values.
                activity.enhanceFragment.brightness = activity.enhanceFragment.contrast = activity.enhanceFragment.saturation = 128;
                break;
        }
        // These steps are shared by every mode except text. Zooming stays off until the mode's
        // backToMain turns it on again, and that method's showPrevious undoes this showNext.
        activity.editMode = mode;
        activity.mainImage.setScaleEnabled(false);
        activity.bottomGallery.setCurrentItem(mode);
        activity.bannerFlipper.showNext();
        if (mode == 7) {
            // The rebuilt page brings back the slider's last position; the new processor starts neutral.
            activity.enhanceFragment.seekBar.setProgress(128);
            activity.enhanceFragment.showPopup();
        }
    }
}
