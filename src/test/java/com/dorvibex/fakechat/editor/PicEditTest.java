/*
 * Drives PicEditActivity under Robolectric with native graphics. The image is a flat-colour
 * 400x300 PNG written in setUp, and each edit mode is exercised through the UI. Helpers find
 * visible views by text or predicate, click them, and drain the main looper. They also send
 * synthetic touch gestures and answer the save-or-discard dialog that back may raise. open and
 * assertOnMenu check four values that must agree whenever the editor moves between its menu (mode
 * 0) and a mode: editMode, title, gallery page and banner child. Tests compare a.bitmap by
 * identity to tell a committed edit from a discarded one, and read the shown drawable's pixels to
 * inspect previews.
 */
package com.dorvibex.fakechat.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.TestSupport;
import com.dorvibex.fakechat.ui.activitys.PicEditActivity;
import com.dorvibex.fakechat.ui.activitys.PicPreviewActivity;
import com.dorvibex.fakechat.ui.views.CustomAlertDialog;
import com.dorvibex.fakechat.util.BitmapUtils;
import com.flask.colorpicker.ColorPickerView;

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
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** The image editor: its menu, the seven modes' apply and back rules, and save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicEditTest {
    /**
     * Every helper reads this field, and some tests replace it with a new or recreated editor.
     */
    private PicEditActivity a;
    /**
     * Taken from the decoded bitmap rather than from Color.rgb(200, 100, 50), so comparisons use
     * the exact value the editor holds.
     */
    private int orange;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        // A uniform colour lets the centre pixel stand for the whole picture, and the non-square
        // 400x300 size makes a quarter turn show up as 300x400.
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 100, 50));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The editor receives the file path through the "intent_img_path" extra.
        a = start(file.getPath());
        orange = centre(a.bitmap);
    }

    private PicEditActivity start(String path) {
        PicEditActivity activity = Robolectric.buildActivity(PicEditActivity.class,
                new Intent().putExtra("intent_img_path", path)).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs every task queued on the main looper that is due now; clicks and touches call this
        // so their posted effects land before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times, 10 ms apart (about 5 s). Sleeping lets background threads
        // progress, and idling delivers what they post back to the main thread.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static View find(View v, Predicate<View> wanted) {
        // A matching view counts only if it is shown, so a hidden copy of the same label, such as
        // one in another flipper child, is skipped.
        if (wanted.test(v) && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View v, CharSequence text) {
        // Compares the whole text exactly, so a label that only contains the wanted text does not
        // match.
        return find(v, c -> c instanceof TextView && text.equals(((TextView) c).getText().toString()));
    }

    private static void click(View v) {
        // Fails with an assertion instead of a NullPointerException when find found nothing.
        assertNotNull(v);
        v.performClick();
        idle();
    }

    /** Opens a mode from the menu by its name. */
    private void open(int name, int mode) {
        // Opens the mode by clicking the menu entry whose label is that mode's name string.
        click(find(a.getWindow().getDecorView(), a.getString(name)));
        assertEquals(mode, a.editMode);
        assertEquals(a.getString(name), a.titleView.getText().toString());
        // On entering a mode, the gallery page equals the mode number and the banner flips to
        // child 1.
        assertEquals(mode, a.bottomGallery.getCurrentItem());
        assertEquals(1, a.bannerFlipper.getDisplayedChild());
    }

    private void apply() {
        click(a.findViewById(R.id.apply));
        assertOnMenu();
    }

    /** Presses back; answers the save dialog if one asks. Returns whether it asked. */
    private boolean back(boolean saveFirst) {
        click(a.findViewById(R.id.back));
        // The latest dialog may be an old, dismissed one, so only isShowing tells whether this
        // back press asked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean asked = dialog != null && dialog.isShowing();
        if (asked) {
            assertTrue(dialog instanceof CustomAlertDialog);
            // The positive button saves the mode's change first; the negative button discards it.
            click(dialog.findViewById(saveFirst ? R.id.btn_positive : R.id.btn_negative));
        }
        // Whichever way it is answered, or if no dialog appears, back from a mode must end on the
        // menu.
        assertOnMenu();
        return asked;
    }

    private void assertOnMenu() {
        assertEquals(0, a.editMode);
        assertEquals(0, a.bottomGallery.getCurrentItem());
        assertEquals(0, a.bannerFlipper.getDisplayedChild());
        assertEquals(a.getString(R.string.edit), a.titleView.getText().toString());
        // On the menu the image view must show the committed bitmap itself, not a preview copy.
        assertSame(a.bitmap, shown());
        assertEquals(View.VISIBLE, a.mainImage.getVisibility());
        // Back from a mode returns to the menu; it must not close the editor.
        assertFalse(a.isFinishing());
    }

    private Bitmap shown() {
        return ((BitmapDrawable) a.mainImage.getDrawable()).getBitmap();
    }

    private static void touch(View v, float... xy) {
        long t = SystemClock.uptimeMillis();
        // xy holds x,y pairs: the first pair is DOWN, every later pair is a MOVE at t + 10·i, and
        // the last pair is also the UP at t + 500. For example, touch(v, 10, 20, 30, 40) sends
        // DOWN(10,20), MOVE(30,40) at t + 20, then UP(30,40). A single pair gives a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        idle();
    }

    /**
     * Counts only exact ARGB matches, so pixels blended with the background at edges do not count.
     */
    private static int countColor(Bitmap b, int color) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                n += b.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    private static int swatch(RecyclerView colours, int position) {
        // The holder at position must already be laid out, or findViewHolderForAdapterPosition
        // returns null; the swatch colour is the default colour of its GradientDrawable
        // background.
        View swatch = colours.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.color_panel_view);
        return ((GradientDrawable) swatch.getBackground()).getColor().getDefaultColor();
    }

    private int centre(Bitmap b) {
        // Uses integer halves: (200,150) on the original 400x300 picture and (150,200) after a
        // quarter turn.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Picks blue on the colour picker's wheel (outer ring, 240 degrees) and confirms. */
    private void pickBlue() {
        // Assumes the colour picker dialog is the newest dialog and is open.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View wheel = find(dialog.getWindow().getDecorView(), v -> v instanceof ColorPickerView);
        // c is the wheel's centre and r is 11/12 of its radius. The touch point is offset by
        // (-r/2, -0.866·r), which is 240 degrees with y pointing down. For example, on a 300 px
        // wheel, c = 150 and r = 137.5, giving about (81.3, 30.9).
        float c = wheel.getWidth() / 2f;
        float r = c * 11 / 12;
        touch(wheel, c - r / 2, c - r * 0.866f);
        // The positive button confirms the colour; until then the picked colour is not handed to
        // the editor.
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** The picture shows fitted; a mode applied from the menu is saved into the pictures folder and previewed, or a failed write says so. */
    @Test
    public void editApplySaveOpensPreview() throws Exception {
        RectF shown = new RectF(0, 0, 400, 300);
        // Maps the full picture rectangle through the image matrix; matching the view width within
        // 1 px means the wider-than-tall picture is scaled to fill the view across.
        a.mainImage.getImageMatrix().mapRect(shown);
        assertEquals(a.mainImage.getWidth(), shown.width(), 1);
        open(R.string.editor_rotate, 4);
        ((SeekBar) a.findViewById(R.id.rotate_bar)).setProgress(90);
        apply();
        assertEquals(300, a.bitmap.getWidth());
        assertEquals(400, a.bitmap.getHeight());

        // Marks external storage as mounted so the save goes on to the write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The blocked folder makes the write fail; deleting the returned file lets the second save
        // succeed.
        File blocked = TestSupport.blockPicturesFolder();
        click(a.findViewById(R.id.save_btn));
        // Saving finishes off the test thread, hence the wait. A failure shows only a toast,
        // starts nothing and keeps the editor open.
        waitUntil(() -> a.getString(R.string.save_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        blocked.delete();
        click(a.findViewById(R.id.save_btn));
        // A successful save closes the editor and starts the preview with the saved file's path.
        waitUntil(() -> a.isFinishing());
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PicPreviewActivity.class.getName(), preview.getComponent().getClassName());
        File saved = new File(preview.getStringExtra("intent_img_path"));
        assertNotNull(BitmapUtils.getPicturesDirectory());
        assertEquals(BitmapUtils.getPicturesDirectory(), saved.getParentFile());
        Bitmap read = android.graphics.BitmapFactory.decodeFile(saved.getPath());
        // The saved file carries the rotated size, so it holds the applied edit, not the source
        // file.
        assertEquals(300, read.getWidth());
        assertEquals(400, read.getHeight());
        // The saved path is handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
        try (Cursor rows = a.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // Every MediaStore image row must point at the saved file.
            while (rows.moveToNext()) {
                assertEquals(saved.getPath(), rows.getString(0));
            }
        }
    }

    /** Recreated on the menu, as on rotation, the editor still opens a mode and applies it; recreated in a mode, it is back on its menu and the mode opens and closes. */
    @Test
    public void recreatedEditorStillEdits() {
        // recreate() needs a controller, so a second editor is built on the same intent and
        // replaces a.
        ActivityController<PicEditActivity> controller = Robolectric.buildActivity(PicEditActivity.class, a.getIntent()).setup();
        idle();
        // recreate() stands in for a configuration change such as rotation and returns a new
        // activity instance.
        a = controller.recreate().get();
        idle();
        open(R.string.editor_filter, 2);
        // The filter at index 13 changes the orange centre, as the last assertion shows; picking
        // it counts as a change, so back asks.
        click(((ViewGroup) a.findViewById(R.id.fliter_group)).getChildAt(13));
        assertTrue(back(true));
        assertNotEquals(orange, centre(a.bitmap));

        // Recreating while a mode is open must bring the editor back on its menu, with the four
        // menu values consistent.
        open(R.string.editor_sticker, 1);
        a = controller.recreate().get();
        idle();
        assertOnMenu();
        open(R.string.editor_sticker, 1);
        // A sticker mode opened after recreation has nothing to save, so back does not ask.
        assertFalse(back(false));
    }

    /** A path that is no picture leaves nothing to save; back on the menu closes the editor. */
    @Test
    public void noPictureLeavesNothingToSave() {
        // This file is never written, so decoding fails and the editor holds no bitmap.
        a = start(new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.png").getPath());
        assertNull(a.bitmap);
        // With no bitmap, save starts nothing and leaves the editor open.
        click(a.findViewById(R.id.save_btn));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        // Back pressed on the menu, unlike back in a mode, closes the editor.
        click(a.findViewById(R.id.back));
        assertTrue(a.isFinishing());
    }

    /** A sticker from an asset folder is added and dragged; exit keeps the picture, apply merges it where moved. */
    @Test
    public void stickersAddMoveAndMerge() throws Exception {
        Bitmap original = a.bitmap;
        open(R.string.editor_sticker, 1);
        // Opening sticker mode and adding nothing is no change, so back does not ask even when
        // asked to save first.
        assertFalse(back(true));
        open(R.string.editor_sticker, 1);
        RecyclerView folders = a.findViewById(R.id.stickers_type_list);
        // The first folder's menu image opens a popup window holding a grid of stickers.
        click(folders.getChildAt(0).findViewById(R.id.emoji_img_menu));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView grid = popup.findViewById(R.id.gridview);
        // The grid has one entry per file under assets "stickers/emoji", so the first folder shows
        // that asset folder.
        assertEquals(a.getAssets().list("stickers/emoji").length, grid.getAdapter().getCount());
        // Clicks position 0 with no view, which adds the first sticker to stickerPanel.
        grid.performItemClick(null, 0, 0);
        idle();
        float w = a.stickerPanel.getWidth(), h = a.stickerPanel.getHeight();
        // Drags the sticker horizontally from the centre to a quarter of the panel width, keeping
        // it at mid-height.
        touch(a.stickerPanel, w / 2, h / 2, w / 3, h / 2, w / 4, h / 2);
        assertTrue(back(false));
        assertSame(original, a.bitmap);

        open(R.string.editor_sticker, 1);
        // No sticker is added in this session, yet apply changes a pixel. So the sticker dragged
        // before the discard stayed on the panel and is what gets merged.
        apply();
        // (100,150) is at a quarter of the width and mid-height, where the sticker was dragged;
        // the untouched centre shows it was merged there and not at its starting point.
        assertNotEquals(orange, a.bitmap.getPixel(100, 150));
        assertEquals(orange, centre(a.bitmap));
        open(R.string.editor_sticker, 1);
        // After apply the panel is empty again, so back does not ask.
        assertFalse(back(true));
    }

    /** Every named filter is offered; a choice shows on a copy until saved; the original choice asks nothing. */
    @Test
    public void filtersApplyOnACopy() throws Exception {
        Bitmap original = a.bitmap;
        open(R.string.editor_filter, 2);
        ViewGroup row = a.findViewById(R.id.fliter_group);
        String[] names = a.getResources().getStringArray(R.array.fliters);
        // There is one child per name in R.array.fliters, and each child shows its own name.
        assertEquals(names.length, row.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertNotNull(find(row.getChildAt(i), names[i]));
        }
        click(row.getChildAt(1));
        // Filtering shows a dialog while it runs; the preview is read only after that dialog
        // closes.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        int grey = centre(shown());
        // Equal red and blue at the centre mark the preview as grey; the orange original has red
        // 200 and blue 50.
        assertEquals(Color.red(grey), Color.blue(grey));
        // The filter result is shown on a copy, so a.bitmap is still the same object with the same
        // pixels.
        assertSame(original, a.bitmap);
        assertEquals(orange, centre(original));
        assertTrue(back(false));
        assertSame(original, a.bitmap);

        open(R.string.editor_filter, 2);
        row = a.findViewById(R.id.fliter_group);
        click(row.getChildAt(13));
        // Choosing index 13 and then index 0, the original, leaves nothing to save, so back does
        // not ask.
        click(row.getChildAt(0));
        assertFalse(back(true));
        assertSame(original, a.bitmap);

        open(R.string.editor_filter, 2);
        click(((ViewGroup) a.findViewById(R.id.fliter_group)).getChildAt(13));
        assertTrue(back(true));
        assertNotEquals(orange, centre(a.bitmap));
    }

    /** Back leaves the picture; free crop keeps the dragged box; a ratio crops to its shape. */
    @Test
    public void cropFreeAndRatios() {
        Bitmap original = a.bitmap;
        open(R.string.editor_crop, 3);
        // Choosing a ratio and leaving does not count as a change, so back does not ask.
        click(((ViewGroup) a.findViewById(R.id.ratio_list_group)).getChildAt(1));
        assertFalse(back(false));
        assertSame(original, a.bitmap);
        open(R.string.editor_crop, 3);
        apply();
        int w = a.bitmap.getWidth(), h = a.bitmap.getHeight();
        // The crop result must keep 4:3 proportions. The 400 tolerance equals one pixel of height,
        // since 400·h = 300·w gives 120000 on both sides for 400x300.
        assertEquals(400 * h, 300 * w, 400);

        open(R.string.editor_crop, 3);
        // The right and bottom edges of the picture, assuming it is centred in the panel at one
        // screen pixel per picture pixel.
        float right = (a.cropPanel.getWidth() + w) / 2f, bottom = (a.cropPanel.getHeight() + h) / 2f;
        // Drags the box's bottom-right corner 100 px left from one pixel inside it, so only the
        // width shrinks.
        touch(a.cropPanel, right - 1, bottom - 1, right - 50, bottom - 1, right - 101, bottom - 1);
        apply();
        assertEquals(w - 100, a.bitmap.getWidth(), 1);
        assertEquals(h, a.bitmap.getHeight(), 1);

        open(R.string.editor_crop, 3);
        // Index 4 gives 9:16; the check allows 0.02 around 0.5625.
        click(((ViewGroup) a.findViewById(R.id.ratio_list_group)).getChildAt(4));
        apply();
        assertEquals(9f / 16, (float) a.bitmap.getWidth() / a.bitmap.getHeight(), 0.02f);
    }

    /** Back asks only when turned; exit keeps the picture, save first turns it; each opening starts at 0. */
    @Test
    public void rotateBackAsksOnlyWhenTurned() {
        Bitmap original = a.bitmap;
        open(R.string.editor_rotate, 4);
        // Opening rotate and leaving at 0 does not ask.
        assertFalse(back(false));
        open(R.string.editor_rotate, 4);
        ((SeekBar) a.findViewById(R.id.rotate_bar)).setProgress(90);
        // Any turn counts as a change; discarding it keeps the same bitmap object.
        assertTrue(back(false));
        assertSame(original, a.bitmap);
        open(R.string.editor_rotate, 4);
        // The slider starts at 0 on each opening, so a discarded turn does not carry over.
        assertEquals(0, ((SeekBar) a.findViewById(R.id.rotate_bar)).getProgress());
        ((SeekBar) a.findViewById(R.id.rotate_bar)).setProgress(90);
        assertTrue(back(true));
        // Saving first commits the quarter turn, so the width becomes 300.
        assertEquals(300, a.bitmap.getWidth());
    }

    /** Typed text asks on back; coloured through the picker and with an asset font, apply draws it in. */
    @Test
    public void textTypedColouredWithFont() {
        Bitmap original = a.bitmap;
        open(R.string.editor_text, 5);
        // Text mode shows the text sticker panel.
        assertEquals(View.VISIBLE, a.textStickerPanel.getVisibility());
        assertFalse(back(false));
        open(R.string.editor_text, 5);
        EditText input = a.findViewById(R.id.text_input);
        input.setText("Hi");
        // Typed text alone counts as a change, so back asks.
        assertTrue(back(false));
        assertSame(original, a.bitmap);

        open(R.string.editor_text, 5);
        input = a.findViewById(R.id.text_input);
        input.setText("WWW");
        // The colour button opens the picker dialog that pickBlue answers.
        click(a.findViewById(R.id.text_color));
        pickBlue();
        click(a.findViewById(R.id.text_font));
        android.app.AlertDialog fonts = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The font dialog lists four names, the fourth being "Roboto-Medium"; clicking position 1
        // picks the second and closes the dialog.
        assertEquals(4, fonts.getListView().getAdapter().getCount());
        assertEquals("Roboto-Medium", fonts.getListView().getAdapter().getItem(3));
        fonts.getListView().performItemClick(null, 1, 1);
        idle();
        assertFalse(fonts.isShowing());
        apply();
        // The picture had no pure blue pixels, so more than 20 of them show that the text was
        // drawn in.
        assertTrue(countColor(a.bitmap, Color.BLUE) > 20);
        // Apply clears the input and hides the text panel.
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, a.textStickerPanel.getVisibility());
    }

    /** Each swatch shows its own colour; strokes ask on back; a picker colour is dropped on exit, a row colour is drawn in on apply. */
    @Test
    public void paintColoursAndStrokes() {
        Bitmap original = a.bitmap;
        open(R.string.editor_paint, 6);
        assertFalse(back(true));
        open(R.string.editor_paint, 6);
        RecyclerView colours = a.findViewById(R.id.recyclerview);
        // The first two swatches must not show the same colour.
        assertNotEquals(swatch(colours, 0), swatch(colours, 1));
        // Scrolling and idling first lets the holder at position 8 be laid out, so
        // findViewHolderForAdapterPosition does not return null; its "more" button opens the
        // picker.
        colours.scrollToPosition(8);
        idle();
        click(colours.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.color_panel_more));
        pickBlue();
        float w = a.paintView.getWidth(), h = a.paintView.getHeight();
        // A stroke from a quarter to half the width at mid-height; it counts as a change, so back
        // asks.
        touch(a.paintView, w / 4, h / 2, w / 2, h / 2);
        assertTrue(back(false));
        assertSame(original, a.bitmap);

        open(R.string.editor_paint, 6);
        colours = a.findViewById(R.id.recyclerview);
        colours.scrollToPosition(4);
        idle();
        // The swatch at position 4 is chosen; the final check shows it paints pure blue.
        click(colours.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.color_panel_view));
        // This stroke runs from a quarter to three quarters of the width, so it crosses the centre
        // pixel.
        touch(a.paintView, w / 4, h / 2, w * 3 / 4, h / 2);
        apply();
        // The committed centre is exactly blue, so the stroke was drawn into the bitmap itself.
        assertEquals(Color.BLUE, centre(a.bitmap));
        // Apply hides the paint view.
        assertEquals(View.GONE, a.paintView.getVisibility());
    }

    /** Brightness previews without touching the picture; contrast then saturation 0 apply a grey picture; a new session brightens. */
    @Test
    public void enhanceSliders() {
        Bitmap original = a.bitmap;
        open(R.string.editor_enhance, 7);
        assertFalse(back(true));
        open(R.string.editor_enhance, 7);
        SeekBar slider = a.findViewById(R.id.enhance_seekbar);
        // Each adjustment starts at 128.
        assertEquals(128, slider.getProgress());
        // Touching the far right end moves the slider to its maximum.
        touch(slider, slider.getWidth() - 1, slider.getHeight() / 2f);
        int brighter = centre(shown());
        // Green is compared because orange's green of about 100 has room to rise; the preview is
        // brighter while a.bitmap stays untouched.
        assertTrue(Color.green(brighter) > Color.green(orange));
        assertSame(original, a.bitmap);
        assertTrue(back(false));
        assertSame(original, a.bitmap);

        open(R.string.editor_enhance, 7);
        // After brightness_btn is clicked, the top-end touch raises red and lowers blue. That
        // pushes the channels apart, which is the contrast change in the test's description.
        click(a.findViewById(R.id.brightness_btn));
        slider = a.findViewById(R.id.enhance_seekbar);
        touch(slider, slider.getWidth() - 1, slider.getHeight() / 2f);
        int contrasted = centre(shown());
        assertTrue(Color.red(contrasted) > Color.red(orange) && Color.blue(contrasted) < Color.blue(orange));
        // The newest popup holds the saturation entry used next.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(popup.findViewById(R.id.saturation));
        // Switching adjustment resets the slider to 128.
        assertEquals(128, slider.getProgress());
        // x = 0 is the slider minimum. Applying it commits a picture whose red and blue differ by
        // at most 2.
        touch(slider, 0, slider.getHeight() / 2f);
        apply();
        assertEquals(Color.red(centre(a.bitmap)), Color.blue(centre(a.bitmap)), 2);

        open(R.string.editor_enhance, 7);
        slider = a.findViewById(R.id.enhance_seekbar);
        touch(slider, slider.getWidth() - 1, slider.getHeight() / 2f);
        // A fresh session previews brighter than the committed grey, so it starts from the applied
        // picture.
        assertTrue(Color.green(centre(shown())) > Color.green(centre(a.bitmap)));
    }
}
