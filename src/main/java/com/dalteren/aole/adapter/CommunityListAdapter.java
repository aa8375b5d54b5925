/*
 * Shows CommunityInfo posts in a RecyclerView, with the author's avatar and name, a trimmed
 * publish time, title, HTML content, up to three picture thumbnails in a nested grid, and the
 * comment count. Tapping a thumbnail opens ImagePagerActivity with the full URLs of the shown
 * pictures and the tapped index. Tapping the row opens CommunityArticleDetailActivity with the
 * post id under the key aid. Both launches use the Context stored at construction. The whole bind
 * runs inside a catch-all, so an exception part way leaves the row partly filled, possibly with
 * values from an earlier binding of that holder.
 */
package com.dalteren.aole.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalteren.aole.Activity.CommunityArticleDetailActivity;
import com.dalteren.aole.Module.common.Activity.ImagePagerActivity;
import com.dalteren.aole.R;
import com.dalteren.aole.pojo.CommunityInfo;
import com.dalteren.aole.util.UrlConstants;
import com.dalteren.aole.view.FixGridView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class CommunityListAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CommunityInfo> items = new ArrayList<>();
    private DisplayImageOptions imageOptions;

    public CommunityListAdapter( Context context ) {
        this.context = context;
        inflater = LayoutInflater.from( context );
        // Uses one colour resource for loading, empty-URI and failed avatars, cached in memory and
        // on disk as RGB_565.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.common_zt_red_color)
                .showImageForEmptyUri(R.color.common_zt_red_color)
                .showImageOnFail(R.color.common_zt_red_color)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        return new CommunityViewHolder( inflater.inflate( R.layout.item_community_list, parent, false) );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try{
            final CommunityInfo item = items.get( position );
            CommunityViewHolder viewHolder = (CommunityViewHolder)holder;
            ImageLoader.getInstance().displayImage( UrlConstants.pictureBaseUrl + item.getUserhead(), viewHolder.avatar, imageOptions );
            viewHolder.userName.setText( item.getUsername() );

            //time
            String time = item.getPublish_time();
            // Time strings longer than 10 characters keep only their first 10. Null or shorter
            // values pass through unchanged.
            if( time != null && time.length() > 10 ) {
                time = time.substring( 0, 10 );
            }
            viewHolder.publishDate.setText( time );

            viewHolder.title.setText( item.getTitle() );
            // Content is parsed as HTML so its markup renders as styled text. Empty or null
            // content sets empty text explicitly, so a recycled row does not keep the previous
            // post's text.
            if( !TextUtils.isEmpty( item.getContent() ) ) {
                viewHolder.contentText.setText( Html.fromHtml( item.getContent() ) );
            } else {
                viewHolder.contentText.setText( "" );
            }

            // Builds two parallel lists from the same first three pictures: imageUrls holds full
            // addresses for the pager, and subList holds the raw paths given to ImageGridAdapter.
            // A post with 5 pictures puts entries 0, 1 and 2 in both lists, so the tapped grid
            // index matches the pager index.
            final ArrayList<String> imageUrls = new ArrayList<>();
            final List<String> subList = new ArrayList<>();
            if( item.getPictures() != null ) {
                for( int i = 0; i < item.getPictures().size(); i++ ) {
                    if( i < 3 ) {
                        imageUrls.add( UrlConstants.pictureBaseUrl + item.getPictures().get( i ) );
                    }
                }
                for( int i = 0; i < item.getPictures().size(); i++ ) {
                    if( i < 3 ) {
                        subList.add( item.getPictures().get( i ) );
                    }
                }
            }
            // A new grid adapter is created on every bind, so the grid shows this post's pictures
            // even when the holder is recycled.
            ImageGridAdapter adapter = new ImageGridAdapter( subList );
            viewHolder.gridView.setAdapter( adapter );
            viewHolder.gridView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    // imageUrls is passed as an ArrayList through Intent's Serializable putExtra
                    // overload. image_index is the tapped grid position.
                    Intent intent = new Intent( context, ImagePagerActivity.class );
                    intent.putExtra( "image_urls", imageUrls );
                    intent.putExtra( "image_index", index );
                    context.startActivity( intent );
                }
            });

            viewHolder.rootLayout.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    Intent intent = new Intent( context, CommunityArticleDetailActivity.class );
                    Bundle bundle = new Bundle();
                    // Reads the post id from the list at click time using the bound position. A
                    // list replaced without a rebind sends the id that now sits at that index.
                    bundle.putString( "aid", items.get( position ).getId() );
                    intent.putExtras( bundle );
                    context.startActivity( intent );
                }
            });

            viewHolder.commentCount.setText( item.getCnums() );

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Null keeps the current posts, while an empty list clears them. No change notification is
     * sent.
     */
    public void setItems( List<CommunityInfo> newItems ) {
        if( newItems != null ) {
            items.clear();
            items.addAll( newItems );
        }
    }

    /**
     * Caches the views of item_community_list found by id, once for each created row.
     */
    private class CommunityViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout rootLayout;
        private TextView userName;
        private TextView publishDate;
        private TextView title;
        private TextView contentText;
        private RoundedImageView avatar;
        private FixGridView gridView;
        private View bottomLine;
        private TextView commentCount;
        private LinearLayout commentLayout;

        public CommunityViewHolder(View itemView) {
            super(itemView);

            rootLayout = (LinearLayout)itemView.findViewById( R.id.root_ly );
            userName = (TextView) itemView.findViewById( R.id.userName );
            publishDate = (TextView) itemView.findViewById( R.id.publish_date );
            title = (TextView) itemView.findViewById( R.id.title );
            contentText = (TextView) itemView.findViewById( R.id.content_text );
            avatar = (RoundedImageView) itemView.findViewById( R.id.userIcon );
            gridView = (FixGridView) itemView.findViewById( R.id.gvidview );
            bottomLine = itemView.findViewById( R.id.bottomLine );
            commentCount = (TextView) itemView.findViewById( R.id.comment_num );
            commentLayout = (LinearLayout) itemView.findViewById(R.id.comment_ly);
        }
    }
}
