/*
 * Loads the image named by the "intent_img_path" extra, shows it in a zoomable view, and sends
 * apply and back actions to one of seven edit fragments chosen by editMode. The fragments are
 * built once in initViews and handed out by the pager adapter by index, and editMode values 1–7
 * match those pager indices: 1 sticker, 2 filter, 3 crop, 4 rotate, 5 text, 6 paint, 7 enhance.
 * Each fragment gets this activity when it is built, and the bitmap and panel views are public
 * fields; replaceBitmap is the shared entry point for putting a new bitmap on screen. Saving
 * writes the current bitmap to a timestamped JPEG on a background task, adds it to the gallery,
 * opens PicPreviewActivity on the file and finishes.
 */
package com.dorvibex.fakechat.ui.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.fragments.ColorPickerDialog;
import com.dorvibex.fakechat.ui.fragments.CropFragment;
import com.dorvibex.fakechat.ui.fragments.DrawFragment;
import com.dorvibex.fakechat.ui.fragments.EnhanceFragment;
import com.dorvibex.fakechat.ui.fragments.FilterFragment;
import com.dorvibex.fakechat.ui.fragments.MainMenuFragment;
import com.dorvibex.fakechat.ui.fragments.StickerFragment;
import com.dorvibex.fakechat.ui.fragments.TextEditFragment;
import com.dorvibex.fakechat.util.AsyncTaskUtils;
import com.dorvibex.fakechat.util.BitmapUtils;
import com.xinlan.imageeditlibrary.editimage.crop.CropImageView;
import com.xinlan.imageeditlibrary.editimage.sticker.StickerView;
import com.xinlan.imageeditlibrary.editimage.view.CustomPaintView;
import com.xinlan.imageeditlibrary.editimage.view.CustomViewPager;
import com.xinlan.imageeditlibrary.editimage.view.RotateImageView;
import com.xinlan.imageeditlibrary.editimage.view.TextStickerView;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

import java.io.File;

public class PicEditActivity extends ImagePickActivity {
  private MainMenuFragment mainMenuFragment;
  private EditPagerAdapter pagerAdapter;
  public ViewFlipper bannerFlipper;
  private View backButton;
  private View saveButton;
  private View applyButton;
  public TextView titleView;

  public StickerFragment stickerFragment;
  public FilterFragment filterFragment;
  public CropFragment cropFragment;
  public DrawFragment rotateFragment;
  public TextEditFragment textFragment;
  public ColorPickerDialog paintFragment;
  public EnhanceFragment enhanceFragment;
  public CustomViewPager bottomGallery;

  public String imagePath;
  public Bitmap bitmap;

  public CustomPaintView paintView;
  public TextStickerView textStickerPanel;
  public CropImageView cropPanel;
  public RotateImageView rotatePanel;
  public StickerView stickerPanel;
  public ImageView stickerBottomImage;
  public FrameLayout workSpace;
  public ImageViewTouch mainImage;

  /**
   * Current edit mode; 0 when no edit panel is open.
   */
  public int editMode = 0;

  private Intent intent;

  private PicEditActivity self;
  /**
   * Half the screen size in pixels. loadImage uses it as the target size for sampled decoding, so
   * a 1080x1920 screen decodes toward 540x960.
   */
  private int halfHeight;
  private int halfWidth;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // No page fragment is restored, so the pager always hands back the instances built below, which
    // the apply and back switches call; the editor starts again on its menu.
    super.onCreate(null);

