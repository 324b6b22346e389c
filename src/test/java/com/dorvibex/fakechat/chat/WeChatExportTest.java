/*
 * Drives the chat screen's screenshot export end to end under Robolectric with native graphics, so
 * captured bitmaps have real pixels and sizes. Each test sends messages, opens the save menu,
 * picks an export choice and then works the resulting preview fragment, the status bar settings
 * fragment it opens and the time picker that one opens. The preview lives in the support fragment
 * manager, while the settings and the time picker live in the framework one, so each lookup must
 * use the matching manager. Helpers idle the main looper after clicks because fragment
 * transactions and posted work run only when the looper is idled.
 */
package com.dorvibex.fakechat.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.activitys.PicEditActivity;
import com.dorvibex.fakechat.ui.activitys.PicPreviewActivity;
import com.dorvibex.fakechat.ui.fragments.ScreenshotPreviewFragment;
import com.dorvibex.fakechat.ui.fragments.StatusBarSettingFragment;
import com.dorvibex.fakechat.util.BitmapUtils;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;

/** The WeChat screenshot export and its status bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeChatExportTest extends WeChatTestBase {

    @Before
    public void openChat() {
        // Runs AsyncTask work inline on the calling thread, so export work started by a click has
        // finished when the following idle() returns; the base class's @Before has already stored
        // the users, which is why the chat can be opened with one of their ids here.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        open(new Intent().putExtra("intent_user_id", tom));
    }

    /**
     * Clicks save, picks item choice from the alert list it shows, and returns the preview
     * fragment; in exportJob choice 0 gives a bitmap as tall as the message list plus the top bar,
     * while choice 1 gives a saved image that also adds the status bar and keyboard layout
     * heights.
     */
    private ScreenshotPreviewFragment preview(int choice) {
        activity.findViewById(R.id.iv_save).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        idle();
        return (ScreenshotPreviewFragment) activity.getSupportFragmentManager().findFragmentByTag("ScreenshotPreviewFragment");
    }

    /**
     * Opens the status bar settings from the preview and returns the fragment's root view, found
     * through the framework fragment manager rather than the support one.
     */
    private View settings(ScreenshotPreviewFragment shot) {
        shot.getView().findViewById(R.id.iv_status).performClick();
        idle();
        return ((StatusBarSettingFragment) activity.getFragmentManager().findFragmentByTag("StatusBarSettingFragment")).getView();
    }

    /**
     * Clicks a settings row and picks an item by index from the alert list that row opens; the
     * tests read the row's text straight afterwards without idling.
     */
    private static void choose(View settings, int row, int which) {
        settings.findViewById(row).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    /**
     * Item 4 of the operator list opens a text dialog; the text goes into its et_msg field and
     * btn_pos applies it, so whatever the test passes, blank text included, reaches the settings.
     */
    private static void customOperator(View settings, String text) {
        choose(settings, R.id.set_operator_layout, 4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_msg)).setText(text);
        dialog.findViewById(R.id.btn_pos).performClick();
    }

    /**
     * Clicks the time row, idles so the picker is added, and returns it by the library's fragment
     * tag for pickTime and the 24-hour checks.
     */
    private TimePickerDialog timePicker(View settings) {
        settings.findViewById(R.id.set_time_layout).performClick();
        idle();
        return (TimePickerDialog) activity.getFragmentManager().findFragmentByTag("Timepickerdialog");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Clicks an action button in the preview, idles so the export finishes, and returns the next
     * intent the chat activity started, or null if none.
     */
    private Intent run(ScreenshotPreviewFragment shot, int button) {
        shot.getView().findViewById(button).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Covers each way out of the preview: back, saving after a permission grant, sharing and
     * editing.
     */
    @Test
    public void exportJob() {
        activity.findViewById(R.id.iv_save).performClick();
        // With no messages yet, save shows no choice dialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        send("hello");
        send("world");

        ScreenshotPreviewFragment shot = preview(0);
        int top = activity.findViewById(R.id.top_layout).getHeight();
        // Choice 0 captures the top bar plus the whole message list, so the bitmap height is their
        // sum.
        assertEquals(activity.findViewById(R.id.listview).getHeight() + top, shot.screenshotBitmap.getHeight());
        // A pixel near the bottom-left corner must differ from opaque black, showing that real
        // content was drawn.
        assertTrue(shot.screenshotBitmap.getPixel(1, shot.screenshotBitmap.getHeight() - 2) != 0xFF000000);
        assertTrue(text(shot.getView(), R.id.time).matches("\\d\\d:\\d\\d"));
        View menu = shot.getView().findViewById(R.id.menu_layout);
        // A touch at (5, 5) on the screenshot starts the menu's slide; after two seconds of looper
        // time its translationX equals its width, so it has moved out by one full width.
        shot.screenShotView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(menu.getWidth(), menu.getTranslationX(), 0.5f);
        // Back on the preview's dialog removes the fragment.
        shot.getDialog().onBackPressed();
        idle();
        assertFalse(shot.isAdded());

        shot = preview(1);
        // Expected height of every choice-1 export: bitmap plus status bar plus keyboard layout;
        // it is measured once and reused for both the saved and the shared file.
        int height = shot.screenshotBitmap.getHeight() + shot.statusBarLayout.getHeight()
                + shot.getView().findViewById(R.id.keyboardlayout).getHeight();
        View bar = settings(shot);
        // Model item 5 shows the preview's second keyboard layout and the activity's topLayout1.
        choose(bar, R.id.set_phone_model_layout, 5);
        assertEquals(View.VISIBLE, shot.secondaryKeyboardLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.topLayout1.getVisibility());
        customOperator(bar, "MyTel");
        assertEquals("MyTel", text(bar, R.id.top_operator));
        ((Switch) bar.findViewById(R.id.show_battery_percentage)).setChecked(true);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.battery_percentage).getVisibility());
        pickTime(timePicker(bar), 9, 5);
        assertEquals("09:05", text(bar, R.id.time));
        // Finishing the settings replaces the bar's child views with a single bitmap background.
        bar.findViewById(R.id.iv_finish).performClick();
        assertEquals(0, shot.statusBarLayout.getChildCount());
        assertTrue(shot.statusBarLayout.getBackground() instanceof BitmapDrawable);

        // Without storage permission, saving asks for it with request code 105; Robolectric
        // records that request as a started activity carrying the permission action.
        shot.getView().findViewById(R.id.save).performClick();
        assertEquals(105, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The grant is delivered by hand because no system dialog answers under Robolectric; the
        // save then goes on and opens the picture preview.
        activity.onRequestPermissionsResult(105, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicPreviewActivity.class.getName(), opened.getComponent().getClassName());
        File saved = new File(opened.getStringExtra("intent_img_path"));
        // The file lands in the shared pictures directory and decodes to the height measured
        // before.
        assertEquals(BitmapUtils.getPicturesDirectory(), saved.getParentFile());
        assertEquals(height, BitmapFactory.decodeFile(saved.getPath()).getHeight());

        // Share starts a chooser whose EXTRA_INTENT is the actual send intent.
        Intent share = run(preview(1), R.id.share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The stream URI carries the app's file provider authority rather than being a plain file
        // URI.
        assertEquals("com.ps.image.zb.app.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        // The shared image is written to Pictures/temp.jpg under the external cache and has the
        // same height as the saved one.
        assertEquals(height, BitmapFactory.decodeFile(new File(activity.getExternalCacheDir(), "Pictures/temp.jpg").getPath()).getHeight());

        // Edit on a choice-0 preview hands a non-empty image file to the editor and finishes the
        // chat screen.
        Intent edit = run(preview(0), R.id.edit);
        assertEquals(PicEditActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(new File(edit.getStringExtra("intent_img_path")).length() > 0);
        assertTrue(activity.isFinishing());
    }

    /** Operator none and an empty custom text, the 24-hour switch, and a model change keeping the bar's state; recreated with the preview open, the screen starts again without it. */
    @Test
    public void statusBarRules() {
        send("hello");
        ScreenshotPreviewFragment shot = preview(0);
        View bar = settings(shot);
        // Operator item 0 empties the label.
        choose(bar, R.id.set_operator_layout, 0);
        assertEquals("", text(bar, R.id.top_operator));
        choose(bar, R.id.set_operator_layout, 2);
        // After item 2, a whitespace-only custom text leaves the label at the operator_chu string
        // instead of blank.
        customOperator(bar, "  ");
        String carrier = activity.getString(R.string.operator_chu);
        assertEquals(carrier, text(bar, R.id.top_operator));

        assertTrue(timePicker(bar).is24HourMode());
        ((Switch) bar.findViewById(R.id.time_mode)).setChecked(false);
        assertTrue(!timePicker(bar).is24HourMode());

        ((Switch) bar.findViewById(R.id.show_battery_percentage)).setChecked(true);
        // Kept so the model switch below can be shown to keep the time.
        String time = text(bar, R.id.time);
        choose(bar, R.id.set_phone_model_layout, 5);
        // Going from model 5 to model 2 rebuilds the bar with one child while keeping operator,
        // time and battery percentage, and hides the second keyboard layout.
        choose(bar, R.id.set_phone_model_layout, 2);
        assertEquals(1, ((ViewGroup) bar.findViewById(R.id.status_bar_layout)).getChildCount());
        assertEquals(carrier, text(bar, R.id.top_operator));
        assertEquals(time, text(bar, R.id.time));
        assertEquals(View.VISIBLE, bar.findViewById(R.id.battery_percentage).getVisibility());
        assertEquals(View.GONE, shot.secondaryKeyboardLayout.getVisibility());
        ((Switch) bar.findViewById(R.id.show_battery_percentage)).setChecked(false);
        assertEquals(View.GONE, bar.findViewById(R.id.battery_percentage).getVisibility());

        // Dismissing the preview while model 5 is chosen still restores topLayout0 and hides
        // topLayout1 on the chat screen.
        choose(bar, R.id.set_phone_model_layout, 5);
        shot.dismiss();
        idle();
        assertEquals(View.VISIBLE, activity.topLayout0.getVisibility());
        assertEquals(View.GONE, activity.topLayout1.getVisibility());

        // With both preview and settings open, the rebuilt activity is taken from the controller
        // and idled before the lookups, which must find neither fragment.
        settings(preview(0));
        activity = controller.recreate().get();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ScreenshotPreviewFragment"));
        assertNull(activity.getFragmentManager().findFragmentByTag("StatusBarSettingFragment"));
    }
}
