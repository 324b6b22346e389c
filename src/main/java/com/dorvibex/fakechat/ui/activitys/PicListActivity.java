/*
 * Shows every file in the app's pictures directory as a grid, and works in two roles chosen by the
 * "in_callback" extra. In callback mode a tap returns the chosen path to the caller with result
 * code 107. Otherwise a tap opens PicPreviewActivity with the whole path list and the tapped
 * index. Loading waits for the storage permission check with request code 114 and runs again on
 * restart, so files saved or deleted elsewhere show up. A list ad is attached when ads are enabled
 * and a channel gives a unit id, and the ad view follows the activity's resume, pause and destroy.
 */
package com.dorvibex.fakechat.ui.activitys;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.adapter.ImageGridAdapter;
import com.dorvibex.fakechat.util.BitmapUtils;
import com.dorvibex.fakechat.util.ScreenUtils;
import com.mvtrail.ad.AdManager;
import com.mvtrail.ad.view.ListAdView;
import com.mvtrail.core.config.ChannelConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PicListActivity extends ImagePickActivity {
  /**
   * Holds every entry listFiles returns, not filtered by type, so subdirectories and non-image
   * files also get a grid cell.
   */
  private File[] imageFiles;

  private String currentDirPath;

  /**
   * This is the same list instance the adapter was given. loadImagePaths therefore clears and
   * refills it instead of assigning a new list.
   */
  private List<String> imagePaths;
  private File imageDir;
  private ImageGridAdapter imageAdapter;
  private GridView gridView;
  private LinearLayout emptyMessageView;
  private TextView goToEditView;
  private Intent intent;
  private ListAdView adView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pic_list);
    intent = getIntent();
    gridView = findViewById(R.id.gridview);
    emptyMessageView = findViewById(R.id.empty_message);
    goToEditView = findViewById(R.id.go_to_edit);
    imagePaths = new ArrayList<>();
    imageAdapter = new ImageGridAdapter(this, imagePaths);
    // Each cell is sized to half the screen width, for example 540 px on a 1080 px wide screen.
    imageAdapter.setItemSize(ScreenUtils.getScreenWidth(this) / 2);
    gridView.setAdapter(imageAdapter);
    // The list is still empty here, so the empty message shows until loadImagePaths fills it.
    if(imageAdapter.isEmpty()){
      emptyMessageView.setVisibility(View.VISIBLE);
    }else{
      emptyMessageView.setVisibility(View.GONE);
    }
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int clickIndex, long id) {
        String picPath = imagePaths.get(clickIndex);
        // The received intent is reused as the result data, and the picked path is carried back
        // under "intent_img_path".
        if (intent.getBooleanExtra("in_callback", false)) {
          intent.putExtra("intent_img_path", picPath);
          setResult(107, intent);
          finish(); // 回传
        } else {
          Intent it = new Intent(PicListActivity.this, PicPreviewActivity.class);
          it.putExtra("flag_position", clickIndex);
          it.putExtra("intent_img_path", picPath);
          // The cast holds because imagePaths is always the ArrayList created in onCreate.
          it.putStringArrayListExtra("image_list", (ArrayList<String>) imagePaths);
          startActivity(it);
        }
      }
    });
    // If the check does not pass here, the list is loaded instead from onRequestPermissionsResult
    // under the same request code 114.
    if (checkStoragePermission(114)) {
      loadImagePaths();
    }
    initListAd();
  }


  private void initListAd() {
    ViewGroup adBarLayout = findViewById(R.id.layout_ad);
    // An empty unit id means no ad. The channel checks below run in order, and the first one that
    // matches sets both the unit id and the channel.
    String adUnitId="";
    String channel="";
    if (ChannelConfig.getInstance().isAdEnabled()) {
      if (ChannelConfig.getInstance().isXiaomiChannel()) {
        adUnitId=AdManager.getInstance().getAdProvider("xiaomi").getAdUnitId("item_list");
        channel="xiaomi";
      } else if (ChannelConfig.getInstance().isFacebookChannel()) {
        adUnitId=AdManager.getInstance().getAdProvider("facebook").getAdUnitId("item_list");
        channel="facebook";
      } else if (ChannelConfig.getInstance().isQqChannel()){
        adUnitId=AdManager.getInstance().getAdProvider("qq").getAdUnitId("item_list");
        channel="qq";
      }
    }
    if(!TextUtils.isEmpty(adUnitId)) {
      // Any failure while creating the ad view is caught and printed, so the grid still works
      // without an ad.
      try {
        adView = AdManager.getInstance().createListAdView(channel, this, adUnitId);
        adView.setDisplayStyle(1);
        adView.setAdContainer(adBarLayout);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // Reloads when the user returns from preview or editing, since files may have been added or
    // deleted there.
    loadImagePaths();
  }

  private void loadImagePaths() {
    imagePaths.clear();
    imageDir = BitmapUtils.getPicturesDirectory();
    if (imageDir != null) {
      currentDirPath = imageDir.getPath();
      File mFolder = new File(currentDirPath);
      // A missing directory, or a path that is not a directory, leaves the list empty and the
      // empty message shown.
      if (mFolder.exists() && mFolder.isDirectory()) {
        imageFiles = mFolder.listFiles();
        // listFiles returns null on an I/O error, which is handled the same as an empty folder.
        if (imageFiles != null) {
          for (File file : imageFiles) {
            imagePaths.add(file.getAbsolutePath());
          }
        }
      }
    }
    imageAdapter.notifyDataSetChanged();
    if(imageAdapter.isEmpty()){
      emptyMessageView.setVisibility(View.VISIBLE);
    }else{
      emptyMessageView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case 114:
        // An empty result array, as when the request is interrupted, does nothing.
        if (grantResults.length > 0) {
          if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImagePaths();
          } else if (!ActivityCompat.shouldShowRequestPermissionRationale(PicListActivity.this,
            Manifest.permission.READ_EXTERNAL_STORAGE)) {
            new AlertDialog.Builder(PicListActivity.this).setTitle(R.string.permission_read_storage)
              .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  Intent mIntent = new Intent();
                  mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                  mIntent.setData(Uri.fromParts("package", getPackageName(), null));
                  startActivity(mIntent);
                }
              }).show();
          }
        }
        break;
    }
  }


  /**
   * Any view wired to this handler acts as the back button.
   */
  public void click(View view) {
    onBackPressed();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (adView != null) {
      adView.resume();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (adView != null) {
      adView.pause();
    }
  }

  @Override
  protected void onDestroy() {
    // The ad view is destroyed before the activity's own teardown.
    if (adView != null) {
      adView.destroy();
    }
    super.onDestroy();
  }
}
