// Stand-in replacement for the sj.keyboard emoticon keyboard library (not served): the Messenger-style
// chat input bar, one row of more, camera, gallery and voice buttons, the edit field, send and like.
package sj.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import sj.keyboard.widget.AutoHeightLayout;
import sj.keyboard.widget.EmoticonsEditText;

public class MsEmoticonsKeyBoard extends AutoHeightLayout {
    private final ImageView btnMore;
    private final ImageView btnCamera;
    private final ImageView btnGallery;
    private final ImageView btnVoice;
    private final EmoticonsEditText etChat;
    private final ImageView ivSend;
    private final ImageView btnLike;

    public MsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        btnMore = addButton(row, android.R.drawable.ic_menu_more);
        btnCamera = addButton(row, android.R.drawable.ic_menu_camera);
        btnGallery = addButton(row, android.R.drawable.ic_menu_gallery);
        btnVoice = addButton(row, android.R.drawable.ic_btn_speak_now);
        etChat = new EmoticonsEditText(context);
        row.addView(etChat, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ivSend = addButton(row, android.R.drawable.ic_menu_send);
        btnLike = addButton(row, android.R.drawable.btn_star_big_on);
        addView(row);
    }

    public EmoticonsEditText getEtChat() {
        return etChat;
    }

    public ImageView getVoiceBtn() {
        return btnVoice;
    }

    public ImageView getCameraBtn() {
        return btnCamera;
    }

    public ImageView getGalleryBtn() {
        return btnGallery;
    }

    public ImageView getLikeBtn() {
        return btnLike;
    }

    public ImageView getIvSend() {
        return ivSend;
    }

    public ImageView getMoreBtn() {
        return btnMore;
    }
}