    setContentView(R.layout.activity_pic_edit);
    self = this;
    intent = getIntent();
    imagePath = intent.getStringExtra("intent_img_path");
    // initViews must run before the load, because loadImage needs halfWidth, halfHeight and
    // mainImage to be set.
    initViews();
    loadInitialImage();
  }

  private void initViews() {
    DisplayMetrics dm = getResources().getDisplayMetrics();
    halfWidth = dm.widthPixels / 2;
    halfHeight = dm.heightPixels / 2;
    titleView = findViewById(R.id.title);
    bannerFlipper = findViewById(R.id.banner_flipper);
    bannerFlipper.setInAnimation(this, R.anim.in_bottom_to_top);
    bannerFlipper.setOutAnimation(this, R.anim.out_bottom_to_top);
    applyButton = findViewById(R.id.apply);
    applyButton.setOnClickListener(new ApplyClickListener());
    saveButton = findViewById(R.id.save_btn);
    saveButton.setOnClickListener(new SaveClickListener());
    workSpace = findViewById(R.id.work_space);
    mainImage = findViewById(R.id.main_image);
    stickerBottomImage = findViewById(R.id.sticker_bottom_img);
    backButton = findViewById(R.id.back);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    stickerPanel = findViewById(R.id.sticker_panel);
    cropPanel = findViewById(R.id.crop_panel);
    rotatePanel = findViewById(R.id.rotate_panel);
    textStickerPanel = findViewById(R.id.text_sticker_panel);
    paintView = findViewById(R.id.custom_paint_view);

    bottomGallery = findViewById(R.id.bottom_gallery);
    // Every page fragment is created here exactly once, and getItem returns these same instances.
    mainMenuFragment = MainMenuFragment.newInstance(this);
    pagerAdapter = new EditPagerAdapter(getSupportFragmentManager());
    stickerFragment = StickerFragment.newInstance(this);
    filterFragment = FilterFragment.newInstance(this);
    cropFragment = CropFragment.newInstance(this);
    rotateFragment = DrawFragment.newInstance(this);
    textFragment = TextEditFragment.newInstance(this);
    paintFragment = ColorPickerDialog.newInstance(this);
    enhanceFragment = EnhanceFragment.newInstance(this);
    // The adapter is attached only after all fragment fields are assigned, because getItem returns
    // those fields directly.
    bottomGallery.setAdapter(pagerAdapter);

    mainImage.setFlingListener(new ImageViewTouch.OnImageFlingListener() {
      @Override
      public void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling with positive vertical velocity, meaning downward on screen, hides the text
        // keyboard.
        if (velocityY > 1) {
          hideTextKeyboard();
        }
      }
    });
  }

  private void hideTextKeyboard() {
    // The isAdded check means the keyboard call only reaches the text fragment while it is
    // attached.
    if (textFragment.isAdded()) {
      textFragment.hideKeyboard();
    }
  }

  private void loadInitialImage() {
    loadImage(imagePath);
  }

  private void cancelAndFinish() {
    setResult(RESULT_CANCELED);
    finish();
  }

  private final class SaveClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      // bitmap stays null when loadImage could not decode the file, and in that case tapping save
      // does nothing.
      if (bitmap == null) {
        return;
      }

      saveImage();
    }

  }

  /**
   * save current image
   */
  private void saveImage() {

    // The timestamped name gives each save its own file in the pictures directory, so earlier
    // saves are not overwritten.
    final String fileName = BitmapUtils.createTimestampedName("jpg");
    final File imageFile = new File(BitmapUtils.getPicturesDirectory(), fileName);
    final Dialog mProgressDialog = createProgressDialog(this, getString(R.string.saving_image), false);

    // The file write runs in doInBackground, off the UI thread. The progress dialog is shown in
    // onPreExecute and dismissed in onPostExecute, both on the UI thread.
    AsyncTaskUtils.executeParallel(new AsyncTask<Object, Object, Object>() {
      @Override
      protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog.show();
      }

      @Override
      protected Object doInBackground(Object... params) {
        return BitmapUtils.saveBitmapToFile(bitmap, imageFile.getPath());
      }

      @Override
      protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // On failure the dialog is closed and a toast is shown, and the editor stays open with its
        // bitmap so the user can save again.
        if (!(Boolean) result) {
          mProgressDialog.dismiss();
          Toast.makeText(self, R.string.save_failed, Toast.LENGTH_SHORT).show();
          return;
        }
        // 最后通知图库更新
        BitmapUtils.addImageToGallery(self, imageFile);
        mProgressDialog.dismiss();
        Toast.makeText(self, getString(R.string.saved_in, imageFile.getPath()), Toast.LENGTH_SHORT).show();
        // On success the saved path goes to the preview, and finish removes the editor so back
        // from the preview does not return to it.
        Intent intent = new Intent(self, PicPreviewActivity.class);
        intent.putExtra("intent_img_path", imageFile.getPath());
        startActivity(intent);
        finish();
      }
    });
  }

  /**
   * The previous bitmap is recycled unless it is already recycled, so no caller may keep drawing
   * or reading the bitmap this replaces.
   */
  public void replaceBitmap(Bitmap bp) {
    // recycle the previous bitmap before replacing it
    if (bitmap != null) {
      if (!bitmap.isRecycled()) {
        bitmap.recycle();
      }
      bitmap = bp;
    } else {
      bitmap = bp;
    }
    mainImage.setImageBitmap(bitmap);
  }

  private final class ApplyClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      // Apply asks the fragment for the open mode to commit its work. Mode 0 and any value outside
      // 1–7 fall to default and do nothing.
      switch (editMode) {
        case 2:
          filterFragment.saveAndExit();
          break;
        case 3:
          cropFragment.applyCrop();
          break;
        case 4:
          rotateFragment.saveAndExit();
          break;
        case 5:
          textFragment.saveTextAndReturn();
          break;
        case 6:
          paintFragment.saveAndExit();
          break;
        case 7:
          enhanceFragment.saveAndExit();
          break;
        case 1:
          stickerFragment.saveAndClose();
          break;
        default:
          break;
      }
    }
  }

  /**
   * The file is decoded at a reduced size near half the screen. On failure an error is logged and
   * bitmap stays null, which is what makes the save button do nothing.
   */
  public void loadImage(String imagePath) {
    bitmap = BitmapUtils.decodeSampledBitmap(imagePath, halfWidth, halfHeight);
    if (bitmap == null) {
      Log.e("PicEditActivity", "========无效图片");
      return;
    } else {
      int degree = BitmapUtils.readExifRotation(imagePath);
      // The decoded bitmap is replaced by a copy rotated by the EXIF angle, so photos taken
      // sideways show upright before fit-to-screen scaling.
      bitmap = BitmapUtils.rotateBitmap(bitmap, degree);
      mainImage.setImageBitmap(bitmap);
      mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
      mainImage.setScaleEnabled(true);
    }
  }

  @Override
  public void onBackPressed() {
    // While a panel is open, back is passed to that panel's fragment. Only mode 0 or an unknown
    // value reaches super and leaves the activity.
    switch (editMode) {
      case 2:
        filterFragment.handleBack();
        break;
      case 3:
        cropFragment.hideCropPanel();
        break;
      case 4:
        rotateFragment.handleBack();
        break;
      case 5:
        textFragment.onBackClick();
        break;
      case 1:
        stickerFragment.handleBack();
        break;
      case 6:
        paintFragment.handleBack();
        break;
      case 7:
        enhanceFragment.handleBack();
        break;
      default:
        super.onBackPressed();
        break;
    }
    // The title is reset on every path, including when super has just started finishing the
    // activity.
    titleView.setText(getString(R.string.edit));
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      switch (editMode) {
        case 2:
          filterFragment.handleBack();
          return true;
        case 3:
          cropFragment.hideCropPanel();
          return true;
        case 4:
          rotateFragment.handleBack();
          return true;
        case 5:
          textFragment.onBackClick();
          return true;
        case 1:
          stickerFragment.handleBack();
          return true;
        case 6:
          paintFragment.handleBack();
          return true;
        case 7:
          enhanceFragment.handleBack();
          return true;
        default:
          titleView.setText(getString(R.string.edit));
          cancelAndFinish();
          break;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * 图片编辑模式
   */
  private final class EditPagerAdapter extends FragmentPagerAdapter {

    public EditPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int index) {
      switch (index) {
        case 0:
          return mainMenuFragment;
        case 1:
          return stickerFragment;
        case 2:
          return filterFragment;

        case 3:
          return cropFragment;
        case 4:
          return rotateFragment;
        case 5:
          return textFragment;
        case 6:
          return paintFragment;
        case 7:
          return enhanceFragment;
        // Only an index outside 0–7 reaches this case, and getCount of 8 keeps the pager from
        // asking for one.
        default:
          return MainMenuFragment.newInstance(self);
      }
    }

    @Override
    public int getCount() {
      return 8;
    }
  }
}
