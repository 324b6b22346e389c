/*
 * Formats dates as text in the device's default locale.
 */
package com.dorvibex.fakechat.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * The time a new message carries, as "HH:mm" like the time markers.
     */
    public static String getCurrentTime() {
        return formatDate(new Date(), "HH:mm");
    }

    public static String formatDate(Date date, String pattern) {
        // A new formatter is made per call, so no SimpleDateFormat is shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
