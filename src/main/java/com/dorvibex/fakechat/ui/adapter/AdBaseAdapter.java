/*
 * Adds to the shared RecyclerView adapter base a field holding an ad listener, which subclasses
 * read through getAdListener and callers assign with setAdListener.
 */
package com.dorvibex.fakechat.ui.adapter;

/**
 * <p><b>包路径：</b>com.dorvibex.fakechat.ui.adapter</p>
 * <p><b>Description:</b> 包含广告的适配器基类</p>
 */
public abstract class AdBaseAdapter extends BaseRecyclerAdapter {
    private com.mvtrail.ad.a.f adListener;


    protected com.mvtrail.ad.a.f getAdListener() {
        return adListener;
    }

    public void setAdListener(com.mvtrail.ad.a.f adListener) {
        this.adListener = adListener;
    }
}
