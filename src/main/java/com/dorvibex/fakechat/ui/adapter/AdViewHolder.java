/*
 * Holds the container a native ad is drawn into, found once when its list row is created.
 */
package com.dorvibex.fakechat.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.dorvibex.fakechat.R;

public class AdViewHolder extends BaseViewHolder {
    public LinearLayout adContainer;

    public AdViewHolder(View itemView) {
        super(itemView);
        adContainer = findView(R.id.ad_container);
    }

}
