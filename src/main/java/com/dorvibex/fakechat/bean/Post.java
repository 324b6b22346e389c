/*
 * Holds one post's content in three integer-keyed maps for text, image resource ids and image
 * paths, plus an int type and theme. Because it extends NativeAdItem, a post can be used wherever
 * a NativeAdItem is expected.
 */
package com.dorvibex.fakechat.bean;

import java.util.HashMap;
import java.util.Map;

public class Post extends NativeAdItem {



    //文本
    private Map<Integer, String> textContentMaps = new HashMap<>();

    //图片资源id
    private Map<Integer, Integer> imgRIdMaps = new HashMap<>();

    //图片地址
    private Map<Integer, String> imgPathMaps = new HashMap<>();

    private int mTheme;

    private int mType;


    /**
     * Type and theme stay 0 when this constructor is used.
     */
    public Post() {

    }

    public Post(int type,int theme){
        mType = type;
        mTheme = theme;
    }


    public int getTheme() {
        return mTheme;
    }

    public void setTheme(int theme) {
        mTheme = theme;
    }

    public void setTextContentMaps(Map<Integer, String> textContentMaps) {
        this.textContentMaps = textContentMaps;
    }

    public void setImgRIdMaps(Map<Integer, Integer> imgRIdMaps) {
        this.imgRIdMaps = imgRIdMaps;
    }

    public void setImgPathMaps(Map<Integer, String> imgPathMaps) {
        this.imgPathMaps = imgPathMaps;
    }

    public Map<Integer, String> getTextContentMaps() {
        return textContentMaps;
    }


    public Map<Integer, Integer> getImgRIdMaps() {
        return imgRIdMaps;
    }

    public Map<Integer, String> getImgPathMaps() {
        return imgPathMaps;
    }


    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }


}
