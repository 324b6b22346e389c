/*
 * Exercises the second chat screen style through the base class's open, send, idle and pickTime
 * helpers and its seeded users me, tom and ann. Rows are read by scrolling the list to a position
 * and taking the laid-out child, so checks look at the views the list actually shows. One long
 * test covers input emoticons, stickers, role switching, a time line, picked pictures and the
 * message menu in order, and each step depends on the messages earlier steps left. Two shorter
 * tests cover group role cycling and emoticon spans.
 */
package com.dorvibex.fakechat.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvibex.fakechat.MainActivityTest;
import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.bean.Group;
import com.dorvibex.fakechat.bean.Message;
import com.dorvibex.fakechat.db.UserGroupDao;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.util.Arrays;

import sj.keyboard.adapter.PageSetAdapter;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.widget.EmoticonSpan;

/** The WeChat-style chat. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeChatChatTest extends WeChatTestBase {

    /**
     * The adapter holds one item beyond the messages, so 1 is subtracted; five messages give
     * getCount 6.
     */
    private int count() {
        return list.getAdapter().getCount() - 1;
    }

    /**
     * Positions map straight to adapter items, with no header offset.
     */
    private Message message(int position) {
        return (Message) list.getAdapter().getItem(position);
    }

    /**
     * Idles, scrolls the position into view and idles again so the list lays it out; the child
     * index is relative to the first visible position.
     */
    private View row(int position) {
        idle();
        list.setSelection(position);
        idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private TextView text(int position, int id) {
        return (TextView) row(position).findViewById(id);
    }

    /**
     * Counts the EmoticonSpan objects over the whole text, which is how many codes were turned
     * into images.
     */
    private static int spans(CharSequence text) {
        return ((Spanned) text).getSpans(0, text.length(), EmoticonSpan.class).length;
    }

    /**
     * The keyboard's second child is the emoticon panel; if it is hidden, the first button of the
     * first child opens it. The tab at index set is then chosen, and the first page of that set is
     * returned as a grid whose children are the emoticons.
     */
    private ViewGroup emoticonPage(int set) {
        ViewGroup panel = (ViewGroup) keyboard.getChildAt(1);
        if (panel.getVisibility() != View.VISIBLE) {
            ((ViewGroup) keyboard.getChildAt(0)).getChildAt(0).performClick();
        }
        ((ViewGroup) panel.getChildAt(1)).getChildAt(set).performClick();
        idle();
        PageSetAdapter pages = (PageSetAdapter) ((android.support.v4.view.ViewPager) panel.getChildAt(0)).getAdapter();
        return (ViewGroup) pages.getPageSetEntityList().get(set).getPageEntityList().get(0).getRootView();
    }

    /**
     * Only when write is true is the new MediaStore row filled with a 60x40 PNG; an empty row is
     * what produces the missing-file toast.
     */
    private void pick(boolean write) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "pick.png");
        Uri picked = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (write) {
            try (OutputStream out = activity.getContentResolver().openOutputStream(picked)) {
                Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        answerPick(picked);
    }

    /**
     * The picker is reached through the more button and must use request code 103; the result
     * returns picked as the data Uri.
     */
    private void answerPick(Uri picked) {
        keyboard.getMoreBtn().performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(103, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /**
     * Text rows open their menu from the content text and other types from the picture view; the
     * latest dialog is that menu.
     */
    private Dialog menu(int position) {
        row(position).findViewById(message(position).getMessageType() == 0 ? R.id.tv_chatcontent : R.id.iv_chat_picture).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private ListView roles() {
        activity.findViewById(R.id.iv_change_role).performClick();
        idle();
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
    }

    private void assertToast(String name) {
        assertEquals(activity.getString(R.string.role_change_to, name), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatJob() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // A first open only checks the title and that back finishes at once while the chat is
        // empty.
        open(new Intent().putExtra("intent_user_id", tom));
        assertEquals("Tom", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        open(new Intent().putExtra("intent_user_id", tom));
        send("");
        assertEquals(0, count());
        EditText input = keyboard.getEtChat();
        input.setText("hi");
        // The cursor is put at the end, so the emoticon code is inserted after "hi".
        input.setSelection(2);
        ViewGroup small = emoticonPage(0);
        // Child 1 of the first set inserts [aab] as one span, and the last child removes the whole
        // code rather than one character; child 0 then adds [aaa], which is sent.
        small.getChildAt(1).performClick();
        assertEquals("hi[aab]", input.getText().toString());
        assertEquals(1, spans(input.getText()));
        small.getChildAt(small.getChildCount() - 1).performClick();
        assertEquals("hi", input.getText().toString());
        small.getChildAt(0).performClick();
        keyboard.getBtnSend().performClick();
        assertEquals("hi[aaa]", message(0).getContent());
        assertEquals(1, spans(text(0, R.id.tv_chatcontent).getText()));
        // An own row has no sender-name view, so findViewById gives null.
        assertNull(text(0, R.id.tv_userid));

        // A tap in the second set sends at once as a type 1 message whose content is the asset
        // path.
        emoticonPage(1).getChildAt(0).performClick();
        assertEquals(1, message(1).getMessageType());
        assertEquals("assets://wx_dice_1.png", message(1).getContent());

        // In a one-to-one chat the save button switches the sender to Tom, so "yo" is Tom's and
        // its row has a name view; item 0 of the roles dialog switches back to me.
        keyboard.getBtnSave().performClick();
        assertToast("Tom");
        send("yo");
        assertEquals(tom, message(2).getUser().getId());
        assertTrue(text(2, R.id.tv_userid) != null);
        shadowOf(roles()).performItemClick(0);
        assertToast("me");

        activity.findViewById(R.id.iv_add_time).performClick();
        idle();
        // The picker is found by its fragment tag; 9:05 becomes a type 2 message with time
        // "09:05", with the hour zero-padded.
        pickTime((TimePickerDialog) activity.getFragmentManager().findFragmentByTag("Timepickerdialog"), 9, 5);
        assertEquals(2, message(3).getMessageType());
        assertEquals("09:05", message(3).getTime());

        // A written pick is copied to a non-empty file with picture type 1. An empty row and a Uri
        // without a file both leave the count at 5; the toast is reset between them, so the second
        // check proves a new toast.
        pick(true);
        assertTrue(new File(message(4).getContent()).length() > 0);
        assertEquals(1, message(4).getPicType());
        pick(false);
        assertEquals(5, count());
        assertEquals("No such file or directory!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        Robolectric.setupContentProvider(MainActivityTest.Gallery.class, "t1.gallery");
        answerPick(Uri.parse("content://t1.gallery/nameonly/a.jpg"));
        assertEquals(5, count());
        assertEquals("No such file or directory!", ShadowToast.getTextOfLatestToast());

        // Picture messages hide the edit entry and text messages hide tv_ms_chat.
        assertEquals(View.GONE, menu(4).findViewById(R.id.tv_edit).getVisibility());
        assertEquals(View.GONE, menu(0).findViewById(R.id.tv_ms_chat).getVisibility());
        menu(0).findViewById(R.id.tv_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_msg)).setText(" changed ");
        edit.findViewById(R.id.btn_pos).performClick();
        assertEquals("changed", text(0, R.id.tv_chatcontent).getText().toString());
        // Deleting asks first: the negative button keeps all five messages, and the positive one
        // removes the sticker, so "yo" moves up to position 1.
        menu(1).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        assertEquals(5, count());
        menu(1).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertEquals("yo", message(1).getContent());

        // A long press copies the text to the clipboard and confirms it with a toast.
        text(1, R.id.tv_chatcontent).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("yo", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.note_copy_to_clipboard), ShadowToast.getTextOfLatestToast());
        // With messages present, back opens a dialog instead of finishing, and that dialog's
        // negative button then finishes.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        assertTrue(activity.isFinishing());
    }

    /** In a group the save button cycles the members in order and wraps; received rows carry names. */
    @Test
    public void roleCyclingInGroup() {
        UserGroupDao dao = UserGroupDao.getInstance(RuntimeEnvironment.getApplication());
        dao.insertGroup(new Group(0, "Club", null, Arrays.asList(me, tom, ann)));
        // Chat mode 1 with a group id opens the group, whose members are me, Tom and Ann in that
        // order.
        open(new Intent().putExtra("intent_chat_mode", 1).putExtra("intent_group_id", dao.getAllGroups().get(0).getId()));
        assertEquals("Club", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // Each save press moves to the member after the current one and wraps, so m0 to m3 are
        // sent by Tom, Ann, me and Tom.
        String[] names = {"Tom", "Ann", "me", "Tom"};
        for (int i = 0; i < names.length; i++) {
            keyboard.getBtnSave().performClick();
            assertToast(names[i]);
            send("m" + i);
        }
        // Row 1 is Ann's and shows her name, row 3 is Tom's with a visible name, and row 2, mine,
        // has no name view.
        assertEquals("Ann", text(1, R.id.tv_userid).getText().toString());
        assertEquals(View.VISIBLE, text(3, R.id.tv_userid).getVisibility());
        assertNull(text(2, R.id.tv_userid));

        ListView roles = roles();
        // The chooser lists all three members; item 2 selects Ann, the last one, so the next save
        // wraps to me.
        assertEquals(3, roles.getAdapter().getCount());
        shadowOf(roles).performItemClick(2);
        keyboard.getBtnSave().performClick();
        assertToast("me");
    }

    /** Only known codes become image spans, a font high; edits re-span without duplicates. */
    @Test
    public void emoticonSpans() {
        open(new Intent().putExtra("intent_user_id", tom));
        EditText input = keyboard.getEtChat();
        // Only [aab] is a known code: its one span ends at 6, after "a" and the five characters of
        // the code, while [zzz] stays plain text; the image is one font height tall.
        input.setText("a[aab][zzz]");
        EmoticonSpan[] found = input.getText().getSpans(0, input.length(), EmoticonSpan.class);
        assertEquals(1, found.length);
        assertEquals(6, input.getText().getSpanEnd(found[0]));
        assertEquals(EmoticonsKeyboardUtils.getFontHeight(input), found[0].getDrawable().getBounds().height());
        // Inserting before and appending after re-scan the text and give 2 and then 3 spans, so
        // existing spans are not doubled.
        input.getText().insert(0, "[aac]");
        assertEquals(2, spans(input.getText()));
        input.append("[aae]");
        assertEquals(3, spans(input.getText()));

        // In the sent row both codes get spans, and the first image's width equals the shown
        // text's font height.
        send("[aab]x[aab]");
        TextView shown = text(0, R.id.tv_chatcontent);
        assertEquals(2, spans(shown.getText()));
        assertEquals(EmoticonsKeyboardUtils.getFontHeight(shown), ((Spanned) shown.getText()).getSpans(0, 5, EmoticonSpan.class)[0].getDrawable().getBounds().width());
    }
}
