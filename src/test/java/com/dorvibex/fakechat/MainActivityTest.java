/*
 * Drives MainActivity under Robolectric from a launcher intent: first-run data, the disclaimer,
 * the buttons that open other screens, and picking a picture. The pick is answered by Gallery,
 * registered as t1.gallery, so a picked Uri maps back to a path the test chooses. Each test starts
 * from an empty database, and launches within one test share it.
 */
package com.dorvibex.fakechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.dorvibex.fakechat.bean.Group;
import com.dorvibex.fakechat.bean.User;
import com.dorvibex.fakechat.db.UserGroupDao;
import com.dorvibex.fakechat.ui.activitys.ContactsActivity;
import com.dorvibex.fakechat.ui.activitys.MainActivity;
import com.dorvibex.fakechat.ui.activitys.PicEditActivity;
import com.dorvibex.fakechat.ui.activitys.PicListActivity;
import com.dorvibex.fakechat.ui.activitys.PostModelActivity;
import com.dorvibex.fakechat.ui.activitys.SettingActivity;
import com.dorvibex.fakechat.ui.views.MyDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Start, first run and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** A gallery answering MediaStore's DATA column with the Uri's path; under /nameonly/ it has no DATA column. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{uri.getPath().startsWith("/nameonly/")
                    ? MediaStore.Images.Media.DISPLAY_NAME : MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }

        /**
         * The remaining operations play no part in the pick; they return null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetDatabase();
    }

    /**
     * Starts MainActivity as the launcher does, then runs main-looper tasks due within a second,
     * so work posted during start has run before the test looks.
     */
    private ActivityController<MainActivity> launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app.getPackageName(), MainActivity.class.getName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller;
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so consecutive calls each see only
     * their own click's intent.
     */
    private static String clickOpens(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void answerPick(Activity activity, String path) {
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(103, pick.requestCode);
        Intent inner = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, inner.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inner.getData());
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://t1.gallery" + path)));
    }

    /** First run data, disclaimer accepted, the entries, the picture pick and back. */
    @Test
    public void mainScreenJob() throws Exception {
        MainActivity main = launch().get();
        UserGroupDao dao = UserGroupDao.getInstance(main);
        List<User> users = dao.getUsers(true);
        assertEquals(3, users.size());
        int[] heads = {R.drawable.ic_head_my, R.drawable.ic_head_dog, R.drawable.ic_head_cat};
        for (int i = 0; i < 3; i++) {
            // The first user has role -1 and the other two have role 0. Each head path is a
            // drawable id written in decimal.
            assertEquals(i == 0 ? -1 : 0, users.get(i).getRole());
            assertEquals(String.valueOf(heads[i]), users.get(i).getHeadPath());
        }
        assertEquals(main.getString(R.string.role_my_name), dao.getCurrentUser().getUserName());
        List<Group> groups = dao.getAllGroups();
        assertEquals(1, groups.size());
        assertEquals(main.getString(R.string.group_default_name), groups.get(0).getName());
        // The one default group holds all three users, in the order getUsers returned them.
        assertEquals(Arrays.asList(users.get(0).getId(), users.get(1).getId(), users.get(2).getId()),
                groups.get(0).getUsersID());

        // The disclaimer is already showing after launch, and accepting it stores sp_show_help_msg
        // as true.
        MyDialog disclaimer = (MyDialog) ShadowDialog.getLatestDialog();
        assertTrue(disclaimer.isShowing());
        disclaimer.findViewById(R.id.btn_positive).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sp_show_help_msg", false));

        assertEquals(SettingActivity.class.getName(), clickOpens(main, R.id.iv_setting));
        assertEquals(ContactsActivity.class.getName(), clickOpens(main, R.id.iv_contacts));
        assertEquals(ContactsActivity.class.getName(), clickOpens(main, R.id.btn_wechat));
        assertEquals(PostModelActivity.class.getName(), clickOpens(main, R.id.btn_post_maker));
        assertEquals(PicListActivity.class.getName(), clickOpens(main, R.id.btn_my_imgs));

        // The provider and the permission are in place before the click, so the pick starts at
        // once instead of asking for storage. picked.jpg exists, so its path reaches the editor.
        Robolectric.setupContentProvider(Gallery.class, "t1.gallery");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File picked = new File(app.getCacheDir(), "picked.jpg");
        assertTrue(picked.createNewFile());
        main.findViewById(R.id.btn_edit_picture).performClick();
        answerPick(main, picked.getPath());
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(PicEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(picked.getPath(), edit.getStringExtra("intent_img_path"));

        // Back on the main screen is consumed and finishes the activity.
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(main.isFinishing());
    }

    /** A second start adds nothing; the disclaimer shows once on each resume until accepted, not after destroy; reject finishes. */
    @Test
    public void secondStartAndDisclaimerUntilAccepted() {
        // A start that is destroyed before the main looper runs leaves no dialog behind.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowDialog.getLatestDialog());
        ActivityController<MainActivity> first = launch();
        MyDialog shown = (MyDialog) ShadowDialog.getLatestDialog();
        // Pause and resume must keep the same dialog showing rather than open a second one.
        first.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(shown, ShadowDialog.getLatestDialog());
        assertTrue(shown.isShowing());

        MainActivity again = launch().get();
        // This launch shares the database with the earlier ones. The counts stay at three users
        // and one group, so first-run data is not added twice.
        assertEquals(3, UserGroupDao.getInstance(again).getUsers(true).size());
        assertEquals(1, UserGroupDao.getInstance(again).getAllGroups().size());
        // Rejecting finishes the activity without storing acceptance.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        assertTrue(again.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sp_show_help_msg", false));
    }

    /** Without storage access the pick asks for it first; a picked file that is gone, or has no path, only toasts. */
    @Test
    public void pickAsksForStorageAndMissingFileToasts() {
        MainActivity main = launch().get();
        main.findViewById(R.id.btn_edit_picture).performClick();
        // Without the permission, Robolectric records the request as an activity started for
        // result with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));

        Robolectric.setupContentProvider(Gallery.class, "t1.gallery");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The grant is delivered by hand, as the framework would do after the user agrees. The
        // pick then starts, and answerPick checks it.
        main.onRequestPermissionsResult(101, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        answerPick(main, "/gone/nothing.jpg");
        // Example: /gone/nothing.jpg comes back from DATA, but no such file exists, so nothing
        // starts.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("No such file or directory!", ShadowToast.getTextOfLatestToast());
        // The reset means the next assertion cannot pass on the first toast.
        ShadowToast.reset();
        main.findViewById(R.id.btn_edit_picture).performClick();
        // This time the cursor has no DATA column, so no path is found at all.
        answerPick(main, "/nameonly/a.jpg");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("No such file or directory!", ShadowToast.getTextOfLatestToast());
    }
}
