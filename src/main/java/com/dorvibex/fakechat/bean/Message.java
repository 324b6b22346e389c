/*
 * Mutable chat message record holding a type code, the sending User, text content and a time
 * string. It also carries display options for the head, the user, sharing, picture style and
 * bubble background.
 */
package com.dorvibex.fakechat.bean;

/**
 * 信息实体类
 */

public class Message {

    //消息id
    private Long id;
    private int messageType;
    /**
     * Head and user are shown by default; isShareVisible starts false, and picType and msgBgType
     * start at 0, until their setters change them.
     */
    private boolean isHeadVisible = true;
    private boolean isUserVisible = true;
    /** 聊天样式 **/
    private int picType;
    private int msgBgType;
    private boolean isShareVisible;

    private String content;

    //发信时间
    private String time;


    /**
     * The sending user is held by reference, so edits to that User object show in this message.
     */
    private User mUser;

    /**
     * Only the type, user, content and time are taken here; every display option keeps its field
     * default.
     */
    public Message(int messageType,User user,String content, String time) {
        this.messageType = messageType;
        mUser = user;
        this.content = content;
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns null until setId is called, since the constructor does not set the id.
     */
    public Long getId() {
        return id;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getMsgBgType() {
        return msgBgType;
    }

    public int getPicType() {
        return picType;
    }

    public String getTime() {
        return time;
    }

    public boolean isHeadVisible() {
        return isHeadVisible;
    }

    public boolean isShareVisible() {
        return isShareVisible;
    }

    public boolean isUserVisible() {
        return isUserVisible;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHeadVisible(boolean headVisible) {
        isHeadVisible = headVisible;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setMsgBgType(int msgBgType) {
        this.msgBgType = msgBgType;
    }

    public void setPicType(int picType) {
        this.picType = picType;
    }

    public void setShareVisible(boolean shareVisible) {
        isShareVisible = shareVisible;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUserVisible(boolean userVisible) {
        isUserVisible = userVisible;
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        mUser = user;
    }
}
