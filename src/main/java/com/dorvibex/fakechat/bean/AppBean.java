/*
 * Pairs an icon resource id with a function name, both fixed by the constructor; id is assigned
 * nowhere here, so getId returns 0.
 */
package com.dorvibex.fakechat.bean;

/**
 * 应用Bean类
 */

public class AppBean {

    //应用图标
    private int icon;

    //功能名称
    private String funcName;

    private int id;

    public AppBean(int icon, String funcName) {
        this.icon = icon;
        this.funcName = funcName;
    }

    public String getFuncName() {
        return funcName;
    }

    public int getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }


}
