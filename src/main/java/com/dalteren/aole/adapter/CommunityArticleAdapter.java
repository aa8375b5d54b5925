/*
 * Backs a RecyclerView of CommunityInfo posts. setArticles replaces the internal list. Each bound
 * row shows the poster's avatar, name, a date trimmed to 10 characters, the title, HTML-rendered
 * content and a picture count. Tapping a row starts CommunityArticleDetailActivity with the post's
 * id in the "aid" extra. The whole bind runs inside a try block that prints and swallows any
 * exception, so a failing row keeps whatever its recycled views last showed. setArticles does not
 * notify the RecyclerView, so the caller must trigger a refresh.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalteren.aole.Activity.CommunityArticleDetailActivity;
import com.dalteren.aole.R;
import com.dalteren.aole.pojo.CommunityInfo;
import com.dalteren.aole.util.UrlConstants;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class CommunityArticleAdapter extends RecyclerView.Adapter {


    DisplayImageOptions imageOptions;
    private List<CommunityInfo> articles= new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    /**
     * The adapter starts with no rows; items arrive only through setArticles.
     */
    public CommunityArticleAdapter(Context context){
        inflater = LayoutInflater.from(context);
        this.context = context;
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.color.common_zt_red_color).showImageForEmptyUri(R.color.common_zt_red_color).showImageOnFail(R.color.common_zt_red_color).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getItemCount() {
        return (articles==null ?0 : articles.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ArticleViewHolder(inflater.inflate(R.layout.item_community_myuser,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            final CommunityInfo community = articles.get(position);
            ArticleViewHolder articleHolder = (ArticleViewHolder) holder;
            // The avatar URL is pictureBaseUrl plus the user's head path. The red colour resource
            // shows while loading, for an empty URI and on failure.
            ImageLoader.getInstance().displayImage(UrlConstants.pictureBaseUrl + community.getUserhead(), articleHolder.userIcon, imageOptions);
            articleHolder.userName.setText(community.getUsername());
            String date = community.getPublish_time();
            if (date != null && date.length() > 10)
                date = date.substring(0, 10);

            articleHolder.publishDate.setText(date);
            articleHolder.title.setText(community.getTitle());
            // Content is parsed as HTML so its markup renders as styled text. Null or empty
            // content clears the field, so a recycled row does not keep the previous post's text.
            if (!TextUtils.isEmpty(community.getContent()))
                articleHolder.contentText.setText(Html.fromHtml(community.getContent()));

            else
                articleHolder.contentText.setText("");

            articleHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, CommunityArticleDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The id is read from the list at tap time, using the bound position rather
                    // than the captured community object. If setArticles has replaced the list
                    // since binding, the id comes from the new list at that index.
                    bundle.putString("aid", articles.get(position).getId());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            // Shows the picture count followed by 张; for example, 3 pictures give 3张.
            articleHolder.picNum.setText( community.getPic_nums() + "张" );
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void setArticles(List<CommunityInfo> list){
        // A null list is ignored and the current rows stay, while an empty list clears them.
        if(list != null){
            articles.clear();
            articles.addAll(list);
        }
    }


    private class ArticleViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout rootLayout;
        private TextView userName;
        private TextView publishDate;
        private TextView title;
        private TextView contentText;
        private RoundedImageView userIcon;
        private View bottomLine;
        private TextView picNum;


        public ArticleViewHolder(View itemView) {
            super(itemView);

            rootLayout = (LinearLayout)itemView.findViewById(R.id.root_ly);
            userName = (TextView)itemView.findViewById(R.id.userName);
            publishDate = (TextView)itemView.findViewById(R.id.publish_date);
            title = (TextView)itemView.findViewById(R.id.title);
            contentText = (TextView)itemView.findViewById(R.id.content_text);
            userIcon = (RoundedImageView)itemView.findViewById(R.id.userIcon);
            bottomLine = itemView.findViewById(R.id.bottomLine);
            picNum = (TextView) itemView.findViewById(R.id.picNum);
        }
    }
}
