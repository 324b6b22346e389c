/*
 * Mutable record of a group: numeric id, name, icon stored as a string, and the list of member
 * user ids.
 */
package com.dorvibex.fakechat.bean;

import java.util.List;

/**
 * 群组实体类
 */

public class Group {
    
    //分组的id
    private int mId;
    
    //分组的名称
    private String mName;
    
    //分组的图标
    private String mIcon;
    //分组用户ID集合
    private List<Integer> mUsersID;

    /**
     * Leaves every field at its default, so getName, getIcon and getUsersID return null and getId
     * returns 0 until the setters run.
     */
    public Group() {
    }

    /**
     * The id list is stored as passed, not copied, so later changes by the caller show through
     * getUsersID.
     */
    public Group(int mId, String mName, String mIcon,List<Integer> mUsersID) {
        this.mId = mId;
        this.mName = mName;
        this.mIcon = mIcon;
        this.mUsersID = mUsersID;
    }

    public String getIcon() {
        return mIcon;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public void setIcon(String mIcon) {
        this.mIcon = mIcon;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public List<Integer> getUsersID() {
        return mUsersID;
    }

    public void setUsersID(List<Integer> mUsersID) {
        this.mUsersID = mUsersID;
    }
}
