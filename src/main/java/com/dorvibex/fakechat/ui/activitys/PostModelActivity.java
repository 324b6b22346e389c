/*
 * Lists every post template and opens the editor for the one tapped. onCreate sets up the list,
 * the adapter and the banner, then calls refreshPosts. refreshPosts builds one Post per body
 * layout id in a background task. Back on the main thread it may put an ad entry first, fills the
 * shared posts list and the adapter, and attaches an ad adapter to the RecyclerView. Tapping an
 * item passes its theme to PostMakerActivity as "intent_layout_id".
 */
package com.dorvibex.fakechat.ui.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.bean.Post;
import com.dorvibex.fakechat.ui.adapter.BaseViewHolder;
import com.dorvibex.fakechat.ui.adapter.PostAdapter;
import com.dorvibex.fakechat.util.AsyncTaskUtils;
import com.mvtrail.ad.a.c;
import com.mvtrail.ad.a.f;
import com.mvtrail.ad.d;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 显示所有可供选择的p图模板
 */
public class PostModelActivity extends ImagePickActivity {
    private RecyclerView recyclerView;
    /**
     * The same list instance is given to the adapter and refilled on the main thread in
     * onPostExecute.
     */
    private List<Post> posts;
    private RecyclerView.LayoutManager layoutManager;
    private PostAdapter postAdapter;
    private c bannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_model);
        recyclerView = findViewById(R.id.recyclerview);
        posts = new ArrayList<Post>();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        postAdapter = new PostAdapter(this, posts);
        recyclerView.setAdapter(postAdapter);
        // postAdapter must already be assigned here, because buildPosts reads its layout ids.
        refreshPosts();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostModelActivity.this.onBackPressed();
            }
        });
        postAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.e("PostFragment", "itemclick");
                // Positions index the adapter's items, which may start with the ad entry, so
                // position 0 is not always the first template.
                Post post = postAdapter.getItem(position);
                Intent intent = new Intent(PostModelActivity.this, PostMakerActivity.class);
                // The theme value becomes the layout id that PostMakerActivity inflates.
                intent.putExtra("intent_layout_id", post.getTheme());
                startActivity(intent);
            }
        });
        //banner广告
        bannerAd = d.a().a(this);
        bannerAd.a(getAdUnitId());
        LinearLayout adBannerLayout = findViewById(R.id.layout_bannerView);
        adBannerLayout.addView(bannerAd);
    }


    public void refreshPosts() {
        AsyncTaskUtils.executeParallel(new AsyncTask<Object, Object, List<Post>>() {
                                           @Override
                                           protected List<Post> doInBackground(Object[] params) {
                                               return buildPosts();
                                           }

                                           @Override
                                           protected void onPostExecute(List list) {
                                               // Runs on the main thread. When both ad manager
                                               // checks pass, a Post marked as an ad is inserted at
                                               // index 0; for example, four layout ids give five
                                               // entries with the ad first.
                                               super.onPostExecute(list);
                                               d adManager = d.a();

                                               if (adManager.c() && (adManager.e() != 0)) {
                                                   Post ad = new Post();
                                                   ad.setAdName("_AD_1");
                                                   ad.setAd(true);
                                                   list.add(0, ad);
                                               }

                                               // posts is the list instance the adapter was built
                                               // with, so it is cleared and refilled in place. The
                                               // adapter then gets the same entries plus a trailing
                                               // null item before a single full refresh.
                                               posts.clear();
                                               posts.addAll(list);
                                               postAdapter.setItems(list);
                                               postAdapter.addItem(null);
                                               postAdapter.notifyDataSetChanged();

                                               // The ad adapter is chosen by two platform checks,
                                               // with the ad manager's default item list as the
                                               // fallback, and is then registered with postAdapter.
                                               f adAdapter = null;
                                               if (com.mvtrail.core.c.a.a().k()) {
                                                   String itemList = adManager.a("facebook").f("item_list");
                                                   adAdapter = adManager.e("facebook", PostModelActivity.this, itemList);
                                               } else if (com.mvtrail.core.c.a.a().p()) {
                                                   String itemList = adManager.a("xiaomi").f("item_list");
                                                   adAdapter = adManager.e("xiaomi", PostModelActivity.this, itemList);
                                               } else {
                                                   String adItemList = adManager.b().d();
                                                   adAdapter = adManager.a(PostModelActivity.this, adItemList);
                                               }

                                               postAdapter.setAdListener(adAdapter);
                                               // Ad setup runs after the list is already shown, so
                                               // any exception here is only logged and the
                                               // templates stay visible. A state of -1 from the ad
                                               // callback redraws the whole list.
                                               try {
                                                   adAdapter.a(recyclerView, 1);
                                                   adAdapter.a(new com.mvtrail.ad.a.m.a() {
                                                       @Override
                                                       public void a(int state) {
                                                           if (state == -1) {
                                                               postAdapter.notifyDataSetChanged();
                                                           }
                                                       }

                                                       @Override
                                                       public void a(String error) {
                                                           Log.d("PostFragment", error);
                                                       }
                                                   });
                                               } catch (Exception e) {
                                                   Log.e("PostFragment", String.valueOf(e.getMessage()));
                                               }
                                           }
                                       }

        );
    }

    /**
     * Builds a new list, so the adapter's list is not touched off the main thread. One Post is
     * made per id from getBodyLayoutIds(), in that order.
     */
    private List<Post> buildPosts() {
        List<Post> posts = new ArrayList<>();
        List<Integer> layouts = postAdapter.getBodyLayoutIds();
        for (int i = 0; i < layouts.size(); i++) {
            // Each Post is built from the constant 1 and the layout id.
            Post newPost = new Post(1, layouts.get(i));
            posts.add(newPost);
        }
        return posts;
    }

    /**
     * onCreate always creates the banner, so these lifecycle methods use it without null checks.
     */
    @Override
    protected void onResume() {
        super.onResume();
        bannerAd.a();
    }

    @Override
    protected void onStop() {
        super.onStop();
        bannerAd.b();
    }

    @Override
    protected void onDestroy() {
        bannerAd.c();
        super.onDestroy();
    }
}
