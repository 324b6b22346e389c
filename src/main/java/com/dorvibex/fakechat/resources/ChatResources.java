/*
 * Static tables of drawable and layout resource ids picked by array index, plus two emoticon type
 * codes and the asset folder paths for sticker groups.
 */
package com.dorvibex.fakechat.resources;

import com.dorvibex.fakechat.R;

/**
 * The two bubble arrays are parallel, each ordered normal, start, center, end, so one index picks
 * the same shape on either side.
 */
public class ChatResources {

    //聊天左侧气泡背景，从上而下
    public static final int[] leftBubbleBackgrounds = {R.drawable.ms_left_message_text_bg_normal,R.drawable.ms_left_message_text_bg_start
            ,R.drawable.ms_left_message_text_bg_center,R.drawable.ms_left_message_text_bg_end};

    //聊天右侧气泡背景，从上而下
    public static final int[] rightBubbleBackgrounds = {R.drawable.ms_right_message_text_bg_normal,R.drawable.ms_right_message_text_bg_start
            ,R.drawable.ms_right_message_text_bg_center,R.drawable.ms_right_message_text_bg_end};

    //主体布局
    public static final int[] bodyLayouts = {R.layout.layout_body0,R.layout.layout_body1,R.layout.layout_body2,R.layout.layout_body3,R.layout.layout_body4
            ,R.layout.layout_body5,R.layout.layout_body6,R.layout.layout_body7,R.layout.layout_body8,R.layout.layout_body9};

    //状态栏布局
    public static final int[] statusBarLayouts = {R.layout.status_bar_xiaomi,R.layout.status_bar_sumsang,R.layout.status_bar_huawei
            ,R.layout.status_bar_vivo,R.layout.status_bar_oppo,R.layout.status_bar_iphone};

    /**
     * Codes 1 and 2 tell small and big emoticons apart; they are not final, so an assignment
     * elsewhere would change them.
     */
    public static int smallEmoticonType = 1;
    public static int bigEmoticonType = 2;

    //表情分组
    public static final String[] stickerFolders = {"stickers/tieba","stickers/effet","stickers/other"};
}
