/*
 * Lets the user fill in a post template and save it as an image. onCreate inflates the layout id
 * passed as "intent_layout_id" and wires up the template's image, its text fields and a help hint.
 * The hint hides on the first tap or focus, or after ten seconds. Tapping the image starts a pick,
 * which goes through startCrop and UCrop before Glide loads it into the image view. The finish
 * button clears focus, checks the storage permission and captures the template to a bitmap;
 * saveScreenshot writes the bitmap off the main thread, then opens PicPreviewActivity and
 * finishes.
 */
package com.dorvibex.fakechat.ui.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.util.AsyncTaskUtils;
import com.dorvibex.fakechat.util.BitmapUtils;
import com.dorvibex.fakechat.util.ScreenShots;
import com.dorvibex.fakechat.util.ScreenUtils;
import com.mvtrail.ad.a.c;
import com.mvtrail.ad.d;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * @描述 用来制作自定义p图
 */
public class PostMakerActivity extends ImagePickActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private c bannerAd;
    private ViewGroup contentLayout;
    private EditText contentEdit;
    private EditText titleEdit;
    private EditText subtitleEdit;
    private ImageView contentImage;
    private InputMethodManager inputMethodManager;
    private RelativeLayout mainContent;
    private TextView helpView;
    /**
     * Message 0 hides the help hint; onCreate posts it with a ten-second delay.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    helpView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_maker);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Without the extra, the first body template is used.
        int layoutId = getIntent().getIntExtra("intent_layout_id", R.layout.layout_body0);
        LinearLayout container = findViewById(R.id.container);
        helpView = findViewById(R.id.tv_help);
        mainContent = findViewById(R.id.main_content);
        // With a non-null root, View.inflate attaches the template to container and returns
        // container itself, so the lookups below search the template's views.
        View root = View.inflate(container.getContext(), layoutId, container);

        contentImage = root.findViewById(R.id.iv_content);
        contentEdit = root.findViewById(R.id.et_content);
        titleEdit = root.findViewById(R.id.et_title);
        subtitleEdit = root.findViewById(R.id.et_sbtitle);
        contentLayout = root.findViewById(R.id.content_layout);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.iv_finish).setOnClickListener(this);
        // While the hint is showing, a tap only dismisses it and flashes the keyboard; only a
        // later tap opens the picker, whose result arrives in onActivityResult.
        contentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helpView.getVisibility() == View.VISIBLE) {  //如果输入帮助还在
                    helpView.setVisibility(View.GONE);
                    flashSoftInput();
                } else {
                    pickImage();
                }
            }
        });
        // findViewById gives null when the chosen template lacks a title or subtitle, so these two
        // are guarded everywhere. The image, content field and content layout are used unguarded,
        // so every template must have them.
        if (titleEdit != null) {
            titleEdit.setOnFocusChangeListener(this);
        }
        if (subtitleEdit != null) {
            subtitleEdit.setOnFocusChangeListener(this);
        }
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.e("PostMakerActivity", "" + hasFocus);
                if (hasFocus && helpView.getVisibility() == View.VISIBLE)
                    helpView.setVisibility(View.GONE);
            }
        });
        handler.sendEmptyMessageDelayed(0, 10000);
        mainContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the background clears focus and hides the hint and the keyboard;
                // returning false leaves the event unconsumed.
                clearFocusAll();
                if (helpView.getVisibility() == View.VISIBLE) {
                    helpView.setVisibility(View.GONE);
                }
                hideKeyboard();
                return false;
            }
        });
        //banner广告
        bannerAd = d.a().a(this);
        // The banner must be set here, because onResume, onStop and onDestroy use it without null
        // checks.
        bannerAd.a(getAdUnitId());
        LinearLayout adBannerLayout = findViewById(R.id.layout_bannerView);
        adBannerLayout.addView(bannerAd);
    }

    /**
     * Focus moves to the template layout first, then each text field is cleared, so no field is
     * left focused before capture or after a background tap.
     */
    private void clearFocusAll() {
        contentLayout.requestFocus();
        contentEdit.clearFocus();
        if (titleEdit != null) {
            titleEdit.clearFocus();
        }
        if (subtitleEdit != null) {
            subtitleEdit.clearFocus();
        }
    }

    /**
     * 闪现输入法
     */
    private void flashSoftInput() {
        // The keyboard is hidden again right after it is shown.
        inputMethodManager.showSoftInput(contentLayout, InputMethodManager.SHOW_FORCED);
        inputMethodManager.hideSoftInputFromWindow(contentLayout.getWindowToken(), 0);
    }

    /**
     * Crops to the image view's own shape. Once the view is laid out, its pixel size is both the
     * aspect ratio and the maximum output: a 900x600 view gives a 3:2 crop of at most 900x600.
     * Before layout, when the width or height is 0, a 300x200 dp box is used instead. The result
     * is written to the cache directory and returns under UCrop.REQUEST_CROP.
     */
    @Override
    protected void startCrop(@NonNull Uri uri) {
        int maxWidth, maxHeight;
        if (contentImage != null && contentImage.getWidth() != 0 && contentImage.getHeight() != 0) {
            maxWidth = contentImage.getWidth();
            maxHeight = contentImage.getHeight();
        } else {
            maxWidth = ScreenUtils.dpToPx(this, 300.0F);
            maxHeight = ScreenUtils.dpToPx(this, 200.0F);
        }

        String destinationFileName = BitmapUtils.createTimestampedName("jpg");
        UCrop.Options options = new UCrop.Options();
        options.setMaxBitmapSize(1024);
        UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)))
                .withAspectRatio(maxWidth, maxHeight)
                .withMaxResultSize(maxWidth, maxHeight)
                .withOptions(options)
                .start(PostMakerActivity.this);
    }


    /**
     * Captures the whole template layout, fields and image included; a null capture saves nothing
     * and shows no message.
     */
    @Override
    public void onStoragePermissionGranted() {
        Bitmap bitmap = ScreenShots.captureView(contentLayout);
        if (bitmap != null)
            saveScreenshot(bitmap);
    }

    /**
     * Saves under a timestamped JPEG name in the pictures directory, doing the write in the
     * background while a progress dialog is shown.
     */
    public void saveScreenshot(final Bitmap bitmap) {
        final String fileName = BitmapUtils.createTimestampedName("jpg");
        final File file = new File(BitmapUtils.getPicturesDirectory(), fileName);
        final Dialog progressDialog = createProgressDialog(this,
                getResources().getString(R.string.saving_image), false);
        AsyncTaskUtils.executeParallel(
                new AsyncTask<Object, Object, Object>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        progressDialog.show();
                    }

                    @Override
                    protected Object doInBackground(Object... params) {
                        return BitmapUtils.saveBitmapToFile(bitmap, file.getPath());
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        // The result of saveBitmapToFile is read as a Boolean. On failure the
                        // dialog closes and the user stays on this screen.
                        if (!(Boolean) o) {
                            progressDialog.dismiss();
                            Toast.makeText(PostMakerActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // On success the file is added to the gallery and its path goes to
                        // PicPreviewActivity; this activity then finishes, so back does not return
                        // to the editor.
                        BitmapUtils.addImageToGallery(PostMakerActivity.this, file);
                        progressDialog.dismiss();
                        Toast.makeText(PostMakerActivity.this, getString(R.string.saved_in, file.getPath())
                                , Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(PostMakerActivity.this, PicPreviewActivity.class);
                        intent.putExtra("intent_img_path", file.getPath());
                        startActivity(intent);
                        finish();
                    }
                }
        );
    }

    public void hideKeyboard() {
        if (getCurrentFocus() != null && isKeyboardActive()) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public boolean isKeyboardActive() {
        return inputMethodManager.isActive();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches need RESULT_OK: request 103 is treated as the picker result and its URI
        // goes to cropping, while a crop result is loaded into the image view. A crop error
        // arrives as UCrop.RESULT_ERROR, so it is checked separately, for any request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == 103) {
                if (data.getData() != null)
                    startCrop(data.getData());
                else
                    Log.e("PostMakerActivity", "无法获取图片");
            } else if (requestCode == UCrop.REQUEST_CROP) {
                Uri resultUri = UCrop.getOutput(data);
                if (resultUri != null) {
                    Glide.with(this)
                            .load(resultUri)
                            .into(contentImage);

                }
            }
        }
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    @Override
    public void onClick(View v) {
        hideKeyboard();
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.iv_finish:
                // The save runs here only when checkStoragePermission(105) returns true.
                clearFocusAll();
                if (checkStoragePermission(105)) {
                    onStoragePermissionGranted();
                }
                break;
        }
    }

    /**
     * Shared by the title and subtitle fields.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && helpView.getVisibility() == View.VISIBLE) {
            helpView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bannerAd.a();
    }

    @Override
    protected void onStop() {
        super.onStop();
        bannerAd.b();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending hide message so it cannot run after the activity is destroyed.
        handler.removeMessages(0);
        bannerAd.c();
        super.onDestroy();
    }

}
