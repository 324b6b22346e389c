/*
 * Shows a full-screen preview of a captured chat image under a mock status bar and above a mock
 * keyboard, and composes the three into one bitmap for saving or sharing. The owning activity
 * supplies the screenshot, background color and capture mode through newInstance. onCreateView
 * binds the views, and onStart sizes the window and slides in the menu. Choosing a phone model in
 * the status bar settings dialog calls showPrimaryKeyboard or showSecondaryKeyboard, which redraw
 * the activity's top bar onto the screenshot in place. The save, share and edit buttons record a
 * pending action before the storage check, and getEditedBitmap overrides the base dialog's hook to
 * stack the pieces.
 */
package com.dorvibex.fakechat.ui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.activitys.WeChatActivity;
import com.dorvibex.fakechat.util.ScreenShots;
import com.dorvibex.fakechat.util.ScreenUtils;
import com.dorvibex.fakechat.util.TimeUtils;

import java.util.Date;

public class ScreenshotPreviewFragment extends ImageSaveDialog implements View.OnClickListener {
    /**
     * Fills both the root layout and the composed bitmap's canvas, so any area the three parts do
     * not cover shows this color.
     */
    private int backgroundColor;
    /**
     * Tracks whether toggleMenu last slid the menu off to the right; it starts false, with the
     * menu in place.
     */
    private boolean menuHidden;
    private WeChatActivity activity;
    public RelativeLayout rootLayout;
    public RelativeLayout statusBarLayout;
    public LinearLayout primaryKeyboardLayout;
    public LinearLayout secondaryKeyboardLayout;
    public ImageView screenShotView;
    private LinearLayout menuLayout;
    public Bitmap screenshotBitmap;
    public Bitmap statusBarBitmap;
    private TextView timeText;
    private FrameLayout keyboardContainer;
    /**
     * Zero makes getEditedBitmap use the full screen height; any other value sizes the output to
     * exactly the three stacked parts.
     */
    private int captureMode;
    /**
     * Set by onClick to 0 for save, 1 for share or 2 for edit, and replayed by
     * performPendingAction.
     */
    private int pendingAction;

    /**
     * The bitmap must be mutable, because the keyboard switches draw onto it through a Canvas.
     */
    public static ScreenshotPreviewFragment newInstance(WeChatActivity activity, Bitmap bitmap, int backgroundColor, int captureMode) {
        ScreenshotPreviewFragment fragment = new ScreenshotPreviewFragment();
        fragment.activity = activity;
        fragment.screenshotBitmap = bitmap;
        fragment.backgroundColor = backgroundColor;
        fragment.captureMode = captureMode;
        return fragment;
    }

    private void toggleMenu() {
        // While menuHidden is false, the menu slides right by its own width. The next toggle brings
        // it back to 0.
        menuLayout.animate().translationX(menuHidden ? 0 : menuLayout.getWidth()).setInterpolator(new DecelerateInterpolator(2)).start();
        menuHidden = !menuHidden;
    }

