/*
 * Drives the sticker step of the image editor, working directly on views and fields owned by the
 * editor activity. showEmojiFolder fills a popup grid with the asset paths of one folder, and
 * tapping a grid item decodes that asset and adds it as a sticker to the activity's sticker panel.
 * saveAndClose flattens the stickers into a new bitmap that replaces the activity's image, and
 * closeStickerPanel restores the editor's normal state. The back button goes through handleBack,
 * which asks about saving only when stickers exist.
 */
package com.dorvibex.fakechat.ui.fragments;

import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.activitys.PicEditActivity;
import com.dorvibex.fakechat.ui.adapter.EmojiAdapter;
import com.dorvibex.fakechat.ui.adapter.StickerTypeAdapter;
import com.dorvibex.fakechat.ui.views.CustomAlertDialog;
import com.xinlan.imageeditlibrary.editimage.sticker.DrawableSticker;
import com.xinlan.imageeditlibrary.editimage.sticker.Sticker;
import com.xinlan.imageeditlibrary.editimage.sticker.StickerView;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StickerFragment extends Fragment {
    private View rootView;
    private PicEditActivity activity;
    private StickerView stickerView;
    private ViewFlipper flipper;
    private View backToMainButton;
    private RecyclerView stickersTypeList;
    private PopupWindow emojiPopup;
    private View emojiPopupView;
    private GridView emojiGrid;
    private EmojiAdapter emojiAdapter;
    /**
     * Shared with the emoji adapter: showEmojiFolder refills this same list, and grid clicks index
     * into it.
     */
    private List<String> emojiPaths = new ArrayList<>();

    public static StickerFragment newInstance(PicEditActivity activity) {
        StickerFragment fragment = new StickerFragment();
        fragment.activity = activity;
        return fragment;
    }

    /**
     * Returns null when the asset cannot be opened or decoded; the error is only printed.
     */
    private Bitmap loadAssetBitmap(String path) {
        AssetManager am = getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream is = am.open(path);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Save runs saveAndClose; exit runs closeStickerPanel without flattening the stickers into the
     * image.
     */
    private void showExitDialog() {
        CustomAlertDialog dialog = new CustomAlertDialog(activity);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(android.R.string.dialog_alert_title);
        dialog.setMessage(getString(R.string.dialog_save_options));
        dialog.setPositiveButton(R.string.dialog_btn_save_before_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveAndClose();
            }
        });
        dialog.setNegativeButton(R.string.dialog_btn_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeStickerPanel();
            }
        });
        dialog.show();
    }

    public StickerView getStickerView() {
        return stickerView;
    }

    public void showEmojiFolder(String folder) {
        // The popup is measured once before its first layout, because its height is needed to
        // place it.
        if (emojiPopupView.getMeasuredHeight() == 0) {
            emojiPopupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            emojiPopupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        }
        // Show the popup just above the bottom gallery
        int[] position = new int[2];
        activity.bottomGallery.getLocationOnScreen(position);
        // Example: a gallery top at y 1700 and a 400 px popup place the popup's top at y 1300.
        emojiPopup.showAtLocation(activity.bottomGallery, Gravity.NO_GRAVITY, 0, position[1] - emojiPopupView.getMeasuredHeight());
        // The list is cleared before reading, so a folder that cannot be listed leaves the grid
        // empty rather than showing the previous folder.
        emojiPaths.clear();
        try {
            String[] files = activity.getAssets().list(folder);
            for (String file : files) {
                // Each entry is built as folder, separator and file name, the relative path that
                // loadAssetBitmap passes to AssetManager.open.
                emojiPaths.add(folder + File.separator + file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The popup is already showing; this notify makes the grid pick up the refilled list.
        emojiAdapter.notifyDataSetChanged();
    }

    public void handleBack() {
        // An empty panel closes without asking; otherwise the user chooses between saving and
        // leaving.
        if (stickerView.isNoneSticker()) {
            closeStickerPanel();
        } else {
            showExitDialog();
        }
    }

    public void addStickerFromAsset(String path) {
        Bitmap bitmap = loadAssetBitmap(path);
        BitmapDrawable d = new BitmapDrawable(getResources(), bitmap);
        stickerView.addSticker(new DrawableSticker(d));
    }

    /**
     * Undoes sticker mode on the activity: edit mode 0, the gallery on its first page, the sticker
     * view hidden and the main image shown. The banner flipper steps back one view, the edit title
     * returns, and zoom is re-enabled at fit-to-screen. Stickers are hidden here, not removed.
     */
    public void closeStickerPanel() {
        if (emojiPopup != null) {
            emojiPopup.dismiss();
        }
        activity.editMode = 0;
        activity.bottomGallery.setCurrentItem(0);
        stickerView.setVisibility(View.GONE);
        activity.mainImage.setVisibility(View.VISIBLE);
        activity.bannerFlipper.showPrevious();
        activity.titleView.setText(getString(R.string.edit));
        activity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        activity.mainImage.setScaleEnabled(true);
    }

    public void saveAndClose() {
        // With no stickers there is nothing to flatten.
        if (stickerView.isNoneSticker()) {
            closeStickerPanel();
        } else {
            Bitmap newBitmap = stickerView.createBitmap();
            // A null result leaves the panel open and the image unchanged.
            if (newBitmap != null) {
                // The old bitmap is recycled before its reference is replaced; the isRecycled
                // check keeps an already freed bitmap from being recycled again.
                if (activity.bitmap != null && !activity.bitmap.isRecycled()) {
                    activity.bitmap.recycle();
                }
                activity.bitmap = newBitmap;
                activity.stickerBottomImage.setImageBitmap(activity.bitmap);
                activity.mainImage.setImageBitmap(activity.bitmap);
                // Stickers are removed after flattening, so they are not drawn a second time over
                // the image that now contains them.
                stickerView.removeAllStickers();
                Toast.makeText(activity, getString(R.string.save_options_successful), Toast.LENGTH_SHORT).show();
                closeStickerPanel();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        // Runs after onCreateView, which has set backToMainButton and stickerView.
        backToMainButton.setOnClickListener(new BackClickListener());
        // Tapping the bottom image, adding a sticker or deleting one each closes the emoji popup.
        activity.stickerBottomImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emojiPopup != null) {
                    emojiPopup.dismiss();
                }
            }
        });
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                if (emojiPopup != null) {
                    emojiPopup.dismiss();
                }
            }

            @Override
            public void onStickerClicked(Sticker sticker) {

            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                if (emojiPopup != null) {
                    emojiPopup.dismiss();
                }
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_image_sticker_type, null);
        // The sticker view is the activity's panel, so stickers land on the editor's image area
        // while this fragment holds only the controls.
        stickerView = activity.stickerPanel;
        flipper = rootView.findViewById(R.id.flipper);
        flipper.setInAnimation(activity, R.anim.in_bottom_to_top);
        flipper.setOutAnimation(activity, R.anim.out_bottom_to_top);
        backToMainButton = rootView.findViewById(R.id.back_to_main);
        stickersTypeList = rootView.findViewById(R.id.stickers_type_list);
        stickersTypeList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickersTypeList.setLayoutManager(layoutManager);
        stickersTypeList.setAdapter(new StickerTypeAdapter(this));
        // Default icons, unlocked editing and the constrained setting are applied to the shared
        // panel each time this view is created.
        stickerView.configDefaultIcons();
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        emojiPopupView = LayoutInflater.from(activity).inflate(R.layout.view_show_emoji_list, null);
        // The popup spans the screen width and wraps its content height; showEmojiFolder measures
        // it to place it.
        emojiPopup = new PopupWindow(emojiPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emojiGrid = emojiPopupView.findViewById(R.id.gridview);
        // The adapter and the click handler share emojiPaths, so a click position maps straight to
        // an asset path.
        emojiAdapter = new EmojiAdapter(activity, emojiPaths);
        emojiPopup.setBackgroundDrawable(new BitmapDrawable());
        emojiGrid.setAdapter(emojiAdapter);
        emojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addStickerFromAsset(emojiPaths.get(position));
            }
        });
        return rootView;
    }

    /**
     * Routes the back button through handleBack.
     */
    private final class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            handleBack();
        }
    }
}
