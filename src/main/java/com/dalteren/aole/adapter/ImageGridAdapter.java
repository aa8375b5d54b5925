/*
 * Backs a grid of image thumbnails given as path strings. The constructor copies the paths once.
 * getView builds a square ImageView sized to a third of the usable screen width, or reuses a
 * recycled one, then loads pictureBaseUrl plus the path with the qiuchi drawable as placeholder.
 * No layout is inflated; the ImageView itself is the cell.
 */
package com.dalteren.aole.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalteren.aole.R;
import com.dalteren.aole.util.ScreenUtil;
import com.dalteren.aole.util.UrlConstants;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    private List<String> items= new ArrayList<>();
         private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.qiuchi).showImageForEmptyUri(R.drawable.qiuchi).showImageOnFail(R.drawable.qiuchi).cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();


    public ImageGridAdapter(List<String> pictures){
        // A null or empty list gives zero cells.
        if(pictures != null && pictures.size() > 0){
            items.clear();
            items.addAll(pictures);
        }
    }
    @Override
    public int getCount() {
        return (items==null ? 0 : items.size());
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer rather than the path string.
        return position ;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ImageView imageView;
        // Only a new cell computes its size. For example, on a 1080 px screen where 30 dp maps to
        // 90 px, the width is (1080 - 90) / 3 = 330 px. Integer division drops any remainder.
        if(view==null){
            // three square cells per row, 30dp of spacing in total
            int width = (ScreenUtil.getScreenWidth(parent.getContext())-ScreenUtil.dip2px(parent.getContext(),30.0F))/3;
            imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new AbsListView.LayoutParams(width,width));
            imageView.setAdjustViewBounds(false);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }else{
            imageView = (ImageView)view;
        }

        ImageLoader.getInstance().displayImage(UrlConstants.pictureBaseUrl+ items.get(position), imageView, imageOptions);

        return imageView;
    }
}
