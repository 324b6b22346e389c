/*
 * Exercises the chat screen opened for one user or one group under Robolectric with native
 * graphics. Each test checks sent messages through the list adapter, the bubble backgrounds that
 * mark runs of one sender, the footer avatar, and the pictures the screen saves of itself. Setup
 * resets the database and seeds three users and one group. A shadow of the window's decor view
 * supplies a visible frame below a status bar that is switched on before each test and off after
 * it. Background tasks run inline and the main looper is idled after every click, so each
 * assertion sees finished work.
 */
package com.dorvibex.fakechat.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorvibex.fakechat.MainActivityTest;
import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.TestSupport;
import com.dorvibex.fakechat.bean.Group;
import com.dorvibex.fakechat.bean.Message;
import com.dorvibex.fakechat.bean.User;
import com.dorvibex.fakechat.db.UserGroupDao;
import com.dorvibex.fakechat.ui.activitys.MessengerChatActivity;
import com.dorvibex.fakechat.ui.activitys.PicPreviewActivity;
import com.dorvibex.fakechat.util.BitmapUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Map;

import sj.keyboard.MsEmoticonsKeyBoard;

/** The Messenger-style chat: sending, runs of bubbles, pictures and the generated screenshots. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MessengerChatTest.ShadowDecorView.class)
public class MessengerChatTest {
    /**
     * Database ids of the seeded Dog user and Pets group, used to open a one-to-one or a group
     * chat.
     */
    private int dog;
    private int group;
    /**
     * Replaced on every start call, so the helpers always work on the screen opened last.
     */
    private MessengerChatActivity activity;
    private MsEmoticonsKeyBoard keyboard;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        // Marks external storage as mounted so the gallery, camera and save paths can run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowDecorView.statusBar("STANDARD_STATUS_BAR");
        // Runs AsyncTask work on the calling thread, so loads and saves finish within idle()
        // instead of on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // FileProvider caches its path strategies per authority in this static map; clearing it
        // stops a cache built in an earlier test's application, with that application's
        // directories, from being reused.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        UserGroupDao dao = UserGroupDao.getInstance(RuntimeEnvironment.getApplication());
        // Me gets role -1 and the others 0; each head is stored as the decimal text of a drawable
        // resource id.
        int me = addUser(dao, "Me", R.drawable.ic_head_my, -1);
        dog = addUser(dao, "Dog", R.drawable.ic_head_dog, 0);
        // The group is built with id 0, and its real id is read back below from the only group
        // stored.
        dao.insertGroup(new Group(0, "Pets", null, Arrays.asList(me, dog, addUser(dao, "Cat", R.drawable.ic_head_cat, 0))));
        group = dao.getAllGroups().get(0).getId();
    }

    @After
    public void tearDown() throws Exception {
        // Puts the shared display back to no status bar so the setting does not leak into later
        // test classes.
        ShadowDecorView.statusBar("NO_STATUS_BAR");
    }

    /** A phone's status bar under which the visible frame starts (Robolectric has none and gives the whole display). */
    @Implements(className = "com.android.internal.policy.DecorView")
    public static class ShadowDecorView extends ShadowViewGroup {
        /**
         * SystemUi and its StatusBarBehavior enum are reached by name through reflection; behavior
         * must be the name of one of that enum's constants, such as the two used in setUp and
         * tearDown.
         */
        static void statusBar(String behavior) throws Exception {
            Class<?> ui = Class.forName("org.robolectric.shadows.SystemUi");
            ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callStaticMethod(ui, "systemUiForDefaultDisplay"), "setStatusBarBehavior",
                    ClassParameter.from(Class.forName(ui.getName() + "$StatusBarBehavior"), ReflectionHelpers.getStaticField(ui, behavior)));
        }

        /**
         * Delegates to the window's view root so the visible frame reflects the status bar set
         * through statusBar, rather than the whole display.
         */
        @Override
        protected void getWindowVisibleDisplayFrame(Rect outRect) {
            ReflectionHelpers.callInstanceMethod(realViewGroup.getViewRootImpl(), "getWindowVisibleDisplayFrame",
                    ClassParameter.from(Rect.class, outRect));
        }
    }

    /**
     * Reads the new row's id as the last insert id right after inserting, so no other insert may
     * run in between.
     */
    private static int addUser(UserGroupDao dao, String name, int head, int role) {
        dao.insertUser(new User(name, String.valueOf(head), 0, 0, role));
        return dao.getLastInsertId();
    }

    private void start(String extra, int id) {
        // An extra name containing "group" also selects chat mode 1, while any other name gives
        // mode 0; for example start("intent_user_id", dog) opens mode 0.
        Intent intent = new Intent().putExtra(extra, id).putExtra("intent_chat_mode", extra.contains("group") ? 1 : 0);
        activity = Robolectric.buildActivity(MessengerChatActivity.class, intent).setup().get();
        keyboard = activity.findViewById(R.id.ek_bar);
        list = activity.findViewById(R.id.listview);
    }

    /**
     * Empty text is sent too, so a test can check that the send button then adds nothing.
     */
    private void send(String text) {
        keyboard.getEtChat().setText(text);
        keyboard.getIvSend().performClick();
        idle();
    }

    private void click(View view) {
        view.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts only message rows: four messages plus one footer give getCount 5, minus 0 headers and
     * 1 footer, which leaves 4.
     */
    private int count() {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Message index i is shifted past the headers to reach the wrapped adapter's item.
     */
    private Message message(int i) {
        return (Message) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
    }

    /**
     * Builds a fresh row from the wrapped adapter with no convertView, so what it shows depends
     * only on position i and not on the list's layout.
     */
    private View row(int i) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
    }

    /**
     * Returns the resource id the bubble background was created from, which is how normal, start,
     * centre and end bubbles are told apart.
     */
    private int background(int i) {
        return shadowOf(row(i).findViewById(R.id.tv_content).getBackground()).getCreatedFromResId();
    }

    private int visibility(int i, int id) {
        return row(i).findViewById(id).getVisibility();
    }

    /**
     * The change-role button announces the new sender in a toast ending with its name; this checks
     * that the cycle landed on expectedName.
     */
    private void changeRole(String expectedName) {
        click(activity.findViewById(R.id.iv_change_role));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(expectedName));
    }

    /**
     * Writes a blank PNG of the given size through the content resolver, so the decoded height of
     * the screen's copy can be checked later.
     */
    private void write(Uri uri, int width, int height) throws Exception {
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The footer avatar loads asynchronously, so the check polls up to 300 times at 10 ms apart,
     * about three seconds, idling the looper each time. It compares only the centre pixel of the
     * head resource with the centre of the drawn avatar.
     */
    private void assertFooterHead(int res) throws Exception {
        Bitmap head = BitmapFactory.decodeResource(activity.getResources(), res);
        int expected = head.getPixel(head.getWidth() / 2, head.getHeight() / 2);
        ImageView small = list.findViewById(R.id.iv_small_avatar);
        for (int i = 0; i < 300 && !near(expected, small.getDrawable()); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(near(expected, small.getDrawable()));
    }

    /**
     * Draws the drawable into a 16x16 bitmap and compares its centre pixel to color; the summed
     * RGB differences must stay under 24, so differences of 10, 5 and 8 give 23 and pass,
     * tolerating scaling noise while a different head fails.
     */
    private static boolean near(int color, Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 16, 16);
        drawable.draw(new Canvas(bitmap));
        int c = bitmap.getPixel(8, 8);
        return Math.abs(Color.red(c) - Color.red(color)) + Math.abs(Color.green(c) - Color.green(color))
                + Math.abs(Color.blue(c) - Color.blue(color)) < 24;
    }

    /**
     * Opens the save dialog with button, picks item, and expects the preview to start with the
     * saved file's path, which must lie directly in the pictures folder.
     */
    private File generatePicture(View button, int item) {
        click(button);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicPreviewActivity.class.getName(), preview.getComponent().getClassName());
        File file = new File(preview.getStringExtra("intent_img_path"));
        assertEquals(BitmapUtils.getPicturesDirectory(), file.getParentFile());
        return file;
    }

    /** A user sends texts, a like, a time line, a gallery picture and a photo, then saves pictures of the chat. */
    @Test
    public void chatIsWrittenAndSavedAsPicture() throws Exception {
        start("intent_user_id", dog);
        // An empty send adds no message.
        send("");
        assertEquals(0, count());
        send("Hello");
        // One role change makes Dog the sender, so Hello is mine and Hi, the like and the time
        // line follow as Dog's.
        changeRole("Dog");
        send("Hi");
        click(keyboard.getLikeBtn());
        click(keyboard.getMoreBtn());
        // The like stores its drawable id as text, and the time line from the more button has
        // message type 2.
        assertEquals(4, count());
        assertEquals(String.valueOf(R.drawable.ms_ic_like), message(2).getContent());
        assertEquals(2, message(3).getMessageType());

        // With read permission already granted, the gallery button starts a chooser for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(keyboard.getGalleryBtn());
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // A real MediaStore row holding a 60x40 PNG is returned as the picked Uri; the message
        // content is a file path whose decoded height, 40, shows that the bytes arrived.
        Uri pickedUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        write(pickedUri, 60, 40);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(pickedUri));
        idle();
        assertEquals(40, BitmapFactory.decodeFile(message(4).getContent()).getHeight());

        click(keyboard.getCameraBtn());
        // Without camera permission the click only asks for it, recorded under request code 102;
        // granting it and replaying the grant below then starts the capture intent.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(102, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registers a camera activity for IMAGE_CAPTURE so the package manager can resolve the
        // capture intent.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addCategory(Intent.CATEGORY_DEFAULT), camera);
        activity.onRequestPermissionsResult(102, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        // The capture intent names a FileProvider Uri as its output; the test writes a 30x50 PNG
        // there itself and returns RESULT_OK with no data, so the screen must read the file it
        // chose.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.ps.image.zb.app.provider", output.getAuthority());
        write(output, 30, 50);
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(6, count());
        assertEquals(50, BitmapFactory.decodeFile(message(5).getContent()).getHeight());
        // The gallery picture and the photo get background types 1 and 3, values pinned as the
        // screen sets them.
        assertEquals(1, message(4).getMsgBgType());
        assertEquals(3, message(5).getMsgBgType());

        // Item 0 from the voice button saves a picture exactly as tall as the decor view. Item 1
        // from the call button is generated twice, and only the second file is checked; it must be
        // taller than the list.
        assertEquals(activity.getWindow().getDecorView().getHeight(), BitmapFactory.decodeFile(generatePicture(keyboard.getVoiceBtn(), 0).getPath()).getHeight());
        generatePicture(activity.findViewById(R.id.iv_call), 1);
        assertTrue(BitmapFactory.decodeFile(generatePicture(activity.findViewById(R.id.iv_call), 1).getPath()).getHeight() > list.getHeight());
    }

    /** One sender's bubbles form a run (start, centre, end, one avatar at the end); another role or a time line starts anew. */
    @Test
    public void runsOfOneSender() throws Exception {
        start("intent_user_id", dog);
        // Positions: 0 is a (mine), 1 to 3 are b, c and d (Dog's run), 4 is the time line, 5 is e
        // and 6 is f (mine again).
        send("a");
        changeRole("Dog");
        send("b");
        send("c");
        send("d");
        // The footer's small avatar follows the last sender: Dog after d, and me after f.
        assertFooterHead(R.drawable.ic_head_dog);
        click(keyboard.getMoreBtn());
        send("e");
        changeRole("Me");
        send("f");
        assertFooterHead(R.drawable.ic_head_my);

        // The time line ends Dog's run, so e is a single normal bubble; inside a run only the last
        // bubble shows its avatar, and a single bubble shows one too.
        assertEquals(R.drawable.ms_right_message_text_bg_normal, background(0));
        assertEquals(R.drawable.ms_left_message_text_bg_start, background(1));
        assertEquals(R.drawable.ms_left_message_text_bg_center, background(2));
        assertEquals(R.drawable.ms_left_message_text_bg_end, background(3));
        assertEquals(R.drawable.ms_left_message_text_bg_normal, background(5));
        assertEquals(R.drawable.ms_right_message_text_bg_normal, background(6));
        assertEquals(View.INVISIBLE, visibility(1, R.id.iv_avatar));
        assertEquals(View.INVISIBLE, visibility(2, R.id.iv_avatar));
        assertEquals(View.VISIBLE, visibility(3, R.id.iv_avatar));
        assertEquals(View.VISIBLE, visibility(5, R.id.iv_avatar));
    }

    /** A time line sent first brings the footer; a picture with no file path adds nothing; a failed save says so and opens nothing. */
    @Test
    public void timeLineFirstPathlessPictureAndFailedSave() throws Exception {
        start("intent_user_id", dog);
        // A time line as the very first message is enough to add the list footer.
        click(keyboard.getMoreBtn());
        assertEquals(1, list.getFooterViewsCount());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The picked Uri is served by MainActivityTest.Gallery; the screen finds no file path for
        // it and adds no picture, leaving only the time line.
        Robolectric.setupContentProvider(MainActivityTest.Gallery.class, "t1.gallery");
        click(keyboard.getGalleryBtn());
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Clears the chooser so the getNextStartedActivity check below sees only activities
        // started after this point.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://t1.gallery/nameonly/a.jpg")));
        idle();
        assertEquals(1, count());

        // With a file in place of the pictures folder, saving item 0 fails: no preview starts and
        // the failure toast shows.
        TestSupport.blockPicturesFolder();
        click(keyboard.getVoiceBtn());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
    }

    /** A recycled row shows its spacer again, and a sender without a head the default head, not the last one's. */
    @Test
    public void recycledRowIsReset() throws Exception {
        UserGroupDao dao = UserGroupDao.getInstance(RuntimeEnvironment.getApplication());
        // Owl has a null head, so its avatar must fall back to the default head.
        dao.insertUser(new User("Owl", null, 0, 0, 0));
        dao.insertGroup(new Group(0, "Zoo", null, Arrays.asList(dog, dao.getLastInsertId())));
        // Zoo is the second stored group, after Pets from setUp.
        start("intent_group_id", dao.getAllGroups().get(1).getId());
        send("a");
        send("b");
        changeRole("Owl");
        send("c");
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Row 1 is built fresh and its avatar given up to about three seconds to load, then the
        // view is reused as convertView for row 2, Owl's message. The spacer and the default head
        // must be set again rather than kept from row 1.
        View recycled = adapter.getView(1, null, list);
        ImageView avatar = recycled.findViewById(R.id.iv_avatar);
        for (int i = 0; i < 300 && avatar.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        adapter.getView(2, recycled, list);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.space_view).getVisibility());
        assertEquals(R.drawable.ic_default_head, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    /** In a group the roles cycle through the members and a run shows the sender's name only at its first bubble. */
    @Test
    public void groupShowsNameAtRunStart() throws Exception {
        start("intent_group_id", group);
        // The call button is hidden in a group chat.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_call).getVisibility());
        // One change reaches Dog, and the later changes go to Cat and then Me, following the
        // member order Me, Dog, Cat.
        changeRole("Dog");
        send("a");
        send("b");
        changeRole("Cat");
        send("c");
        changeRole("Me");
        // Row 0 starts Dog's run and shows the name, row 1 continues it and hides the name, and
        // row 2 is Cat's single bubble with a name and the normal background.
        assertEquals(View.VISIBLE, visibility(0, R.id.tv_name));
        assertEquals(View.GONE, visibility(1, R.id.tv_name));
        assertEquals(View.VISIBLE, visibility(2, R.id.tv_name));
        assertEquals(R.drawable.ms_left_message_text_bg_normal, background(2));
    }
}
