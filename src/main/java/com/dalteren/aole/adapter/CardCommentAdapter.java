/*
 * Lists CardCommentsInfo comments in a RecyclerView; each row shows the commenter's avatar, name,
 * a date trimmed from the comment time and the comment text. Avatars load through the Universal
 * Image Loader instance with one fixed placeholder drawable. The item list is internal and
 * replaced by setItems, which leaves notifying the RecyclerView to the caller.
 */
package com.dalteren.aole.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalteren.aole.R;
import com.dalteren.aole.pojo.CardCommentsInfo;
import com.dalteren.aole.util.UrlConstants;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class CardCommentAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private List<CardCommentsInfo> items = new ArrayList<>();
    private DisplayImageOptions imageOptions;

    public CardCommentAdapter( Context context ) {
        inflater = LayoutInflater.from( context );
        // Uses the same drawable for the loading, empty-URI and failure states, caches in memory
        // and on disk, and decodes as RGB_565, which uses two bytes per pixel instead of four.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.qiuchi)
                .showImageForEmptyUri(R.drawable.qiuchi)
                .showImageOnFail(R.drawable.qiuchi)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder( inflater.inflate( R.layout.item_community_articledetail, parent, false ) );
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, final int position ) {
        CardCommentsInfo item = items.get( position );
        CommentViewHolder viewHolder = (CommentViewHolder)holder;
        ImageLoader.getInstance().displayImage( UrlConstants.pictureBaseUrl + item.getUserhead(), viewHolder.avatarView, imageOptions );
        viewHolder.nameView.setText( item.getUsername() );

        // Null or empty times show as empty text. Longer values are cut to their first 10
        // characters, so a 19-character timestamp keeps only its leading 10.
        String time = item.getComment_time();
        if( TextUtils.isEmpty( time ) ) {
            time = "";
        } else {
            if( time.length() > 10 ) {
                time = time.substring( 0, 10 );
            }
        }
        viewHolder.dateView.setText( time );
        viewHolder.contentView.setText( item.getContent() );

        // Only the last row shows the separator: with 5 comments, only position 4 shows it. Both
        // branches set visibility because holders are reused at other positions.
        if( position == items.size() - 1 ) {
            viewHolder.bottomLine.setVisibility( View.VISIBLE );
        } else {
            viewHolder.bottomLine.setVisibility( View.GONE );
        }
    }

    /**
     * Null input keeps the existing comments, while an empty list clears them.
     */
    public void setItems( List<CardCommentsInfo> newItems ) {
        if( newItems != null ) {
            items.clear();
            items.addAll( newItems );
        }
    }

    private class CommentViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView avatarView;
        private TextView nameView;
        private TextView dateView;
        private TextView contentView;
        private View bottomLine;

        public CommentViewHolder(View itemView) {
            super(itemView);

            avatarView = (RoundedImageView)itemView.findViewById( R.id.userIcon );
            nameView = (TextView)itemView.findViewById( R.id.userName );
            dateView = (TextView)itemView.findViewById( R.id.publish_date );
            contentView = (TextView)itemView.findViewById( R.id.comments_content );
            bottomLine = itemView.findViewById( R.id.bottomLine );
        }
    }
}
