/*
 * Backs a RecyclerView of ImageInfo thumbnails. onCreateViewHolder delegates to
 * createGalleryViewHolder, which inflates item_conhecer and stores its image view in a
 * GalleryViewHolder. onBindViewHolder delegates to bindImage, which loads pictureBaseUrl plus the
 * thumb path and attaches a click listener. Taps pass the clicked view and the bound position to
 * the optional OnImageClickListener.
 */
package com.dalteren.aole.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalteren.aole.R;
import com.dalteren.aole.pojo.ImageInfo;
import com.dalteren.aole.util.UrlConstants;

import java.util.ArrayList;
import java.util.List;

public class ImageGalleryAdapter extends RecyclerView.Adapter{

    private LayoutInflater inflater;
    private List<ImageInfo> images = new ArrayList<>();
    private Context context;
    /**
     * Public and null by default; bindImage checks it on each tap.
     */
    public OnImageClickListener clickListener = null;
    DisplayImageOptions imageOptions;

    public static class GalleryViewHolder extends RecyclerView.ViewHolder{


        ImageView image;

        /**
         * The image field is set by createGalleryViewHolder rather than here, so a holder is
         * usable only after that method fills it.
         */
        public GalleryViewHolder(View itemView) {
            super(itemView);

           }

    }

    public ImageGalleryAdapter(Context context, List<ImageInfo> list){
        this.inflater =LayoutInflater.from(context);
        // Keeps the caller's list object itself, so the caller's later changes to it show up here
        // once the RecyclerView is notified.
        this.images = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGalleryViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((GalleryViewHolder) holder, position);
    }

    public interface OnImageClickListener{
        public void onImageClick(View v, int pos);
    }

    public void setOnImageClickListener(OnImageClickListener listener){
        this.clickListener = listener;
    }

    /**
     * Public so a caller can bind a holder directly. The position must lie within images, or get
     * throws IndexOutOfBoundsException.
     */
    public void bindImage(GalleryViewHolder holder,  final int position) {
        ImageInfo imageInfo = images.get(position);
        ImageLoader.getInstance().displayImage(UrlConstants.pictureBaseUrl + imageInfo.getThumb(),holder.image, imageOptions);


        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener != null){
                    clickListener.onImageClick(view, position);
                }

            }
        });
    }

    public GalleryViewHolder createGalleryViewHolder(ViewGroup parent, int viewType) {
        GalleryViewHolder holder=null;
        View view = inflater.inflate(R.layout.item_conhecer, parent, false);
        holder = new GalleryViewHolder(view);
        holder.image = (ImageView) view.findViewById(R.id.id_index_gallery_item_image);
        return holder;
    }
}
