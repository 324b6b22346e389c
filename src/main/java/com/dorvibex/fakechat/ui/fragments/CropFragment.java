/*
 * Cropping panel of PicEditActivity. newInstance stores the activity and its crop view.
 * onCreateView fits `activity.bitmap` to the work space, loads it into the crop view in free mode
 * and builds a row of ratio buttons from the static ratio table. Tapping a ratio highlights it and
 * locks or frees the crop box. applyCrop swaps the cropped result into `activity.bitmap`,
 * recycling the old image. hideCropPanel restores the main editing screen, and back uses it to
 * leave without cropping.
 */
package com.dorvibex.fakechat.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.xinlan.imageeditlibrary.editimage.crop.CropImageView;
import com.xinlan.imageeditlibrary.editimage.model.RatioItem;
import com.xinlan.imageeditlibrary.editimage.utils.BitmapFitter;
import com.xinlan.imageeditlibrary.editimage.view.TypeItemView;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;
import java.util.List;

public class CropFragment extends Fragment {

    public static final String TAG = CropFragment.class.getName();
    private PicEditActivity activity;
    /**
     * This table is shared by all instances. Entry i lines up with `ratioIcons[i]` and
     * `ratioNames[i]`, and there are six of each.
     */
    private static List<RatioItem> aspectRatios = new ArrayList<RatioItem>();
    /**
     * These are static fields assigned in the static block. They are used to tint the label of the
     * chosen ratio versus the other labels.
     */
    public static int selectedColor, normalColor;
    private List<TypeItemView> ratioViews = new ArrayList<>();
    private RatioClickListener ratioClickListener = new RatioClickListener();
    private int[] ratioIcons = new int[]{R.drawable.crop_free, R.drawable.crop_1_1, R.drawable.crop_3_4,
            R.drawable.crop_4_3, R.drawable.crop_9_16, R.drawable.crop_16_9};
    /**
     * Entry 0 is empty because initRatioList takes the free-crop label from a string resource
     * instead.
     */
    private String[] ratioNames = new String[]{"", "1:1", "3:4", "4:3", "9:16", "16:9"};
    private View rootView;
    private View backButton;
    private LinearLayout ratioGroup;
    public CropImageView cropView;
    public TypeItemView selectedItem;

    static {
        // width/height pairs; -1 means free cropping
        aspectRatios.add(new RatioItem(-1, -1));
        // Only the proportion matters: 10:10 is 1:1 and 90:160 is 9:16.
        aspectRatios.add(new RatioItem(10, 10));
        aspectRatios.add(new RatioItem(30, 40));
        aspectRatios.add(new RatioItem(40, 30));
        aspectRatios.add(new RatioItem(90, 160));
        aspectRatios.add(new RatioItem(160, 90));

        // Yellow marks the selected ratio, white the rest.
        selectedColor = Color.YELLOW;
        normalColor = Color.WHITE;
    }

    /**
     * `activity` and `cropView` are set only here, so the fragment must be created through this
     * method.
     */
    public static CropFragment newInstance(PicEditActivity activity) {
        CropFragment fragment = new CropFragment();
        fragment.activity = activity;
        fragment.cropView = activity.cropPanel;
        return fragment;
    }

    private void initRatioList() {
        // The row is cleared before rebuilding so buttons are not duplicated when the view is
        // recreated.
        ratioGroup.removeAllViews();
        final int size = aspectRatios.size();
        // One params object is shared by every button, giving each a 20px margin on both sides.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = 20;
        params.rightMargin = 20;
        for (int i = 0; i < size; i++) {
            TypeItemView itemView = new TypeItemView(activity);
            itemView.setTextColor(normalColor);
            if (i == 0) {
                itemView.setTypeName(getString(R.string.crop_free));
            } else {
                itemView.setTypeName(ratioNames[i]);
            }
            itemView.setImageResource(ratioIcons[i]);
            ratioViews.add(itemView);
            ratioGroup.addView(itemView, params);
            // The RatioItem set a few lines below replaces this Integer tag, and
            // RatioClickListener casts the tag to RatioItem.
            itemView.setTag(i);
            if (i == 0) {
                selectedItem = itemView;
            }
            // This writes the index into the shared static item, and every rebuild writes the same
            // value.
            aspectRatios.get(i).setIndex(i);
            itemView.setTag(aspectRatios.get(i));
            itemView.setOnClickListener(ratioClickListener);
        }
        // Free crop starts highlighted, which matches the onCreateView call
        // setFixedAspectRatio(false).
        selectedItem.setTextColor(selectedColor);
    }

    /**
     * Leaves the crop panel without touching `activity.bitmap`. It resets the edit mode to 0,
     * hides the crop view, restores fit-to-screen zoom and gallery page 0, removes the highlight,
     * flips the banner back and restores the title.
     */
    public void hideCropPanel() {
        activity.editMode = 0;
        cropView.setVisibility(View.GONE);
        activity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        activity.mainImage.setScaleEnabled(true);
        activity.bottomGallery.setCurrentItem(0);
        if (selectedItem != null) {
            selectedItem.setTextColor(normalColor);
        }
        activity.bannerFlipper.showPrevious();
        activity.titleView.setText(getString(R.string.edit));
    }

    public void applyCrop() {
        // If the crop view returns null, nothing changes and the panel stays open.
        Bitmap cropped = cropView.getCroppedImage();
        if (cropped != null) {
            // The old image is recycled to free its pixels. The isRecycled check avoids recycling
            // it twice.
            if (activity.bitmap != null && !activity.bitmap.isRecycled()) {
                activity.bitmap.recycle();
            }
            activity.bitmap = cropped;
            activity.mainImage.setImageBitmap(activity.bitmap);
            activity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            Toast.makeText(activity, getString(R.string.save_options_successful), Toast.LENGTH_SHORT).show();
            hideCropPanel();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already created `backButton` by the time this lifecycle callback runs.
        backButton.setOnClickListener(new BackClickListener());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_image_crop, null);
        backButton = rootView.findViewById(R.id.back_to_main);
        ratioGroup = rootView.findViewById(R.id.ratio_list_group);
        BitmapFitter bitmapFitter = new BitmapFitter(activity);
        // Only the fitted copy goes into the crop panel. `activity.bitmap` stays untouched until
        // applyCrop.
        Bitmap bitmap = bitmapFitter.fitToView(activity.bitmap, activity.workSpace);
        activity.cropPanel.setImageBitmap(bitmap);
        activity.cropPanel.setGuidelines(1);
        activity.cropPanel.setFixedAspectRatio(false);
        initRatioList();
        return rootView;
    }

    private final class RatioClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            final TypeItemView newSelect = (TypeItemView) v;
            // Unhighlights the old choice before switching. For example, tapping "16:9" gets
            // RatioItem(160, 90), so the box is locked at 160:90.
            selectedItem.setTextColor(normalColor);
            RatioItem ratio = (RatioItem) v.getTag();
            selectedItem = newSelect;
            selectedItem.setTextColor(selectedColor);
            // -1 is the free-crop marker from the static table. Any other entry locks the crop box
            // before cropView.setAspectRatio receives its two values.
            if (ratio.getWidth() == -1) {
                cropView.setFixedAspectRatio(false);
            } else {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(ratio.getWidth(), ratio.getHeight());
            }
        }

    }

    private final class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Back only hides the panel, so any crop box change is dropped.
            hideCropPanel();
        }

    }
}
