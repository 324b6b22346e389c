/*
 * Pages through local image files full screen, one zoomable PhotoView per page, loaded through a
 * shared Glide request manager. removeItem drops a path from the list passed in and refreshes.
 * Because getItemPosition returns POSITION_NONE, the pager then rebuilds every page, so the
 * removed image disappears and later pages shift down.
 */
package com.dorvibex.fakechat.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PicPagerAdapter extends PagerAdapter {
    private List<String> paths;
    private RequestManager requestManager;

    public PicPagerAdapter(Context context,List<String> pathList){
        requestManager = Glide.with(context);
        this.paths = pathList;
    }

    public View createPage(ViewGroup container,int position){
        PhotoView photoView = new PhotoView(container.getContext());
        // Paths are absolute file paths; the page is added to the container here because ViewPager
        // expects instantiateItem to do that.
        requestManager.load(Uri.parse("file://" + paths.get(position)))
                .dontAnimate()
                .into(photoView);
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }
    public boolean removeItem(int position){
        boolean result = false;
        // An out-of-range position throws inside remove; the catch logs it with the current count
        // and the method returns false.
        try {
            if (paths != null) {
                paths.remove(position);
                result = true;
            } else {
                Log.w("PicPagerAdapter","remove image failed, no collection to handle removing operation.");
            }
        }catch(Exception e){
            Log.w("PicPagerAdapter", "remove image failed, image position: "+position+", image count: "+getCount());
            Log.w("PicPagerAdapter", "detail: "+e.getMessage());
        }finally{
            // Only a successful removal triggers the refresh.
            if(result){
                notifyDataSetChanged();
            }
        }
        return result;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are the PhotoViews themselves, which is also why isViewFromObject compares by
        // identity.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return paths != null ? paths.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPage(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
