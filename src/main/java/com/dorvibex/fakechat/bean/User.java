/*
 * Holds one chat user: an id, a name, a head image path, and int state, head type and role, set
 * through the constructors or setters and read back by the getters.
 */
package com.dorvibex.fakechat.bean;

public class User {
    private int mId;
    private String mUserName;
    private String mHeadPath;
    private int mState;
    /**
     * Starts at -1. Only the two constructors that take headType, and setHeadType, change it, so a
     * user built any other way keeps -1.
     */
    private int mHeadType = -1;
    private int mRole;


    public User() {
    }

    /**
     * The id stays 0 here. Only the overloads that take an id, or setId, give it a value.
     */
    public User(String userName, String headPath, int state,int role) {
        mUserName = userName;
        mHeadPath = headPath;
        mState = state;
        mRole = role;
    }

    public User(int id, String userName, String headPath, int state, int role) {
        mId = id;
        mUserName = userName;
        mHeadPath = headPath;
        mState = state;
        mRole = role;
    }

    /**
     * Same as the four-argument form but also sets headType. The id still stays 0.
     */
    public User(String userName, String headPath, int state, int headType, int role) {
        mUserName = userName;
        mHeadPath = headPath;
        mState = state;
        mHeadType = headType;
        mRole = role;
    }

    public User(int userId, String userName, String headPath, int state, int headType, int role){
        mId = userId;
        mUserName = userName;
        mHeadPath = headPath;
        mState = state;
        mHeadType = headType;
        mRole = role;
    }


    public int getRole() {
        return mRole;
    }

    public void setRole(int role) {
        mRole = role;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getHeadPath() {
        return mHeadPath;
    }

    public void setHeadPath(String headPath) {
        mHeadPath = headPath;
    }

    public int getHeadType() {
        return mHeadType;
    }

    public void setHeadType(int headType) {
        mHeadType = headType;
    }
}
