/*
 * Filters an edit field so that Unicode emoji in the changed part of the text are drawn as emoji
 * images, replacing the spans from the change point to the end.
 */
package com.dorvibex.fakechat.util.emoji;

import android.text.Spannable;
import android.widget.EditText;

import com.sj.emoji.EmojiDisplay;
import com.sj.emoji.EmojiSpan;

import java.util.regex.Matcher;

import sj.keyboard.interfaces.EmoticonFilter;
import sj.keyboard.utils.EmoticonsKeyboardUtils;

public class EmojiTextWatcher extends EmoticonFilter {
    private int emojiSize = -1;

    private void removeEmojiSpans(Spannable text, int start, int end) {
        if (start == end) {
            return;
        }
        EmojiSpan[] spans = text.getSpans(start, end, EmojiSpan.class);
        for (EmojiSpan span : spans) {
            text.removeSpan(span);
        }
    }

    @Override
    public void filter(EditText et, CharSequence s, int start, int before, int count) {
        // The size is taken from the field's font height on the first call and then cached.
        emojiSize = emojiSize == -1 ? EmoticonsKeyboardUtils.getFontHeight(et) : emojiSize;
        removeEmojiSpans(et.getText(), start, s.toString().length());
        Matcher match = EmojiDisplay.getMatcher(s.toString().substring(start,s.toString().length()));
        if (match == null) return;
        while (match.find()) {
            // The first code point in lower-case hex is the key passed to the library; for
            // example, 0x1F600 gives "1f600". Match offsets are relative to the substring, so
            // start is added back.
            String code = Integer.toHexString(Character.codePointAt(match.group(), 0));
            EmojiDisplay.emojiDisplay(et.getContext(), et.getText(), code, emojiSize, match.start()+start, match.end()+start);
        }
    }
}
