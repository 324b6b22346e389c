/*
 * Static helpers that clear database singletons surviving between Robolectric applications and
 * make picture saving fail on purpose.
 */
package com.dorvibex.fakechat;

import com.dorvibex.fakechat.db.ChatDatabaseHelper;
import com.dorvibex.fakechat.db.UserGroupDao;
import com.dorvibex.fakechat.util.BitmapUtils;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

/** Resets the app's singletons, which outlive one Robolectric application. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void resetDatabase() {
        // The DAO's instance field is set through reflection; if either singleton stayed set, the
        // next test would reuse the previous database.
        ChatDatabaseHelper.instance = null;
        ReflectionHelpers.setStaticField(UserGroupDao.class, "instance", null);
    }

    /** Puts a file where the pictures folder goes, so no picture can be written there until it is deleted. */
    public static File blockPicturesFolder() throws IOException {
        File folder = BitmapUtils.getPicturesDirectory();
        // The folder is emptied first because File.delete does not remove a non-empty directory; a
        // plain file then takes its place.
        for (File file : folder.listFiles()) {
            file.delete();
        }
        folder.delete();
        folder.createNewFile();
        return folder;
    }
}
