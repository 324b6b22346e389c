package com.dorvibex.fakechat.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.bean.DefWxEmoticons;
import com.dorvibex.fakechat.resources.ChatResources;
import com.dorvibex.fakechat.util.emoji.EmojiTextWatcher;
import com.dorvibex.fakechat.util.emoji.EmoticonTextWatcher;

import java.io.IOException;
import java.util.List;

import sj.keyboard.b.a;
import sj.keyboard.data.EmoticonPageEntity;
import sj.keyboard.data.EmoticonPageSetEntity;
import sj.keyboard.widget.EmoticonsEditText;

public class EmoticonHelper {
    /**
     * When non-null, getEmoticonSet returns this instance as is.
     */
    public static sj.keyboard.a.b emoticonSet;

    /**
     * While emoticonSet is null, every call builds and returns a new set without storing it in the
     * field.
     */
    public static sj.keyboard.a.b getEmoticonSet(Context context, a listener) {
        if (emoticonSet != null) {
            return emoticonSet;
        }
        sj.keyboard.a.b set = new sj.keyboard.a.b();
        initEmoticonSet(set, context, listener);
        return set;
    }

    /**
     * Cells that are neither the delete cell nor backed by an emoticon are left untouched. The
     * delete cell gets the delete icon, and other cells load the emoticon image.
     */
    public static sj.keyboard.b.b<Object> createEmoticonBinder(final a listener, final int type) {
        return new sj.keyboard.b.b<Object>() {

            @Override
            public void a(int position, ViewGroup pager, sj.keyboard.a.a.a_2 holder, final Object o, final boolean isDel) {
                final sj.keyboard.data.a emoticon = (sj.keyboard.data.a) o;
                if (emoticon != null || isDel) {
                    holder.b.setBackgroundResource(R.drawable.bg_emoticon);
                    if (isDel) {
                        holder.c.setImageResource(R.drawable.delete_emoji);
                    } else {
                        try {
                            // A failed load is only logged, and the cell keeps the image it
                            // already had.
                            sj.keyboard.utils.imageloader.a.a(holder.c.getContext())
                                    .c(emoticon.a(), holder.c);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // For the delete cell the emoticon passed to the listener may be null, so
                    // listeners must check isDel first.
                    holder.a.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.a(emoticon, type, isDel);
                            }
                        }
                    });
                }
            }
        };
    }

    /**
     * Builds the small emoticon set, with the delete button placed last on each page, and the big
     * emoticon set, whose clicks send a picture.
     */
    public static void initEmoticonSet(sj.keyboard.a.b emoticonSet, Context context, a listener) {
        initEmoticonSet(emoticonSet, listener, 3, 7, EmoticonConverter.toEmoticonList(DefWxEmoticons.wxSmallEmoticonHashMap),
                EmoticonPageEntity.DelBtnStatus.LAST, R.drawable.kys, ChatResources.flagOne);
        initEmoticonSet(emoticonSet, listener, 2, 5, EmoticonConverter.toEmoticonList(DefWxEmoticons.wxBigEmoticonArray),
                null, R.drawable.default_picture, ChatResources.flagTwo);
    }

    private static void initEmoticonSet(sj.keyboard.a.b emoticonSet, final a listener, int rows, int columns,
                                        List<sj.keyboard.data.a> emoticons, EmoticonPageEntity.DelBtnStatus delBtnStatus,
                                        int icon, final int type) {
        emoticonSet.b(new EmoticonPageSetEntity.a<>()
                .a(rows)
                .b(columns)
                .a(emoticons)
                .a(new sj.keyboard.b.d<EmoticonPageEntity>() {
                    @Override
                    public View a(ViewGroup viewGroup, int i, EmoticonPageEntity emoticonPageEntity) {
                        if (emoticonPageEntity.e() == null) {
                            sj.keyboard.widget.b gridView = new sj.keyboard.widget.b(viewGroup.getContext());
                            gridView.setNumColumns(emoticonPageEntity.c());
                            emoticonPageEntity.a(gridView);
                            // Adapter setup errors are logged, and the grid is still attached and
                            // returned, possibly without an adapter.
                            try {
                                sj.keyboard.a.a adapter = new sj.keyboard.a.a<>(viewGroup.getContext(), emoticonPageEntity, listener);
                                adapter.a(1.8);
                                adapter.a(createEmoticonBinder(listener, type));
                                gridView.getEmoticonsGridView().setAdapter(adapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return emoticonPageEntity.e();
                    }
                })
                .a(delBtnStatus)
                .c(icon)
                .a());
    }

    /**
     * Both watchers are added: the second turns bracketed names found in the emoticon map into
     * image spans.
     */
    public static void addTextWatchers(EmoticonsEditText edEmoticon) {
        edEmoticon.a(new EmojiTextWatcher());
        edEmoticon.a(new EmoticonTextWatcher());
    }
}
