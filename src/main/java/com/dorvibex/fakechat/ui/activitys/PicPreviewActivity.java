/*
 * Pages through one or more image files and lets the user edit, share or delete the current one.
 * The path list comes from the "image_list" extra, or, when that is absent, from the single
 * "intent_img_path" path, and paging starts at "flag_position". A banner ad is added when ads are
 * enabled, and once it loads the pager gets bottom padding so images are not hidden under it. The
 * destroyed flag stops that padding from being applied after teardown.
 */
package com.dorvibex.fakechat.ui.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.adapter.PicPagerAdapter;
import com.dorvibex.fakechat.ui.views.CustomAlertDialog;
import com.dorvibex.fakechat.ui.views.DepthPageTransformer;
import com.dorvibex.fakechat.util.BitmapUtils;
import com.mvtrail.ad.AdInfo;
import com.mvtrail.ad.AdManager;
import com.mvtrail.ad.view.BannerAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PicPreviewActivity extends ImagePickActivity {

  private int startPosition;
  private List<String> imagePaths;
  private PicPagerAdapter previewAdapter;
  private ViewPager viewPager;
  private BannerAdView adView;
  /**
   * Equals the banner height plus 6 dp above and below. With a 150 px banner where 6 dp converts
   * to 18 px, this gives 150 + 36 = 186 px of pager padding.
   */
  private int adHeight = 0;
  private boolean destroyed = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pic_preview);
    Intent intent = getIntent();
    String path = intent.getStringExtra("intent_img_path");
    startPosition = intent.getIntExtra("flag_position", 0);
    imagePaths = getIntent().getStringArrayListExtra("image_list");
    // A caller that sends only one path, such as the editor after saving, gets a one-item list.
    if (imagePaths == null) {
      imagePaths = new ArrayList<>();
      imagePaths.add(path);
    }
    initViewPager();
    initBannerAd();
  }


  private void initBannerAd() {
    int bannerAdHeight = getResources().getDimensionPixelOffset(R.dimen.ad_banner_height);
    adHeight=bannerAdHeight+ com.mvtrail.ad.util.DisplayUtils.dpToPx(this,6)*2;
    ViewGroup adBarLayout = findViewById(R.id.layout_ad_container);
    if (com.mvtrail.core.config.ChannelConfig.getInstance().isAdEnabled()) {
      adBarLayout.setVisibility(View.VISIBLE);
      ViewGroup.LayoutParams layoutParams = adBarLayout.getLayoutParams();
      // The container is given the bare banner height, while the pager padding uses adHeight,
      // which includes the margins.
      layoutParams.height = bannerAdHeight;
      adBarLayout.setLayoutParams(layoutParams);
      adView = AdManager.getInstance().createBannerAdView(this);
      adView.setAdUnitId(AdManager.getInstance().getDefaultAdProvider().getBannerAdUnitId());
      adView.setOnBannerAdViewLoaded(new BannerAdView.OnLoadedListener() {
        @Override
        public void onLoaded(AdInfo ad) {
          super.onLoaded(ad);
          // The load callback can fire late, so padding is applied only while the pager exists and
          // the activity is not destroyed.
          if (viewPager != null && !destroyed) {
            viewPager.setPadding(0, 0, 0, adHeight);
          }
        }
      });

      adBarLayout.addView(adView);
    }
  }

  private void initViewPager() {
    viewPager = findViewById(R.id.view_pager);
    previewAdapter = new PicPagerAdapter(this, imagePaths);
    viewPager.setAdapter(previewAdapter);
    viewPager.setCurrentItem(startPosition);
    viewPager.setPageTransformer(true, new DepthPageTransformer());
  }

  private void showDeleteDialog() {
    CustomAlertDialog dialog = new CustomAlertDialog(this);
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setTitle(getString(R.string.delete));
    dialog.setMessage(getString(R.string.dialog_text_delete));
    dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // The file at the current page is deleted and its page removed. When no pages remain, the
        // activity closes.
        BitmapUtils.deleteFile(imagePaths.get(viewPager.getCurrentItem()));
        previewAdapter.removeItem(viewPager.getCurrentItem());
        if (previewAdapter.getCount() == 0) {
          onBackPressed();
        }
      }
    });
    dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {

      }
    });
    dialog.show();
  }

  public void click(View v) {
    // The file and its URI are worked out from the current page before the switch runs, although
    // only share uses the URI.
    File file = new File(imagePaths.get(viewPager.getCurrentItem()));
    // From API 24 on, a plain file URI cannot be handed to another app, so a FileProvider content
    // URI is used for sharing.
    Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
        FileProvider.getUriForFile(this, "com.ps.image.zb.app.provider", file) :
        Uri.fromFile(file);

    switch (v.getId()) {
      case R.id.edit:
        Intent intent = new Intent(this, PicEditActivity.class);
        intent.putExtra("intent_img_path", file.getPath());
        startActivity(intent);
        // The preview is closed after opening the editor, and a successful save in the editor
        // opens a new preview.
        finish();
        break;
      case R.id.share:
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpg");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, getString(R.string.share)));
        break;
      case R.id.delete:
        showDeleteDialog();
        break;
      case R.id.back:
        onBackPressed();
        break;
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
  }

  @Override
  protected void onDestroy() {
    // The flag is set before teardown so any ad load callback that arrives afterwards skips the
    // padding.
    destroyed = true;
    super.onDestroy();
    if (adView != null) {
      adView.destroy();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (adView != null) {
      adView.resume();
    }
  }

  /**
   * The ad is paused in onStop instead of onPause, so it keeps running while the screen is only
   * partly covered.
   */
  @Override
  public void onStop() {
    super.onStop();
    if (adView != null) {
      adView.pause();
    }
  }
}
