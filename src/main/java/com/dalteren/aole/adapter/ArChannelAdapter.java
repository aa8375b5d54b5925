/*
 * Renders ArChannelItem entries as RecyclerView rows with a thumbnail, name, description,
 * popularity and a download button, whose state comes from the ArDownloadManager instance. Taps on
 * the button and on the row go to an optional ArChannelListener, which receives the item looked up
 * again by position when the click happens. Items live in an internal list that setItems replaces.
 * Download state is read only while a row is bound, so the caller must request a rebind, for
 * example with notifyDataSetChanged, when a download starts or ends; only then does the button
 * change.
 */
package com.dalteren.aole.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalteren.aole.R;
import com.dalteren.aole.pojo.ArChannelItem;
import com.dalteren.aole.util.ArDownloadManager;
import com.dalteren.aole.util.UrlConstants;

import java.util.ArrayList;
import java.util.List;

public class ArChannelAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ArChannelItem> items = new ArrayList<>();
    private DisplayImageOptions imageOptions;
    private ArChannelListener listener;

    public ArChannelAdapter( Context context ) {
        this.context = context;
        inflater = LayoutInflater.from( context );
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ArChannelViewHolder( inflater.inflate(R.layout.item_ar_list, parent, false) );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ArChannelItem item = items.get( position );
        ArChannelViewHolder viewHolder = (ArChannelViewHolder)holder;

        // Appends the item's thumbnail path to UrlConstants.pictureBaseUrl to build the full image
        // address.
        ImageLoader.getInstance().displayImage( UrlConstants.pictureBaseUrl + item.getThumb(), viewHolder.iconView, imageOptions );
        viewHolder.titleView.setText( item.getName() );
        viewHolder.contentView.setText( item.getDescription() );
        viewHolder.popularityView.setText( "人气: " + item.getPopularity() );

        viewHolder.downloadButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( listener != null ) {
                    // Uses the position captured at bind time instead of the bound item. If the
                    // list is replaced and the row is not rebound, the click reports whatever item
                    // now sits at that index.
                    listener.onDownloadClick( items.get( position ) );
                }
            }
        } );

        viewHolder.rootLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if( listener != null ) {
                    listener.onItemClick( items.get( position ) );
                }
            }
        });

        // The button has three states. It is INVISIBLE, still taking its space, when the manager
        // already has target info for this id. Otherwise it shows the downloading label and light
        // background while a download for the id is running, and the normal download label
        // otherwise. Both visible branches set text and background because recycled holders keep
        // the look of their previous row.
        if( ArDownloadManager.getInstance().hasTargetInfo(item.getId() ) ) {
            viewHolder.downloadButton.setVisibility( View.INVISIBLE );
        } else {
            viewHolder.downloadButton.setVisibility( View.VISIBLE );
            if( ArDownloadManager.getInstance().isDownloading( item.getId() ) ) {
                viewHolder.downloadButton.setText( "下载中" );
                viewHolder.downloadButton.setBackgroundResource( R.drawable.bg_red_ffc4ce_round_5dp );
            } else {
                viewHolder.downloadButton.setText( "下载" );
                viewHolder.downloadButton.setBackgroundResource( R.drawable.btn_red_fd4c58_round_5dp );
            }
        }

    }

    public void setListener( ArChannelListener listener ) {
        this.listener = listener;
    }

    /**
     * Null input is ignored and the current items stay, while an empty list clears them. No change
     * notification is sent.
     */
    public void setItems(List<ArChannelItem> newItems ) {
        if( newItems != null ) {
            this.items.clear();
            this.items.addAll( newItems );
        }
    }

    public interface ArChannelListener {
        void onDownloadClick( ArChannelItem arChannelItem );
        void onItemClick( ArChannelItem arChannelItem );
    }

    /**
     * Caches the views of item_ar_list found by id, once for each created row.
     */
    private class ArChannelViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout rootLayout;
        private ImageView iconView;
        private TextView titleView;
        private TextView contentView;
        private TextView popularityView;
        private TextView downloadButton;
        private View bottomLine;

        public ArChannelViewHolder(View itemView) {
            super(itemView);

            rootLayout = (LinearLayout) itemView.findViewById( R.id.root_ly );
            iconView = (ImageView) itemView.findViewById( R.id.cardIcon );
            titleView = (TextView) itemView.findViewById( R.id.title );
            contentView = (TextView) itemView.findViewById( R.id.content );
            popularityView = (TextView) itemView.findViewById( R.id.popularity );
            downloadButton = (TextView) itemView.findViewById( R.id.toDown );
            bottomLine = itemView.findViewById( R.id.bottomLine );
        }
    }
}
