// Stand-in replacement for the com.sj.emoji emoji library (not served): finds emoji characters in a text
// and sets the image span of an emoji code where the app has a drawable for it.
package com.sj.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiDisplay {
    private static final Pattern EMOJI = Pattern.compile("[\\x{1F300}-\\x{1FAFF}\\x{2600}-\\x{27BF}]");

    public static Matcher getMatcher(String text) {
        return EMOJI.matcher(text);
    }

    // The code names the drawable in the app's package (a code in digits is taken as the drawable id);
    // a code without a drawable gets no span.
    public static void emojiDisplay(Context context, Spannable spannable, String code, int size, int start, int end) {
        int id = context.getResources().getIdentifier(code, "drawable", context.getPackageName());
        if (id == 0) {
            return;
        }
        try {
            Drawable drawable = ContextCompat.getDrawable(context, id);
            drawable.setBounds(0, 0, size, size);
            spannable.setSpan(new EmojiSpan(drawable), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Resources.NotFoundException e) {
            // digits that are no drawable id
        }
    }
}
