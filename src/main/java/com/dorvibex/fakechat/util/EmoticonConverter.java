/*
 * Builds keyboard emoticon entities from two kinds of table: a map from code to drawable id, and
 * an array of comma-joined asset entries.
 */
package com.dorvibex.fakechat.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sj.keyboard.data.EmoticonEntity;

/**
 * Turns the tables of DefWxEmoticons into the emoticons of the keyboard's panel.
 */
public class EmoticonConverter {
    /**
     * In the map's order: the code (like "[aab]") as the text, the drawable id in digits as the
     * icon the image loader shows.
     */
    public static List<EmoticonEntity> toEmoticonList(Map<String, Integer> emoticons) {
        List<EmoticonEntity> list = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : emoticons.entrySet()) {
            // EmoticonEntity takes the icon first and the text second.
            list.add(new EmoticonEntity(String.valueOf(entry.getValue()), entry.getKey()));
        }
        return list;
    }

    /**
     * Each entry is "file,[label]": the file in the assets as the icon ("assets://file", the way
     * ImageDisplay reads type 2), the label as the text.
     */
    public static List<EmoticonEntity> toEmoticonList(String[] emoticons) {
        List<EmoticonEntity> list = new ArrayList<>();
        for (String emoticon : emoticons) {
            String[] parts = emoticon.split(",");
            list.add(new EmoticonEntity("assets://" + parts[0], parts[1]));
        }
        return list;
    }
}
