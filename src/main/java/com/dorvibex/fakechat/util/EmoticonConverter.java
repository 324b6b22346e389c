package com.dorvibex.fakechat.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns the tables of DefWxEmoticons into the emoticons of the keyboard's panel.
 */
public class EmoticonConverter {
    /**
     * In the map's order: the code (like "[aab]") as the text, the drawable id in digits as the
     * icon the image loader shows.
     */
    public static List<sj.keyboard.data.a> toEmoticonList(Map<String, Integer> emoticons) {
        List<sj.keyboard.data.a> list = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : emoticons.entrySet()) {
            list.add(new sj.keyboard.data.a(String.valueOf(entry.getValue()), entry.getKey()));
        }
        return list;
    }

    /**
     * Each entry is "file,[label]": the file in the assets as the icon ("assets://file", the way
     * ImageDisplay reads type 2), the label as the text.
     */
    public static List<sj.keyboard.data.a> toEmoticonList(String[] emoticons) {
        List<sj.keyboard.data.a> list = new ArrayList<>();
        for (String emoticon : emoticons) {
            String[] parts = emoticon.split(",");
            list.add(new sj.keyboard.data.a("assets://" + parts[0], parts[1]));
        }
        return list;
    }
}
