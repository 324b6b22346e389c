/*
 * Tests the saved-pictures screens with real PNG files written to simulated mounted storage. It
 * covers the grid in PicListActivity with its permission request, reload and pick-and-return mode.
 * It also covers the pager in PicPreviewActivity with its page animation, share, delete and edit.
 * Native graphics mode makes compress write real image data, so the share can read actual bytes.
 */
package com.dorvibex.fakechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.dorvibex.fakechat.ui.activitys.PicEditActivity;
import com.dorvibex.fakechat.ui.activitys.PicListActivity;
import com.dorvibex.fakechat.ui.activitys.PicPreviewActivity;
import com.dorvibex.fakechat.util.BitmapUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/** Saved pictures: the grid and the preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Mounted storage holding the public Pictures folder as on a device; FileProvider's roots read anew. */
    @Before
    public void setUp() {
        TestSupport.resetDatabase();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /**
     * Writes a 40 × 30 PNG with the given name into the directory BitmapUtils reports, and returns
     * its file.
     */
    private static File picture(String name) throws Exception {
        File file = new File(BitmapUtils.getPicturesDirectory(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void tap(PicListActivity list, int position) {
        GridView grid = list.findViewById(R.id.gridview);
        // Builds the item's view through the adapter and passes the position as the item id too.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    private static void click(PicPreviewActivity preview, int id) {
        preview.findViewById(id).performClick();
    }

    /** The grid lists the pictures, a tap previews it; share, delete and edit there. */
    @Test
    public void picturesJob() throws Exception {
        // The permission is granted before the list starts, so it loads without asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        picture("a.png");
        picture("b.png");
        PicListActivity list = Robolectric.buildActivity(PicListActivity.class).setup().get();
        GridView grid = list.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        tap(list, 1);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(PicPreviewActivity.class.getName(), open.getComponent().getClassName());
        // The preview gets the tapped position, the whole list and the tapped path, which must be
        // the list's entry at that position.
        assertEquals(1, open.getIntExtra("flag_position", -1));
        ArrayList<String> paths = open.getStringArrayListExtra("image_list");
        assertEquals(paths.get(1), open.getStringExtra("intent_img_path"));

        PicPreviewActivity preview = Robolectric.buildActivity(PicPreviewActivity.class, open).setup().get();
        ViewPager pager = preview.findViewById(R.id.view_pager);
        // Idling lets the pager lay out and select its starting page before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.beginFakeDrag());
        // Dragging right by half a page moves the current page to position 0.5 and the page before
        // it to -0.5. The transformer gives them alpha 0.5 and 1 and scale 0.875 and 1, hence the
        // sums 1.5 and 1.875, which hold in either child order.
        pager.fakeDragBy(pager.getWidth() / 2f);
        float[] alphas = {pager.getChildAt(0).getAlpha(), pager.getChildAt(1).getAlpha()};
        float[] scales = {pager.getChildAt(0).getScaleX(), pager.getChildAt(1).getScaleX()};
        // The values are read before endFakeDrag, which lets the pager settle on a page. The later
        // steps therefore use getCurrentItem instead of a fixed index.
        pager.endFakeDrag();
        assertEquals(1.5f, alphas[0] + alphas[1], 0.01f);
        assertEquals(1.875f, scales[0] + scales[1], 0.01f);

        click(preview, R.id.share);
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        // The share goes through a chooser whose EXTRA_INTENT holds the ACTION_SEND intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ps.image.zb.app.provider", stream.getAuthority());
        // Reading through the content resolver shows the Uri resolves to the file: the bytes
        // available equal the file's length.
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertEquals(new File(paths.get(pager.getCurrentItem())).length(), in.available());
        }

        String deleted = paths.get(pager.getCurrentItem());
        click(preview, R.id.delete);
        // The confirmation dialog's positive button performs the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertFalse(new File(deleted).exists());
        // One picture remains, so the pager shrinks to it and the preview stays open.
        assertEquals(1, pager.getAdapter().getCount());
        assertFalse(preview.isFinishing());

        String left = paths.get(pager.getCurrentItem());
        // Editing hands the shown path to the editor and closes the preview.
        click(preview, R.id.edit);
        Intent edit = shadowOf(preview).getNextStartedActivity();
        assertEquals(PicEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(left, edit.getStringExtra("intent_img_path"));
        assertTrue(preview.isFinishing());
    }

    /** Asks for storage when lacking it, loads on the grant, reloads on return, shows the empty message. */
    @Test
    public void listAsksLoadsAndReloads() throws Exception {
        File only = picture("only.png");
        // No permission is granted yet, so the grid starts empty and the list asks with request
        // code 114.
        ActivityController<PicListActivity> controller = Robolectric.buildActivity(PicListActivity.class).setup();
        PicListActivity list = controller.get();
        GridView grid = list.findViewById(R.id.gridview);
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(114, shadowOf(list).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The grant is delivered by hand, and the list loads at once without a restart.
        list.onRequestPermissionsResult(114, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.GONE, list.findViewById(R.id.empty_message).getVisibility());

        assertTrue(only.delete());
        // The restart cycle reloads the grid from disk, so the deleted file disappears and the
        // empty message shows.
        controller.pause().stop().restart().start().resume();
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_message).getVisibility());
    }

    /** Started with in_callback, a tap returns the path with 107 instead of previewing. */
    @Test
    public void listInCallbackReturnsPath() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File file = picture("pick.png");
        PicListActivity list = Robolectric.buildActivity(PicListActivity.class,
                new Intent(app, PicListActivity.class).putExtra("in_callback", true)).setup().get();
        tap(list, 0);
        assertTrue(list.isFinishing());
        // The result carries code 107 and the absolute path of the tapped picture.
        assertEquals(107, shadowOf(list).getResultCode());
        assertEquals(file.getAbsolutePath(), shadowOf(list).getResultIntent().getStringExtra("intent_img_path"));
    }

    /** A preview of one path: deleting the last picture closes it; back closes. */
    @Test
    public void previewClosesAfterLastAndOnBack() throws Exception {
        File file = picture("last.png");
        Intent intent = new Intent(app, PicPreviewActivity.class).putExtra("intent_img_path", file.getPath());
        PicPreviewActivity preview = Robolectric.buildActivity(PicPreviewActivity.class, intent).setup().get();
        click(preview, R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertFalse(file.exists());
        // Deleting the only picture leaves nothing to show, so the preview finishes.
        assertTrue(preview.isFinishing());

        // This is a new preview built from the same intent, and the back button alone finishes it.
        preview = Robolectric.buildActivity(PicPreviewActivity.class, intent).setup().get();
        click(preview, R.id.back);
        assertTrue(preview.isFinishing());
    }
}
