package com.dorvibex.fakechat;

import com.dorvibex.fakechat.db.ChatDatabaseHelper;
import com.dorvibex.fakechat.db.UserGroupDao;

import org.robolectric.util.ReflectionHelpers;

/** Resets the app's singletons, which outlive one Robolectric application. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void resetDatabase() {
        ChatDatabaseHelper.instance = null;
        ReflectionHelpers.setStaticField(UserGroupDao.class, "instance", null);
    }
}
