/*
 * Builds the emoticon keyboard's page sets and installs the text filters that render emoticons in
 * an input field. Each set is described by rows, columns, an emoticon list and a tab icon. Its
 * page grids are created lazily on first display and cached in the page entity. Each cell is drawn
 * and wired by a binder that forwards taps, together with the set's type, to the caller's
 * EmoticonClickListener.
 */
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

import sj.keyboard.adapter.EmoticonsAdapter;
import sj.keyboard.adapter.PageSetAdapter;
import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.data.EmoticonPageEntity;
import sj.keyboard.data.EmoticonPageSetEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.interfaces.EmoticonDisplayListener;
import sj.keyboard.interfaces.PageViewInstantiateListener;
import sj.keyboard.utils.imageloader.ImageLoader;
import sj.keyboard.widget.EmoticonPageView;
import sj.keyboard.widget.EmoticonsEditText;

public class EmoticonHelper {
    public static PageSetAdapter emoticonSet;

    /**
     * Returns the static set if one has been assigned. Otherwise it builds a new adapter on every
     * call and does not store it.
     */
    public static PageSetAdapter getEmoticonSet(Context context, EmoticonClickListener listener) {
        if (emoticonSet != null) {
            return emoticonSet;
        }
        PageSetAdapter set = new PageSetAdapter();
        initEmoticonSet(set, context, listener);
        return set;
    }

    /**
     * The type is passed back unchanged on each tap, so the listener can tell which set the tap
     * came from.
     */
    public static EmoticonDisplayListener<Object> createEmoticonBinder(final EmoticonClickListener listener, final int type) {
        return new EmoticonDisplayListener<Object>() {

            @Override
            public void onBindView(int position, ViewGroup pager, EmoticonsAdapter.ViewHolder holder, final Object o, final boolean isDel) {
                final EmoticonEntity emoticon = (EmoticonEntity) o;
                // A cell with no emoticon that is not the delete button is left unbound and keeps
                // whatever a recycled holder showed.
                if (emoticon != null || isDel) {
                    holder.layoutRoot.setBackgroundResource(R.drawable.bg_emoticon);
                    if (isDel) {
                        holder.ivEmoticon.setImageResource(R.drawable.delete_emoji);
                    } else {
                        try {
                            // An IOException from the loader leaves the icon unchanged; the click
                            // handler is still wired.
                            ImageLoader.getInstance(holder.ivEmoticon.getContext())
                                    .displayByScheme(emoticon.getIconUri(), holder.ivEmoticon);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // For the delete cell the emoticon may be null; isDel tells the listener which
                    // case it is.
                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onEmoticonClick(emoticon, type, isDel);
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
    public static void initEmoticonSet(PageSetAdapter emoticonSet, Context context, EmoticonClickListener listener) {
        // Small set: 3 rows by 7 columns, 21 cells a page, with the delete button last and
        // R.drawable.kys as the tab icon.
        initEmoticonSet(emoticonSet, listener, 3, 7, EmoticonConverter.toEmoticonList(DefWxEmoticons.wxSmallEmoticonHashMap),
                EmoticonPageEntity.DelBtnStatus.LAST, R.drawable.kys, ChatResources.smallEmoticonType);
        // Big set: 2 rows by 5 columns with no delete-button status, and the default picture as
        // its icon.
        initEmoticonSet(emoticonSet, listener, 2, 5, EmoticonConverter.toEmoticonList(DefWxEmoticons.wxBigEmoticonArray),
                null, R.drawable.default_picture, ChatResources.bigEmoticonType);
    }

    /**
     * Adds one page set to the adapter; the listener and type reach both the page adapter and the
     * per-cell binder.
     */
    private static void initEmoticonSet(PageSetAdapter emoticonSet, final EmoticonClickListener listener, int rows, int columns,
                                        List<EmoticonEntity> emoticons, EmoticonPageEntity.DelBtnStatus delBtnStatus,
                                        int icon, final int type) {
        emoticonSet.add(new EmoticonPageSetEntity.Builder<>()
                .setRow(rows)
                .setColumn(columns)
                .setEmoticonList(emoticons)
                .setPageViewInstantiateListener(new PageViewInstantiateListener<EmoticonPageEntity>() {
                    @Override
                    public View instantiateItem(ViewGroup viewGroup, int i, EmoticonPageEntity emoticonPageEntity) {
                        // The grid is built once per page entity and reused on later instantiate
                        // calls, so paging back does not rebuild it.
                        if (emoticonPageEntity.getRootView() == null) {
                            EmoticonPageView gridView = new EmoticonPageView(viewGroup.getContext());
                            gridView.setNumColumns(emoticonPageEntity.getColumn());
                            // The root view is stored before the adapter is set up, so if that
                            // setup throws, the cached grid stays without an adapter.
                            emoticonPageEntity.setRootView(gridView);
                            try {
                                EmoticonsAdapter adapter = new EmoticonsAdapter<>(viewGroup.getContext(), emoticonPageEntity, listener);
                                adapter.setItemHeightMaxRatio(1.8);
                                adapter.setOnDisplayListener(createEmoticonBinder(listener, type));
                                gridView.getEmoticonsGridView().setAdapter(adapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return emoticonPageEntity.getRootView();
                    }
                })
                .setDelBtnStatus(delBtnStatus)
                .setIconRes(icon)
                .build());
    }

    /**
     * Adds both filters to the field, emoji first and then bracketed emoticons.
     */
    public static void addTextWatchers(EmoticonsEditText edEmoticon) {
        edEmoticon.addEmoticonFilter(new EmojiTextWatcher());
        edEmoticon.addEmoticonFilter(new EmoticonTextWatcher());
    }
}
