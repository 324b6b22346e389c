/*
 * Exercises the contacts screen, the user and group forms it starts for results, and the member
 * picker, against a database reset and seeded in setUp with one role -1 user (id 1), two role 0
 * users (ids 2 and 3) and two groups holding ids [1, 2, 3] and [1, 2]. Forms are built as separate
 * activities from the intents the screen records, and their result code and data are fed back
 * through receiveResult, the route the system would take. Picture picks go through a real UCrop
 * activity via pickAndCrop. Tab lists are found by their pager fragment tags and counted after
 * idling, without footers.
 */
package com.dorvibex.fakechat.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.TestSupport;
import com.dorvibex.fakechat.bean.Group;
import com.dorvibex.fakechat.bean.User;
import com.dorvibex.fakechat.db.UserGroupDao;
import com.dorvibex.fakechat.ui.activitys.ContactsActivity;
import com.dorvibex.fakechat.ui.activitys.CreateGroupActivity;
import com.dorvibex.fakechat.ui.activitys.CreateUserActivity;
import com.dorvibex.fakechat.ui.activitys.MessengerChatActivity;
import com.dorvibex.fakechat.ui.activitys.WeChatActivity;
import com.dorvibex.fakechat.ui.fragments.UserSelectDialog;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The contacts book: tabs, add menu, user and group forms, row and more-menu actions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsTest {
    private Application app;
    private UserGroupDao dao;
    private ActivityController<ContactsActivity> controller;
    private ContactsActivity contacts;

    @Before
    public void setUp() {
        TestSupport.resetDatabase();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        dao = UserGroupDao.getInstance(app);
        dao.insertUser(new User("Me", null, 0, 0, -1));
        dao.insertUser(new User("Ann", null, 0, 0, 0));
        dao.insertUser(new User("Bob", null, 0, 0, 0));
        dao.insertGroup(new Group(0, "All", null, Arrays.asList(1, 2, 3)));
        dao.insertGroup(new Group(0, "Pair", null, Arrays.asList(1, 2)));
        // Clears the LocalBroadcastManager singleton so receivers left by an earlier test's
        // activities are not counted by the broadcast checks, and a fresh instance binds to this
        // test's application.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        controller = Robolectric.buildActivity(ContactsActivity.class).setup();
        contacts = controller.get();
    }

    /** Adds a user with a cropped head and a group with picked members; opens chats; deletes a user. */
    @Test
    public void contactsBook() throws Exception {
        // Page 0 lists users and page 1 groups; the role -1 user is not listed, so both start at
        // two rows.
        ListView users = list(0);
        ListView groups = list(1);
        assertEquals(2, rows(users));
        assertEquals(2, rows(groups));

        // The add popup's create-role item starts the user form with request code 200.
        IntentForResult newUser = addMenu(R.id.tv_create_role);
        assertEquals(200, newUser.requestCode);
        CreateUserActivity form = Robolectric.buildActivity(CreateUserActivity.class, newUser.intent).setup().get();
        // Creating without a name shows the input_name toast and keeps the form open.
        form.findViewById(R.id.btn_create).performClick();
        assertEquals(app.getString(R.string.input_name), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // Storage read is granted first so the head click goes straight to the picture pick that
        // pickAndCrop answers.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        form.findViewById(R.id.iv_head).performClick();
        // A 300 by 200 source is picked; the stored head is later checked to be square, so what
        // gets stored is the crop result and not the source.
        pickAndCrop(form, picture(300, 200));
        text(form, R.id.et_name).setText("Cat");
        form.findViewById(R.id.btn_create).performClick();
        assertEquals(200, shadowOf(form).getResultCode());
        shadowOf(contacts).receiveResult(newUser.intent, 200, shadowOf(form).getResultIntent());
        assertEquals(3, rows(users));
        // Index 2 of getUsers(false) is the new user, after the two seeded role 0 users; with a
        // cropped picture set the test expects head type 3.
        User cat = dao.getUsers(false).get(2);
        assertEquals("Cat", cat.getUserName());
        assertEquals(3, cat.getHeadType());
        assertSquare(cat.getHeadPath());

        IntentForResult newGroup = addMenu(R.id.tv_create_group);
        assertEquals(201, newGroup.requestCode);
        CreateGroupActivity groupForm = Robolectric.buildActivity(CreateGroupActivity.class, newGroup.intent).setup().get();
        ListView members = groupForm.findViewById(R.id.list);
        // A new group starts with one member before any pick.
        assertEquals(1, members.getAdapter().getCount());
        // Earlier toasts are cleared so showedToast only sees the one from this empty-name create.
        ShadowToast.reset();
        groupForm.findViewById(R.id.btn_create).performClick();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.input_name)));
        groupForm.findViewById(R.id.iv_head).performClick();
        pickAndCrop(groupForm, picture(200, 300));
        groupForm.findViewById(R.id.tv_members).performClick();
        idle();
        UserSelectDialog picker = (UserSelectDialog) groupForm.getFragmentManager().findFragmentByTag("UsersDialogFragment");
        ListView choices = (ListView) picker.getDialog().findViewById(R.id.list);
        // The picker lists the three role 0 users: ids 2, 3 and the new one.
        assertEquals(3, rows(choices));
        shadowOf(choices).performItemClick(0);
        // Picking rows 0 and 2 adds id 2 and the new user's id after the starting id 1, in that
        // order.
        shadowOf(choices).performItemClick(2);
        picker.getDialog().findViewById(R.id.btn_create).performClick();
        assertEquals(Arrays.asList(1, 2, cat.getId()), groupForm.userIds);
        assertEquals(3, members.getAdapter().getCount());
        text(groupForm, R.id.et_name).setText("Trio");
        groupForm.findViewById(R.id.btn_create).performClick();
        // The group result is fed back with no data; the screen reloads the groups and switches
        // the pager to the group tab.
        shadowOf(contacts).receiveResult(newGroup.intent, shadowOf(groupForm).getResultCode(), null);
        assertEquals(3, rows(groups));
        assertEquals(1, ((ViewPager) contacts.findViewById(R.id.viewpager)).getCurrentItem());
        // The third stored group keeps the picked members in order and a square cropped icon.
        assertEquals(Arrays.asList(1, 2, cat.getId()), dao.getAllGroups().get(2).getUsersID());
        assertSquare(dao.getAllGroups().get(2).getIcon());

        // Row 2 is the new group, id 3; a row click opens the chat screen with intent_chat_mode 1
        // and that group's id.
        shadowOf(groups).performItemClick(2);
        Intent chat = shadowOf(contacts).getNextStartedActivity();
        assertEquals(WeChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(1, chat.getIntExtra("intent_chat_mode", 0));
        assertEquals(3, chat.getIntExtra("intent_group_id", -1));
        // The more menu on group row 1, id 2, opens the other chat screen with the same extras.
        more(groups, 1, R.id.tv_ms_chat);
        chat = shadowOf(contacts).getNextStartedActivity();
        assertEquals(MessengerChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, chat.getIntExtra("intent_group_id", -1));
        assertEquals(1, chat.getIntExtra("intent_chat_mode", 0));
        // User row 0 is id 2, since the role -1 user is not listed.
        shadowOf(users).performItemClick(0);
        assertEquals(2, shadowOf(contacts).getNextStartedActivity().getIntExtra("intent_user_id", -1));
        more(users, 0, R.id.tv_chat);
        assertEquals(WeChatActivity.class.getName(), shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
        more(users, 0, R.id.tv_ms_chat);
        chat = shadowOf(contacts).getNextStartedActivity();
        assertEquals(MessengerChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, chat.getIntExtra("intent_user_id", -1));

        // Deleting user 2 after confirmation also removes id 2 from every group that had it,
        // leaving the other members in order.
        more(users, 0, R.id.tv_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertEquals(2, rows(users));
        assertEquals(Arrays.asList(1, 3), dao.getAllGroups().get(0).getUsersID());
        assertEquals(Arrays.asList(1), dao.getAllGroups().get(1).getUsersID());
        assertEquals(Arrays.asList(1, cat.getId()), dao.getAllGroups().get(2).getUsersID());
        // Deleting group row 1 removes the seeded two-member group, so the new group moves up to
        // index 1.
        more(groups, 1, R.id.tv_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertEquals(2, rows(groups));
        assertEquals("Trio", dao.getAllGroups().get(1).getName());
    }

    /** Edits a user from the more menu, and a group: member edit, member delete, own entry, default icon kept. */
    @Test
    public void editsUsersAndGroups() throws Exception {
        // Edit on group row 0 starts the group form for id 1 with its name and three members
        // filled in.
        more(list(1), 0, R.id.tv_edit);
        IntentForResult edit = shadowOf(contacts).getNextStartedActivityForResult();
        assertEquals(1, edit.intent.getIntExtra("intent_group_id", -1));
        CreateGroupActivity groupForm = Robolectric.buildActivity(CreateGroupActivity.class, edit.intent).setup().get();
        ListView members = groupForm.findViewById(R.id.list);
        assertEquals("All", text(groupForm, R.id.et_name).getText().toString());
        assertEquals(3, members.getAdapter().getCount());

        // A member row other than 0 opens a dialog offering edit and delete.
        shadowOf(members).performItemClick(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit).performClick();
        IntentForResult member = shadowOf(groupForm).getNextStartedActivityForResult();
        CreateUserActivity form = Robolectric.buildActivity(CreateUserActivity.class, member.intent).setup().get();
        assertEquals("Ann", text(form, R.id.et_name).getText().toString());
        text(form, R.id.et_name).setText("Anna");
        form.findViewById(R.id.btn_create).performClick();
        // A user edit returns 202 with a result intent; fed back to the group form, it makes the
        // member list show the new name.
        assertEquals(202, shadowOf(form).getResultCode());
        shadowOf(groupForm).receiveResult(member.intent, 202, shadowOf(form).getResultIntent());
        assertEquals("Anna", ((User) members.getAdapter().getItem(1)).getUserName());
        // Renaming leaves the stored head type at the seeded 0, as no picture was picked.
        assertEquals(0, dao.getUsers(false).get(0).getHeadType());

        shadowOf(members).performItemClick(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        // Deleting member row 2 asks for confirmation and drops id 3 from the form's userIds.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertEquals(Arrays.asList(1, 2), groupForm.userIds);
        assertEquals(2, members.getAdapter().getCount());

        // Row 0 holds the role -1 user; its click opens the user form directly, titled with
        // role_myslef, without the edit and delete dialog.
        shadowOf(members).performItemClick(0);
        IntentForResult me = shadowOf(groupForm).getNextStartedActivityForResult();
        CreateUserActivity myForm = Robolectric.buildActivity(CreateUserActivity.class, me.intent).setup().get();
        assertEquals(app.getString(R.string.role_myslef), text(myForm, R.id.tv_title).getText().toString());
        assertEquals("Me", text(myForm, R.id.et_name).getText().toString());

        // Saving an edited group returns 203, writes the new member list and, once fed back,
        // switches the contacts pager to the group tab.
        groupForm.findViewById(R.id.btn_create).performClick();
        assertEquals(203, shadowOf(groupForm).getResultCode());
        shadowOf(contacts).receiveResult(edit.intent, 203, null);
        assertEquals(Arrays.asList(1, 2), dao.getAllGroups().get(0).getUsersID());
        assertEquals(1, ((ViewPager) contacts.findViewById(R.id.viewpager)).getCurrentItem());
        // A fresh form for the same group must show an icon although the group was stored with a
        // null one; the icon arrives asynchronously, so the looper is idled in 10 ms steps for up
        // to 300 tries, about three seconds.
        ImageView icon = (ImageView) Robolectric.buildActivity(CreateGroupActivity.class, edit.intent).setup().get().findViewById(R.id.iv_head);
        for (int i = 0; i < 300 && icon.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNotNull(icon.getDrawable());

        ListView users = list(0);
        // Edit on user row 0 starts the form for id 2; a 202 result with no data is enough for the
        // users tab to reload the renamed user and for the pager to show tab 0.
        more(users, 0, R.id.tv_edit);
        IntentForResult userEdit = shadowOf(contacts).getNextStartedActivityForResult();
        assertEquals(2, userEdit.intent.getIntExtra("intent_user_id", -1));
        shadowOf(contacts).receiveResult(userEdit.intent, 202, null);
        assertEquals("Anna", ((User) users.getAdapter().getItem(0)).getUserName());
        assertEquals(0, ((ViewPager) contacts.findViewById(R.id.viewpager)).getCurrentItem());
    }

    /** The member picker, also after recreation, creates a user, lists it and makes the contacts tab reload, once per resume and not after destroy. */
    @Test
    public void pickerCreatesUserAndRefreshesContacts() {
        // The group form is built without extras, so it edits a new group; the picker is opened
        // before recreation so the test checks that it comes back with the recreated activity.
        ActivityController<CreateGroupActivity> groupController = Robolectric.buildActivity(CreateGroupActivity.class).setup();
        groupController.get().findViewById(R.id.tv_members).performClick();
        idle();
        CreateGroupActivity groupForm = groupController.recreate().get();
        idle();
        UserSelectDialog picker = (UserSelectDialog) groupForm.getFragmentManager().findFragmentByTag("UsersDialogFragment");
        ListView choices = (ListView) picker.getDialog().findViewById(R.id.list);
        // Two choices: the seeded role 0 users.
        assertEquals(2, rows(choices));
        // The picker's add button starts the user form from the group form, so its result goes to
        // the recreated activity.
        picker.getDialog().findViewById(R.id.iv_add).performClick();
        IntentForResult create = shadowOf(groupForm).getNextStartedActivityForResult();
        CreateUserActivity form = Robolectric.buildActivity(CreateUserActivity.class, create.intent).setup().get();
        text(form, R.id.et_name).setText("Dan");
        form.findViewById(R.id.btn_create).performClick();
        shadowOf(groupForm).receiveResult(create.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // The new user appears both in the open picker and in the contacts users tab.
        assertEquals(3, rows(choices));
        assertEquals(3, rows(list(0)));

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        Intent update = new Intent("android.intent.action.updateui");
        // Two resume cycles must still leave a single registration: the first broadcast finds a
        // receiver, and once that one has been handled none is left, so the second finds none.
        controller.pause().resume().pause().resume();
        assertTrue(broadcasts.sendBroadcast(update));
        idle();
        assertFalse(broadcasts.sendBroadcast(update));
        // After destroy no receiver is registered either.
        controller.pause().resume().pause().stop().destroy();
        assertFalse(broadcasts.sendBroadcast(update));
    }

    /** A picture the cropper can't read gives its error toast. */
    @Test
    public void unreadablePictureReportsCropError() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        CreateUserActivity form = Robolectric.buildActivity(CreateUserActivity.class).setup().get();
        form.findViewById(R.id.iv_head).performClick();
        // A plain text file is picked so the cropper can't decode it, and the form's toast must
        // show the cropper's own error message.
        File text = new File(app.getCacheDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("no picture".getBytes());
        }
        Intent result = pickAndCrop(form, Uri.fromFile(text));
        assertEquals(UCrop.getError(result).getMessage(), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Answers the pending pick with the given URI, then creates the cropper from the intent the
     * form starts next and feeds its result code and intent back to the form; only create() is run
     * on the cropper. Returns the cropper's result intent so callers can read an error from it.
     */
    private static Intent pickAndCrop(Activity form, Uri picture) {
        IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get();
        shadowOf(form).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return shadowOf(cropper).getResultIntent();
    }

    /**
     * Decodes the file at the URI's path; if decoding fails, BitmapFactory returns null and the
     * width call throws.
     */
    private static void assertSquare(String uri) {
        Bitmap picture = BitmapFactory.decodeFile(Uri.parse(uri).getPath());
        assertEquals(picture.getWidth(), picture.getHeight());
    }

    /**
     * Opens the add popup, clicks one of its items and returns the start-for-result the screen
     * recorded.
     */
    private IntentForResult addMenu(int item) {
        contacts.findViewById(R.id.iv_add).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        return shadowOf(contacts).getNextStartedActivityForResult();
    }

    /**
     * Idles first so the list has laid out its rows; row is a child index, so it counts from the
     * first visible row.
     */
    private void more(ListView list, int row, int item) {
        idle();
        list.getChildAt(row).findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    /**
     * FragmentPagerAdapter tags its pages as android:switcher:<pager id>:<position>, so the tab
     * fragments are found without holding the adapter.
     */
    private ListView list(int page) {
        return (ListView) contacts.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page).getView().findViewById(R.id.list);
    }

    private static TextView text(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    /**
     * Counts adapter rows after idling, minus any footer views the list carries.
     */
    private static int rows(ListView list) {
        idle();
        return list.getCount() - list.getFooterViewsCount();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a blank ARGB_8888 bitmap of the given size as lossless PNG to one cache file,
     * overwritten on each call, and returns its file URI.
     */
    private Uri picture(int width, int height) throws Exception {
        File file = new File(app.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
