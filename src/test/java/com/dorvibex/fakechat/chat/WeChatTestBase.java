/*
 * Base for the chat screen tests: its @Before resets the database, marks external storage mounted
 * and stores one role -1 user and two role 0 users, keeping their ids in me, tom and ann. JUnit
 * runs this @Before ahead of any subclass @Before, so subclasses can pass those ids to open(),
 * which builds WeChatActivity through the full lifecycle and caches its keyboard and message list
 * for send().
 */
package com.dorvibex.fakechat.chat;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.TestSupport;
import com.dorvibex.fakechat.bean.User;
import com.dorvibex.fakechat.db.UserGroupDao;
import com.dorvibex.fakechat.ui.activitys.WeChatActivity;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import sj.keyboard.XhsEmoticonsKeyBoard;

/** Stores me, Tom and Ann, and opens WeChatActivity as the contacts screens do. */
public abstract class WeChatTestBase {
    protected int me, tom, ann;
    protected ActivityController<WeChatActivity> controller;
    protected WeChatActivity activity;
    protected XhsEmoticonsKeyBoard keyboard;
    protected ListView list;

    @Before
    public void addUsers() {
        TestSupport.resetDatabase();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        me = addUser("me", -1);
        tom = addUser("Tom", 0);
        ann = addUser("Ann", 0);
    }

    /**
     * Stores a user whose head path is a drawable resource id as text, and returns the id the DAO
     * reports for that insert.
     */
    private static int addUser(String name, int role) {
        UserGroupDao dao = UserGroupDao.getInstance(RuntimeEnvironment.getApplication());
        dao.insertUser(new User(name, String.valueOf(R.drawable.ic_head_dog), 0, 0, role));
        return dao.getLastInsertId();
    }

    protected void open(Intent intent) {
        controller = Robolectric.buildActivity(WeChatActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), WeChatActivity.class)).setup();
        activity = controller.get();
        keyboard = activity.findViewById(R.id.ek_bar);
        list = activity.findViewById(R.id.listview);
    }

    /**
     * Runs every task queued on the paused main looper, including pending fragment transactions.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Types into the keyboard's chat field and presses send, the same path a user takes.
     */
    protected void send(String text) {
        keyboard.getEtChat().setText(text);
        keyboard.getBtnSend().performClick();
    }

    /**
     * Sets the picker's radial layout directly and confirms with OK, so the time is applied as if
     * a user had chosen it.
     */
    protected static void pickTime(TimePickerDialog picker, int hour, int minute) {
        ((RadialPickerLayout) picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_time_picker))
                .setTime(new Timepoint(hour, minute));
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
    }
}
