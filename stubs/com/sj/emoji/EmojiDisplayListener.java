// Stand-in replacement for the com.sj.emoji emoji library (not served): told of each emoticon found, in
// place of setting its span.
package com.sj.emoji;

import android.content.Context;
import android.text.Spannable;

public interface EmojiDisplayListener {
    void onEmojiDisplay(Context context, Spannable spannable, String code, int size, int start, int end);
}
