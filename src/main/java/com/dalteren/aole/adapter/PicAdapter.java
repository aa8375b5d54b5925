/*
 * Shows a list of picture paths as image rows in a RecyclerView and reports taps to an optional
 * PicClickListener with the tapped view and position. Holder creation and binding live in the
 * public methods createPicHolder and bindPicHolder, which onCreateViewHolder and onBindViewHolder
 * delegate to. The list given to the constructor is kept by reference rather than copied.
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

import java.util.ArrayList;
import java.util.List;

public class PicAdapter extends RecyclerView.Adapter {
    DisplayImageOptions imageOptions;
    private LayoutInflater inflater;
    private Context context;
    private List<String> items = new ArrayList<>();
    public PicClickListener listener = null;

    // 定义图片点击事件接口
    public interface PicClickListener {
        void onPicClick(View view, int pos);
    }

    public PicAdapter( Context context, List<String> items ) {
        inflater = LayoutInflater.from( context );
        // Stores the caller's list itself, so changes the caller makes to it appear here once the
        // RecyclerView is notified.
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        return createPicHolder( parent, viewType );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPicHolder( (PicViewHolder) holder, position );
    }

    public void setListener(PicClickListener listener) {
        this.listener = listener;
    }

    public void bindPicHolder( final PicViewHolder picHolder, final int position ) {
        String pic = items.get( position );

        ImageLoader.getInstance().displayImage( "http://" + pic, picHolder.imageView, imageOptions );

        // The listener is read when the click happens, so one set after binding still receives
        // taps. The position is the one captured at bind time.
        picHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( listener != null ) {
                    listener.onPicClick( view, position );
                }

            }
        });
    }

    /**
     * Finds the image view once and caches it in the holder, so binding needs no lookup.
     */
    public PicViewHolder createPicHolder( ViewGroup parent, int viewType ) {
        View view = inflater.inflate( R.layout.item_ardetailpic, parent, false );
        PicViewHolder picHolder = new PicViewHolder( view );
        picHolder.imageView = (ImageView) view.findViewById( R.id.id_index_gallery_item_image );
        return picHolder;
    }

    public static class PicViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public PicViewHolder( View itemView ) {
            super(itemView);
        }
    }
}
