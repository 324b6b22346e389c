/*
 * Picks an image from the gallery, crops it to a square file with UCrop and shows the result in
 * resultImageView, keeping the crop's URI string in croppedUri. pickImage and
 * ensureCameraPermission check permissions first. When a permission is missing they request it,
 * and onRequestPermissionsResult calls the same action again once it is granted, so the action
 * re-enters on grant. startCrop, handleCropResult and handleCropError are the protected steps that
 * a subclass's activity-result handling can chain after the pick. takePhoto,
 * onStoragePermissionGranted and refreshUsers are empty hooks for subclasses, and alertDialog
 * holds the last shown dialog so that onStop can close it.
 */
package com.dorvibex.fakechat.ui.activitys;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.util.BitmapUtils;
import com.dorvibex.fakechat.util.ScreenUtils;
import com.mvtrail.ad.AdManager;
import com.mvtrail.core.config.AppConfig;
import com.mvtrail.core.ui.BaseCoreActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * Base activity for picking a gallery image, cropping it square with UCrop and showing the result.
 * Permission results are routed by request code: 101 is storage for picking, 102 is camera and 105
 * is storage for saving.
 */
public class ImagePickActivity extends BaseCoreActivity {
    /**
     * Holds only the most recent dialog from showAlertDialog, so a dialog replaced here is no
     * longer tracked and onStop cannot dismiss it.
     */
    private AlertDialog alertDialog;
    protected ImageView resultImageView;

    /**
     * Stays null until handleCropResult gets a non-null output URI from UCrop.
     */
    protected String croppedUri;

    /**
     * The dialog is built but not shown, so the caller must call show(); the circle_progressbar
     * drawable replaces the default spinner.
     */
    public Dialog createProgressDialog(final Context context, String message, final boolean cancellable) {
        final ProgressDialog dialog = new ProgressDialog(context);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.circle_progressbar);
        dialog.setIndeterminateDrawable(drawable);
        dialog.setCancelable(cancellable);
        dialog.setMessage(message);
        return dialog;
    }

    /**
     * Uses request code 102 so that a later grant reaches takePhoto through
     * onRequestPermissionsResult; when CAMERA is already granted, takePhoto runs at once.
     */
    private void requestCameraPermission() {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {// Camera permission has not been granted.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    102);
        } else {// Camera permissions are available.
            takePhoto();
        }
    }

    /**
     * Runtime permissions only exist from API 23; below that CAMERA is granted at install, so
     * takePhoto is called directly.
     */
    protected void ensureCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestCameraPermission();
        } else {
            takePhoto();
        }
    }

    /**
     * Empty unless overridden, so the camera paths above do nothing in this class itself.
     */
    protected void takePhoto() {
    }

    /**
     * When the result carries no throwable, only a log line is written and the user sees no
     * message.
     */
    protected void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("BaseActivity", "handleCropError: ", cropError);
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Log.e("BaseActivity", "handleCropError:未知错误");
        }
    }

    /**
     * Each crop writes to a new timestamped .jpg in the head directory, so earlier crops are not
     * overwritten. d is 80dp in pixels: on a screen with density 3 it is 240, which caps the
     * square result at 240x240. setMaxBitmapSize(1024) limits the size of the source bitmap UCrop
     * decodes. The crop result comes back through onActivityResult.
     */
    protected void startCrop(@NonNull Uri uri) {
        int d = ScreenUtils.dpToPx(this, 80.0F);
        String destinationFileName = BitmapUtils.createTimestampedName("jpg");
        File file = new File(BitmapUtils.getHeadDirectory(this), destinationFileName);
        UCrop.Options options = new UCrop.Options();
        options.setMaxBitmapSize(1024);
        UCrop.of(uri, Uri.fromFile(file))
                .withAspectRatio(1, 1)
                .withOptions(options)
                .withMaxResultSize(d, d)
                .start(this);

    }

    /**
     * shouldShowRequestPermissionRationale is true after an earlier denial without "don't ask
     * again". In that case the rationale is shown first, and only OK requests the permission,
     * because Cancel has no listener. On a first request it is false and the request goes out
     * directly.
     */
    protected void requestPermissionWithRationale(String permission, String rationale, int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            showAlertDialog(getString(R.string.permission_title),
                    rationale,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(ImagePickActivity.this, new String[]{permission}, requestCode);
                        }
                    },
                    getString(android.R.string.ok), null, getString(android.R.string.cancel));
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    protected void showAlertDialog(@Nullable String title, @Nullable String message,
                                   @Nullable DialogInterface.OnClickListener onPositiveButtonClickListener,
                                   @NonNull String positiveText,
                                   @Nullable DialogInterface.OnClickListener onNegativeButtonClickListener,
                                   @NonNull String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, onPositiveButtonClickListener);
        builder.setNegativeButton(negativeText, onNegativeButtonClickListener);

        // builder.show() both creates and displays the dialog; the reference is kept so onStop can
        // dismiss it.
        alertDialog = builder.show();
    }

    /**
     * Returns true only when the read permission is already held, or below API 16, where it is not
     * checked here. A false result means a request has started, and its answer arrives later in
     * onRequestPermissionsResult under requestCode. Only 105 leads to onStoragePermissionGranted
     * there.
     */
    public boolean checkStoragePermission(int requestCode) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Log.v("BaseActivity", "Permission is revoked");
            requestPermissionWithRationale(Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(R.string.permission_read_storage),
                    requestCode);
        } else {
            result = true;
            Log.v("BaseActivity", "Permission is granted");
        }
        return result;
    }

    /**
     * 调用相册选择图片
     */
    protected void pickImage() {
        // Same check as checkStoragePermission but with the fixed code 101, so a grant reruns
        // pickImage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionWithRationale(Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(R.string.permission_read_storage),
                    101);
        } else {
            String title = getString(R.string.label_select_picture);
            final Uri localUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Intent chooseImageIntent = new Intent(Intent.ACTION_PICK, localUri);
            chooseImageIntent = Intent.createChooser(chooseImageIntent, title);
            // The chooser's result returns to onActivityResult under request code 103.
            startActivityForResult(chooseImageIntent, 103);
        }
    }

    /**
     * Glide loads the cropped file asynchronously, so resultImageView has to be set before this
     * runs.
     */
    protected void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            Glide.with(this).load(resultUri).dontAnimate().into(resultImageView);
            croppedUri = resultUri.toString();
        } else {
            Log.e("BaseActivity", "裁剪失败");
        }
    }

    public void onStoragePermissionGranted() {
    }

    public void refreshUsers() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every branch acts only when the first result is granted. An empty array, as in an
        // interrupted request, or a denial does nothing and is not retried.
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage();
                }
                break;
            case 102:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                }
                break;
            case 105:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onStoragePermissionGranted();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Android calls this two-argument overload only for activities launched in persistable mode;
     * ordinary launches use onCreate(Bundle).
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

        getResources().getDisplayMetrics();
    }

    protected String getAdUnitId() {
        // The legacy ad unit is chosen only for the Google build running below API 19; every other
        // case uses the normal unit id.
        return AppConfig.getInstance().isGoogleVersion() && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                ? AdManager.getInstance().getAdConfig().getLegacyUnitId()
                : AdManager.getInstance().getAdConfig().getUnitId();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps a dialog that is still showing from outliving the activity's
        // window.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

}
