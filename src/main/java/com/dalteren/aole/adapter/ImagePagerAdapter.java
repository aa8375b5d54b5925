/*
 * Supplies ViewPager pages, one per ImageInfo, each an inflated item_lbo layout whose image loads
 * from the picture base URL plus the entry's thumb path. Tapping a page's image starts
 * ShowWebActivity with the entry's title and url in a Bundle. instantiateItem adds each page to
 * the pager and returns the view itself as the page key, which isViewFromObject compares by
 * identity. destroyItem removes the page from the container and keeps a weak reference to it in
 * recycledViews.
 */
package com.dalteren.aole.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalteren.aole.Activity.ShowWebActivity;
import com.dalteren.aole.R;
import com.dalteren.aole.pojo.ImageInfo;
import com.dalteren.aole.util.UrlConstants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    Context context;
    LayoutInflater inflater = null;
    private ViewPager viewPager;
    /**
     * Weak references let the garbage collector reclaim removed pages that nothing else holds.
     */
    private List<WeakReference<LinearLayout>> recycledViews;
    private List<ImageInfo> images;

    DisplayImageOptions imageOptions;

    public ImagePagerAdapter(Context context, List<ImageInfo> images) {
        this.context = context;
        this.recycledViews = new ArrayList<WeakReference<LinearLayout>>();
        inflater = LayoutInflater.from(context);
        this.images = images;
    }

    /**
     * With a null view it inflates a page and stores an ImageHolder in its tag; with a non-null
     * view it reads that holder back, so any view passed in must have been built by this method.
     */
    private View createPageView(LinearLayout view, int position) {
        ImageHolder imageHolder;
        if (view == null) {
            view = (LinearLayout) inflater.inflate(R.layout.item_lbo, null);
            imageHolder = new ImageHolder();
            imageHolder.imageView = (ImageView) view.findViewById(R.id.iv_item_lbotu);
            view.setTag(imageHolder);
        } else {
            imageHolder = (ImageHolder) view.getTag();
        }

        final ImageInfo imageInfo = images.get(position);
        String imageUri = UrlConstants.pictureBaseUrl + imageInfo.getThumb();
        ImageLoader.getInstance().displayImage(imageUri, imageHolder.imageView, imageOptions);

        // The listener captures this position's ImageInfo, so each page opens its own title and
        // url.
        imageHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ShowWebActivity.class);
                Bundle bd = new Bundle();
                bd.putString("title", imageInfo.getTitle());
                bd.putString("url", imageInfo.getUrl());
                intent.putExtras(bd);
                context.startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LinearLayout view = (LinearLayout) object;
        container.removeView(view);
        recycledViews.add(new WeakReference<LinearLayout>(view));
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // The first container passed in is kept and used for addView on every later call.
        if (viewPager == null) {
            viewPager = (ViewPager) container;
        }
        if (recycledViews.size() > 0) {
            WeakReference<LinearLayout> viewWeakReference = recycledViews.get(0);
            if (viewWeakReference != null) {
                createPageView(viewWeakReference.get(), position);
                recycledViews.remove(0);
            }
        }
        // The page returned here is freshly inflated, added to the pager and returned as its own
        // key object.
        View view = createPageView(null, position);
        viewPager.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private class ImageHolder {
        ImageView imageView;
    }
}