    // Stacks the status bar, the screenshot and the keyboard into a single bitmap
    @Override
    public Bitmap getEditedBitmap() {
        // Width comes from the screenshot alone, so any part of a wider status bar or keyboard
        // capture is cut off at the right edge.
        statusBarBitmap = ScreenShots.captureView(statusBarLayout);
        int width = screenshotBitmap.getWidth();
        // Example with a non-zero mode: a 60 px status bar, a 1500 px screenshot and a 600 px
        // keyboard give a 2160 px bitmap. With mode 0 on a 1920 px screen, the keyboard is drawn
        // from y 1320, over the lower part of the screenshot.
        int height = captureMode == 0 ? ScreenUtils.getScreenHeight(activity) : statusBarBitmap.getHeight() + screenshotBitmap.getHeight() + keyboardContainer.getHeight();
        // RGB_565 has no alpha channel; painting the background first gives every pixel a defined
        // color.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        if (statusBarBitmap != null) {
            canvas.drawBitmap(statusBarBitmap, 0, 0, paint);
        }
        // The screenshot starts right under the status bar, or at the top when no status bar
        // capture was produced.
        canvas.drawBitmap(screenshotBitmap, 0, statusBarBitmap != null ? statusBarBitmap.getHeight() : 0, paint);
        Bitmap keyboardBitmap = ScreenShots.captureView(keyboardContainer);
        if (keyboardBitmap != null) {
            // The keyboard is pinned to the bottom edge rather than placed after the screenshot;
            // the two only line up exactly in the summed-height mode.
            canvas.drawBitmap(keyboardBitmap, 0, height - keyboardBitmap.getHeight(), paint);
        }
        // The composite replaces the source bitmap, so later keyboard switches and pending actions
        // work on the stacked image.
        screenshotBitmap = bitmap;
        return screenshotBitmap;
    }

    /**
     * Swaps to the second keyboard and the activity's alternate top bar, captures that top bar and
     * paints it over the top-left of the screenshot in place, then refreshes the image view. The
     * pixels that were there are overwritten, not kept.
     */
    public void showSecondaryKeyboard() {
        primaryKeyboardLayout.setVisibility(View.GONE);
        secondaryKeyboardLayout.setVisibility(View.VISIBLE);
        activity.topLayout1.setVisibility(View.VISIBLE);
        activity.topLayout0.setVisibility(View.GONE);
        Bitmap bitmap = ScreenShots.captureView(activity.getTopLayout());
        if (bitmap != null) {
            Canvas canvas = new Canvas(screenshotBitmap);
            canvas.drawBitmap(bitmap, 0, 0, new Paint());
        }
        screenShotView.setImageBitmap(screenshotBitmap);
    }

    /**
     * Mirror of showSecondaryKeyboard that restores the first keyboard and top bar, the same pair
     * the dismiss listener in onStart restores.
     */
    public void showPrimaryKeyboard() {
        primaryKeyboardLayout.setVisibility(View.VISIBLE);
        secondaryKeyboardLayout.setVisibility(View.GONE);
        activity.topLayout0.setVisibility(View.VISIBLE);
        activity.topLayout1.setVisibility(View.GONE);
        Bitmap bitmap = ScreenShots.captureView(activity.getTopLayout());
        if (bitmap != null) {
            Canvas canvas = new Canvas(screenshotBitmap);
            canvas.drawBitmap(bitmap, 0, 0, new Paint());
        }
        screenShotView.setImageBitmap(screenshotBitmap);
    }

    /**
     * Repeats the call onClick would have made for the recorded action; any value other than 0, 1
     * or 2 does nothing.
     */
    public void performPendingAction() {
        switch (pendingAction) {
            case 0:
                saveAndOpen(screenshotBitmap, false);
                break;
            case 1:
                saveAndShare(screenshotBitmap);
                break;
            case 2:
                saveAndOpen(screenshotBitmap, true);
        }
    }

    @Override
    public int getTheme() {
        return R.style.FullScreenDialogAnimation;
    }

    @Override
    public void onClick(View view) {
        // Each storage button records pendingAction before calling the permission check with 105.
        // When the check returns false, nothing runs now and the recorded action waits for
        // performPendingAction.
        switch (view.getId()) {
            case R.id.back:
                dismiss();
                break;
            case R.id.edit:
                pendingAction = 2;
                if (activity.checkStoragePermission(105)) {
                    saveAndOpen(screenshotBitmap, true);
                }
                break;
            case R.id.iv_status:
                // Opens the status bar settings dialog, whose finish button replaces the content
                // of this preview's status bar with a snapshot.
                StatusBarSettingFragment.newInstance(activity).show(activity.getFragmentManager(), "StatusBarSettingFragment");
                break;
            case R.id.save:
                pendingAction = 0;
                if (activity.checkStoragePermission(105)) {
                    saveAndOpen(screenshotBitmap, false);
                }
                break;
            case R.id.share:
                pendingAction = 1;
                if (activity.checkStoragePermission(105)) {
                    saveAndShare(screenshotBitmap);
                }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_screenshot_preview, container, false);
        rootLayout = view.findViewById(R.id.root_layout);
        statusBarLayout = view.findViewById(R.id.status_bar_layout);
        // The strip is resized to the device's system status bar height, so the composed image
        // gets a bar of the same height.
        if (statusBarLayout != null) {
            ViewGroup.LayoutParams layoutParams = statusBarLayout.getLayoutParams();
            layoutParams.height = ScreenUtils.getStatusBarHeight(getActivity());
            statusBarLayout.setLayoutParams(layoutParams);
        }
        timeText = view.findViewById(R.id.time);
        // The clock shows the current time as HH:mm when the view is created and is not updated
        // afterwards.
        String timeStr = TimeUtils.formatDate(new Date(), "HH:mm");
        timeText.setText(timeStr);
        screenShotView = view.findViewById(R.id.iv_screen_shot);
        screenShotView.setImageBitmap(screenshotBitmap);
        menuLayout = view.findViewById(R.id.menu_layout);
        keyboardContainer = view.findViewById(R.id.keyboardlayout);
        primaryKeyboardLayout = view.findViewById(R.id.keyboardlayout1);
        secondaryKeyboardLayout = view.findViewById(R.id.keyboardlayout2);
        keyboardContainer.setVisibility(View.VISIBLE);
        rootLayout.setBackgroundColor(backgroundColor);
        view.findViewById(R.id.save).setOnClickListener(this);
        view.findViewById(R.id.share).setOnClickListener(this);
        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.iv_status).setOnClickListener(this);
        view.findViewById(R.id.edit).setOnClickListener(this);
        // Touching the screenshot toggles the menu; returning false leaves the event unconsumed.
        screenShotView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                toggleMenu();
                return false;
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            // Bottom gravity and a MATCH_PARENT layout make the dialog window fill the screen.
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // On dismiss, the activity's first top bar is made visible again, undoing any switch
            // made by showSecondaryKeyboard.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    activity.topLayout0.setVisibility(View.VISIBLE);
                    activity.topLayout1.setVisibility(View.GONE);
                    // The dialog fragment's own dismiss handling, which this listener replaces.
                    ScreenshotPreviewFragment.this.onDismiss(dialog);
                }
            });
        }
        // The menu slides in each time the dialog starts.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_left_to_right);
        menuLayout.setAnimation(animation);
        menuLayout.setVisibility(View.VISIBLE);
    }
}
