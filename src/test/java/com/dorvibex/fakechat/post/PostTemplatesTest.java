/*
 * Follows one template from the list to a saved image. PostModelActivity lists the templates and
 * starts PostMakerActivity with the chosen layout id. The maker's picture slot goes through a
 * chooser result and then UCropActivity. Its finish button requests storage permission and then
 * saves into the pictures directory and opens PicPreviewActivity. AsyncTasks run inline and the
 * main looper is idled by hand, so each result arrives at a point the test controls. The test also
 * checks a failed save and the help text on a destroyed maker.
 */
package com.dorvibex.fakechat.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.TestSupport;
import com.dorvibex.fakechat.ui.activitys.PicPreviewActivity;
import com.dorvibex.fakechat.ui.activitys.PostMakerActivity;
import com.dorvibex.fakechat.ui.activitys.PostModelActivity;
import com.dorvibex.fakechat.util.BitmapUtils;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;

/** Templates: the list of ten, filling one with texts and a cropped picture, saving it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostTemplatesTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scrolls, then measures and lays the list out at its current size, so the holder at position
     * exists; otherwise findViewHolderForAdapterPosition can return null.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Draws the ImageView into an off-screen bitmap of its own size and reads the centre pixel, so
     * the check sees what the view renders, including drawable scaling.
     */
    private static int centre(ImageView view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** A template is chosen, filled with texts and a cropped gallery picture, and saved after storage access is granted; a failed write says so; a closed editor keeps its help. */
    @Test
    public void templateIsFilledAndSaved() throws Exception {
        TestSupport.resetDatabase();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Runs AsyncTask work on the calling thread, so background steps finish before the next
        // line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PostModelActivity models = Robolectric.buildActivity(PostModelActivity.class).setup().get();
        idle();
        RecyclerView list = models.findViewById(R.id.recyclerview);
        // The adapter reports 11 items; the loop checks the first ten rows, whose container must
        // start with content_layout.
        assertEquals(11, list.getAdapter().getItemCount());
        for (int i = 9; i >= 0; i--) {
            ViewGroup container = (ViewGroup) row(list, i).findViewById(R.id.container);
            assertEquals(R.id.content_layout, container.getChildAt(0).getId());
        }
        row(list, 1).performClick();
        Intent open = shadowOf(models).getNextStartedActivity();
        // Row 1 opens the maker with layout_body1 passed in the "intent_layout_id" extra.
        assertEquals(R.layout.layout_body1, open.getIntExtra("intent_layout_id", 0));

        PostMakerActivity maker = Robolectric.buildActivity(PostMakerActivity.class, open).setup().get();
        View help = maker.findViewById(R.id.tv_help);
        assertEquals(View.VISIBLE, help.getVisibility());
        // Ten seconds of looper time pass, after which the help text is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, help.getVisibility());
        ((EditText) maker.findViewById(R.id.et_content)).setText("Dinner at eight");

        // With the permission already granted, clicking the picture goes straight to a chooser for
        // a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ImageView picture = maker.findViewById(R.id.iv_content);
        picture.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(maker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        // Inserts a 900x300 pure red PNG into MediaStore; its URI is returned as the picked
        // picture.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "red.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri picked = maker.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Bitmap red = Bitmap.createBitmap(900, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (OutputStream out = maker.getContentResolver().openOutputStream(picked)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivering the chooser result makes the maker start the cropper for a result.
        shadowOf(maker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(maker).getNextStartedActivityForResult();
        // create() alone is enough: the cropper finishes during create and sets its result, which
        // is passed back to the maker.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get();
        assertTrue(cropper.isFinishing());
        Intent cropped = shadowOf(cropper).getResultIntent();
        shadowOf(maker).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), cropped);
        Bitmap result = BitmapFactory.decodeFile(((Uri) cropped.getParcelableExtra("com.yalantis.ucrop.OutputUri")).getPath());
        // The cropped file read from ucrop's output URI extra matches the picture view's size
        // exactly.
        assertEquals(picture.getWidth(), result.getWidth());
        assertEquals(picture.getHeight(), result.getHeight());
        // Loading into the view finishes later, so the test polls up to 300 times, 10 ms apart,
        // until the centre is red.
        for (int i = 0; i < 300 && centre(picture) != Color.RED; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(Color.RED, centre(picture));

        // With the permission denied, finish requests READ_EXTERNAL_STORAGE and also starts an
        // activity for result with request code 105.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        maker.findViewById(R.id.iv_finish).performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(maker).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(105, shadowOf(maker).getNextStartedActivityForResult().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Reporting the permission as granted under code 105 goes on to save.
        maker.onRequestPermissionsResult(105, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        Intent preview = shadowOf(maker).getNextStartedActivity();
        assertEquals(PicPreviewActivity.class.getName(), preview.getComponent().getClassName());
        File saved = new File(preview.getStringExtra("intent_img_path"));
        assertEquals(BitmapUtils.getPicturesDirectory(), saved.getParentFile());
        View content = maker.findViewById(R.id.content_layout);
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        // The saved image has the size of content_layout, the view it is taken from.
        assertEquals(content.getWidth(), image.getWidth());
        assertEquals(content.getHeight(), image.getHeight());
        assertTrue(maker.isFinishing());

        // A maker without an intent; a single touch down on main_content hides the help at once.
        PostMakerActivity other = Robolectric.buildActivity(PostMakerActivity.class).setup().get();
        long now = SystemClock.uptimeMillis();
        other.findViewById(R.id.main_content).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.GONE, other.findViewById(R.id.tv_help).getVisibility());
        // With the pictures folder blocked, finishing shows the save_failed toast and keeps the
        // maker open.
        TestSupport.blockPicturesFolder();
        other.findViewById(R.id.iv_finish).performClick();
        idle();
        assertEquals(other.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(other.isFinishing());

        // A maker destroyed right after setup still shows the help after ten seconds, so the
        // delayed hide does not act once it is destroyed.
        PostMakerActivity closed = Robolectric.buildActivity(PostMakerActivity.class).setup().pause().stop().destroy().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, closed.findViewById(R.id.tv_help).getVisibility());
    }
}
