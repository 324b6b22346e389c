package com.dorvibex.fakechat.util.emoji;

import android.text.Spannable;
import android.widget.EditText;
import android.widget.TextView;

import com.sj.emoji.d;

import java.util.regex.Matcher;

import sj.keyboard.b.c;

public class EmojiTextWatcher extends c {
    /**
     * -1 means the size has not been measured yet. It is read from the text view on the first
     * change and then kept.
     */
    private int emojiSize = -1;

    private void removeEmojiSpans(Spannable text, int start, int end) {
        if (start == end) {
            return;
        }
        d[] spans = text.getSpans(start, end, d.class);
        for (d span : spans) {
            text.removeSpan(span);
        }
    }

    @Override
    public void a(EditText et, CharSequence s, int start, int before, int count) {
        emojiSize = emojiSize == -1 ? sj.keyboard.utils.a.a((TextView) et) : emojiSize;
        // Spans are cleared from the change start to the end of the text before that same range is
        // matched again, so old image spans do not pile up.
        removeEmojiSpans(et.getText(), start, s.toString().length());
        Matcher match = com.sj.emoji.b.a(s.toString().substring(start,s.toString().length()));
        if (match == null) return;
        while (match.find()) {
            String code = Integer.toHexString(Character.codePointAt(match.group(), 0));
            // Match offsets are relative to the substring, so start is added back.
            com.sj.emoji.b.a(et.getContext(), et.getText(), code, emojiSize, match.start()+start, match.end()+start);
        }
    }
}
