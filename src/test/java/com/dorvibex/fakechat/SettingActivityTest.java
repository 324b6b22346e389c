/*
 * Drives the settings screen end to end under Robolectric: it opens it from the main screen's
 * settings icon, checks the default name and head, and edits the profile through the user editor.
 * The editor's result is then fed back, so the new name must show without reopening the screen.
 * After that it checks the disclaimer dialog's mail chooser, the store links and the back button.
 * Each step reuses the activity built by the previous one, so the order of clicks matters.
 */
package com.dorvibex.fakechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvibex.fakechat.ui.activitys.CreateUserActivity;
import com.dorvibex.fakechat.ui.activitys.MainActivity;
import com.dorvibex.fakechat.ui.activitys.SettingActivity;
import com.dorvibex.fakechat.ui.views.MyDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        // Clears the cached database singletons so each test starts on a fresh database instead of
        // rows left by an earlier Robolectric application.
        TestSupport.resetDatabase();
    }

    /** My name and head, my profile saved and shown at once, the disclaimer mail, the store pages. */
    @Test
    public void settingsJob() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_setting).performClick();
        // Robolectric does not launch a started activity by itself, so the intent captured from
        // the main screen's click is used to build the settings activity.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TextView name = settings.findViewById(R.id.tv_my_name);
        assertEquals(settings.getString(R.string.role_my_name), name.getText().toString());
        ImageView head = settings.findViewById(R.id.iv_my_head);
        assertEquals(R.drawable.ic_head_my, shadowOf(head.getDrawable()).getCreatedFromResId());

        settings.findViewById(R.id.layout_my_info).performClick();
        // The profile editor is started for a result, and this captured request is handed back
        // through receiveResult below; without that step the settings screen never sees the
        // change.
        ShadowActivity.IntentForResult profile = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(202, profile.requestCode);
        assertEquals(CreateUserActivity.class.getName(), profile.intent.getComponent().getClassName());
        CreateUserActivity edit = Robolectric.buildActivity(CreateUserActivity.class, profile.intent).setup().get();
        EditText nameEdit = edit.findViewById(R.id.et_name);
        // The editor is prefilled from the current name, which at this point is still the default
        // string checked above.
        assertEquals(name.getText().toString(), nameEdit.getText().toString());
        nameEdit.setText("Neo");
        edit.findViewById(R.id.btn_create).performClick();
        assertTrue(edit.isFinishing());
        // Replays the editor's finish into the settings screen; the name view is the same object
        // read before, so the next assertion proves the screen refreshed in place.
        shadowOf(settings).receiveResult(profile.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("Neo", name.getText().toString());

        settings.findViewById(R.id.tv_disclaimer).performClick();
        MyDialog disclaimer = (MyDialog) ShadowDialog.getLatestDialog();
        assertTrue(disclaimer.isShowing());
        // The disclaimer's negative button is the one that opens mail, wrapped in a chooser whose
        // EXTRA_INTENT carries the SENDTO intent.
        disclaimer.findViewById(R.id.btn_negative).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:feedback@mail.example"), mail.getData());

        // Pins which of the two layout blocks is shown; each of the three store entries below must
        // then start a VIEW intent.
        assertEquals(View.GONE, settings.findViewById(R.id.layout).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layout2).getVisibility());
        for (int store : new int[]{R.id.tv_down_pro, R.id.tv_more_apps, R.id.tv_rate}) {
            settings.findViewById(store).performClick();
            assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
        }

        settings.findViewById(R.id.back).performClick();
        assertTrue(settings.isFinishing());
    }
}
