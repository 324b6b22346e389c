/*
 * Turns bracketed emoticon names such as "[abc]" into image spans, looking each name up in the
 * small emoticon map to get a drawable resource id. addEmoticonSpans does this once for display
 * text, while filter redoes it over the whole edit field after every change. Both skip names that
 * are missing from the map.
 */
package com.dorvibex.fakechat.util.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.widget.EditText;

import com.dorvibex.fakechat.bean.DefWxEmoticons;
import com.sj.emoji.EmojiDisplayListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sj.keyboard.interfaces.EmoticonFilter;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.widget.EmoticonSpan;

public class EmoticonTextWatcher extends EmoticonFilter {
    private int emojiSize = -1;
    /**
     * Matches a '[', then one or more ASCII letters, digits or CJK ideographs, then ']'. In
     * "a[xy]b" it matches "[xy]" at offsets 1 to 5.
     */
    public static final Pattern EMOTICON_PATTERN = Pattern.compile("\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]");

    /**
     * Matches on text but sets spans on spannable, so both must hold the same characters. Returns
     * the spannable it was given.
     */
    public static Spannable addEmoticonSpans(Context context, Spannable spannable, CharSequence text,
                                             int emojiSize, EmojiDisplayListener callback) {
        Matcher match = findEmoticons(text);
        if (match == null) return spannable;
        while (match.find()) {
            String emoticon = match.group();
            // 不在表情表中的[...]文字不处理
            Integer value = DefWxEmoticons.wxSmallEmoticonHashMap.get(emoticon);
            if (value == null) {
                continue;
            }
            String code = value + "";
            int start = match.start();
            int end = match.end();
            // With no callback, the map value is used as a drawable resource id and values of 0 or
            // less are skipped. A callback instead receives the value as a decimal string and
            // draws it itself.
            if (callback == null) {
                int res = value;
                if(res <= 0){
                    continue;
                }
                setEmoticonSpan(context, spannable, res, emojiSize, start, end);
            } else {
                callback.onEmojiDisplay(context, spannable, code, emojiSize, start, end);
            }
        }
        return spannable;
    }

    public static Matcher findEmoticons(CharSequence text) {
        return EMOTICON_PATTERN.matcher(text);
    }

    private static void setEmoticonSpan(Context context, Spannable spannable, int resId, int emojiSize, int start, int end) {
        int emWidth;
        int emHeight;
        Drawable drawable = getDrawable(context, resId);
        if (drawable == null)
            return;
        // -1 means no size was given, so the drawable's own size is used. Otherwise the image is
        // drawn square; for example, 40 gives bounds 0,0,40,40.
        if (emojiSize == -1) {
            emHeight = drawable.getIntrinsicHeight();
            emWidth = drawable.getIntrinsicWidth();
        } else {
            emHeight = emojiSize;
            emWidth = emojiSize;
        }
        drawable.setBounds(0, 0, emWidth, emHeight);
        EmoticonSpan imagespan = new EmoticonSpan(drawable);
        // With INCLUSIVE_EXCLUSIVE, text typed at the span's start falls inside it, while text
        // typed at its end does not.
        spannable.setSpan(imagespan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void removeEmoticonSpans(Spannable text, int start, int end) {
        if (start == end) {
            return;
        }
        EmoticonSpan[] spans = text.getSpans(start, end, EmoticonSpan.class);
        for (EmoticonSpan span : spans) {
            text.removeSpan(span);
        }
    }

    @Override
    public void filter(EditText et, CharSequence s, int start, int before, int count) {
        // The font height is read once per watcher instance, on the first change.
        emojiSize = emojiSize == -1 ? EmoticonsKeyboardUtils.getFontHeight(et) : emojiSize;
        // Clears all image spans and matches the whole text again, so an emoticon that the change
        // completes, splits or ends is matched anew without duplicates.
        removeEmoticonSpans(et.getText(), 0, s.toString().length());
        Matcher match = findEmoticons(s.toString());
        if (match == null) return;
        while (match.find()) {
            String emoticon = match.group();
            Integer res = DefWxEmoticons.wxSmallEmoticonHashMap.get(emoticon);
            if(res == null || res <= 0){
                continue;
            }
            setEmoticonSpan(et.getContext(), et.getText(), res, emojiSize, match.start(), match.end());
        }
    }
}
