/*
 * Shows one community article with its comments in a pull-to-refresh list, and lets a signed-in
 * member comment, like, collect, share or report it. onCreateView reads the article id from the
 * arguments, wires the views in initView and then starts a refresh that calls loadArticle.
 * loadArticle fetches the article, fills the header through bindArticleData and then reloads
 * comments from page 1; scrolling to the end calls loadMoreComments, which appends the page held
 * in pageNo. The fields article, joinState, pageNo and commentList are shared by these callbacks.
 * The like, collect and comment actions are sent through CommunityActions, and the list is
 * refreshed only when a matching MessageEvent reaches onEventMainThread.
 */
package com.dalteren.aole.fragment;

import cz.msebera.android.httpclient.Header;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalteren.aole.Activity.ToLoginActivity;
import com.dalteren.aole.Module.common.Activity.ImagePagerActivity;
import com.dalteren.aole.Module.common.View.ReUseListView;
import com.dalteren.aole.R;
import com.dalteren.aole.adapter.CardCommentAdapter;
import com.dalteren.aole.adapter.ImageGridAdapter;
import com.dalteren.aole.cache.UserCache;
import com.dalteren.aole.event.EventActions;
import com.dalteren.aole.pojo.CardCommentsInfo;
import com.dalteren.aole.pojo.CardCommentsList;
import com.dalteren.aole.pojo.CommunityInfo;
import com.dalteren.aole.pojo.MessageEvent;
import com.dalteren.aole.pojo.UserInfo;
import com.dalteren.aole.util.CommunityActions;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.ShareUtil;
import com.dalteren.aole.util.ToastUtil;
import com.dalteren.aole.util.UrlConstants;
import com.dalteren.aole.view.FixGridView;
import com.dalteren.aole.view.SharePopupWindow;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Handles clicks itself only for the cancel and send buttons of the comment input row; every other
 * button gets its own anonymous listener in initView.
 */
public class ArticleDetailFragment extends Fragment implements OnClickListener {

    /**
     * Header row inflated on its own and placed above the comments, so its child views are looked
     * up on headView rather than on the root view.
     */
    private View headView ;
    private ReUseListView listView = null ;

    private CardCommentAdapter adapter = null;

    /**
     * Set from the "aid" argument and left empty if it is missing; it is placed directly into the
     * article, share and share-report request paths.
     */
    private String articleId = "" ;
    /**
     * Null until the first article response parses, so the praise, collect, share and report
     * handlers and loadMoreComments check it first.
     */
    private CommunityInfo article ;
    /**
     * Backs the adapter; loadComments replaces its contents and loadMoreComments appends to them.
     */
    List<CardCommentsInfo> commentList = new ArrayList<>();
    /**
     * Number of the next page to request: after page 1 loads it becomes 2, so the first load-more
     * asks for page 2.
     */
    private int pageNo = 1;
    private boolean canLoadMore = true;

    private DisplayImageOptions imageOptions;
    private TextView userName ;
    private TextView publishDate ;
    private TextView titleView ;
    private TextView contentView ;
    private RoundedImageView userAvatar ;

    private FixGridView pictureGrid;

    private LinearLayout reportLayout;
    private LinearLayout commentLayout;
    private LinearLayout commentInputLayout;
    private TextView cancelCommentButton;
    private TextView sendCommentButton;
    private EditText commentEditText;

    private LinearLayout commentMenuLayout ;
    private LinearLayout praiseLayout ;
    private LinearLayout collectLayout ;
    private LinearLayout shareLayout ;
    private TextView collectIcon ;
    private TextView praiseIcon  ;

    /**
     * Taken from the article's state in bindArticleData; while it is 0, commenting, liking,
     * collecting and sharing only show a toast.
     */
    private int joinState = 0 ;

    /**
     * Kept in a field so the popup's own click listener can dismiss it after a share starts.
     */
    private SharePopupWindow sharePopup;

    /**
     * initialize views
     */
    public void initView(View rootView){

        // Registered here and unregistered in onDestroyView, so each created view gets exactly one
        // registration.
        EventBus.getDefault().register(this);

        // Inflated with no parent because setHeadViewAndAdapter attaches it to the list.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.item_community_articledetail_headview, null) ;
        listView = (ReUseListView)rootView.findViewById(R.id.mListView);

        adapter = new CardCommentAdapter(getActivity());
        // 关键点， listView 下拉刷新监听
        listView.getSwipeList().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Postpones loadArticle by 10 milliseconds rather than calling it from inside the
                // refresh callback; loadArticle's success and failure handlers both stop the
                // spinner.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadArticle();
                    }
                }, 10);
            }
        });

        // 关键点， listView 上拉加载监听
        listView.getListView().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Before the article has loaded, loadMoreComments only ends the footer's loading
                // state.
                loadMoreComments();
            }
        });

        listView.setHeadViewAndAdapter(headView, adapter);

        userName = (TextView)headView.findViewById(R.id.userName);
        publishDate = (TextView)headView.findViewById(R.id.publish_date);
        titleView = (TextView)headView.findViewById(R.id.title);
        contentView = (TextView)headView.findViewById(R.id.content_text);
        userAvatar = (RoundedImageView)headView.findViewById(R.id.userIcon);
        pictureGrid = (FixGridView)headView.findViewById(R.id.gvidview);
        reportLayout = (LinearLayout)headView.findViewById(R.id.report_ly);

        // Bottom bar and comment input views come from the root layout, not from the header.
        commentLayout = (LinearLayout)rootView.findViewById(R.id.comment_ly);
        commentInputLayout = (LinearLayout)rootView.findViewById(R.id.comment_input_ly);
        cancelCommentButton = (TextView)rootView.findViewById(R.id.commently_cancel);
        sendCommentButton = (TextView)rootView.findViewById(R.id.send_comment);
        commentEditText = (EditText)rootView.findViewById(R.id.card_context_ed);
        cancelCommentButton.setOnClickListener(this);
        sendCommentButton.setOnClickListener(this);

        commentMenuLayout = (LinearLayout)rootView.findViewById(R.id.bottomMenu_comment_ly);
        praiseLayout = (LinearLayout)rootView.findViewById(R.id.bottomMenu_praise_ly);
        collectLayout = (LinearLayout)rootView.findViewById(R.id.bottomMenu_collect_ly);
        shareLayout = (LinearLayout)rootView.findViewById(R.id.bottomMenu_share_ly);

        collectIcon = (TextView)rootView.findViewById(R.id.bottomMenu_collect_icon);
        praiseIcon = (TextView)rootView.findViewById(R.id.bottomMenu_praise_icon);

        // Checks login first and membership second, then swaps the bottom menu for the input row;
        // the comment is sent later by the send button.
        commentMenuLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo user = UserCache.getUserInfo(getActivity());
                if(user == null)
                {
                    gotoLogin();
                }else{
                    if(joinState == 0)
                    {
                        ToastUtil.show(getActivity(), "请先加入该帖子所属圈子");
                    }else {
                        commentLayout.setVisibility(View.GONE);
                        commentInputLayout.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        praiseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo user = UserCache.getUserInfo(getActivity());
                if(user == null)
                {
                    gotoLogin();
                }else if(article != null)
                {
                    if(joinState == 0)
                    {
                        ToastUtil.show(getActivity(), "请先加入该帖子所属圈子");
                    }else {
                        // Toggle: a stored value of "0" sends 1 and any other number sends 0; if
                        // the value is missing or not a number, 1 is sent.
                        int like = 1;
                        try {
                            like = Integer.parseInt(article.getUser().getDianzhan()) == 0 ? 1 : 0;
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        // The icon does not change here; it changes once a praise refresh event
                        // makes the article reload.
                        CommunityActions.setLikeStatus(getActivity(), article.getId(), user.getId(), like);
                    }
                }
            }
        });
        collectLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo user = UserCache.getUserInfo(getActivity());
                if(user == null)
                {
                    gotoLogin();
                }else if(article != null)
                {
                    if(joinState == 0)
                    {
                        ToastUtil.show(getActivity(), "请先加入该帖子所属圈子");
                    }else {
                        int collect = 1;
                        try {
                            // Same toggle rule as praise, based on the article's collect value;
                            // the icon updates after the collect refresh event reloads the
                            // article.
                            collect = Integer.parseInt(article.getUser().getCollect()) == 0 ? 1 : 0;
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        CommunityActions.setCollectStatus(getActivity(), article.getId(), user.getId(), collect);
                    }
                }
            }
        });
        shareLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo user = UserCache.getUserInfo(getActivity());
                if(user == null)
                {
                    gotoLogin();
                }else if(article != null)
                {
                    if(joinState == 0)
                    {
                        ToastUtil.show(getActivity(), "请先加入该帖子所属圈子");
                    }else {
                        // A new popup is built on every click; only the two share rows react, and
                        // any other view id leaves the popup open.
                        sharePopup = new SharePopupWindow(getActivity(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.rl_weix:
                                        shareToFriend();
                                        sharePopup.dismiss();
                                        break;
                                    case R.id.rl_weixpyq:
                                        shareToMoments();
                                        sharePopup.dismiss();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        // 显示窗口
                        sharePopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
            }
        });

        // Reporting requires only a signed-in user, not membership of the circle.
        reportLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UserInfo user = UserCache.getUserInfo(getActivity());
                if(user == null)
                {
                    gotoLogin();
                }else if(article != null)
                {
                    CommunityActions.openCommunityReport(getActivity(), article.getId());
                }
            }
        });


    }

    private void shareToFriend(){
        UserInfo user = UserCache.getUserInfo(getActivity());
        if(article != null)
        {
            // A fixed image name is used when the article has no pictures; otherwise the first
            // picture's full URL is used.
            String shareImage = "AoleLogo" ;
            if(article.getPictures() != null && article.getPictures().size() > 0)
            {
                shareImage = UrlConstants.pictureBaseUrl + article.getPictures().get(0);
            }
            // The share link combines the article id with the current user's id; the share button
            // checks for a signed-in user before the popup opens.
            String shareUrl = "http://share.example/index.php/interfaces/article/mobileinfo/id/" + articleId + "/uid/" + user.getId();
            String shareTitle = article.getTitle();
            // Taken from the rendered content view, so it is the text left after Html.fromHtml
            // rather than the raw HTML.
            String shareText = contentView.getText().toString().trim();
            ShareUtil.WechatShareHelper.shareToWechat(getActivity(), shareTitle, shareText, shareImage, shareUrl, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {;
                    ToastUtil.show(getActivity(), "分享成功");
                    // Only a completed share is reported to the server; errors and cancels just
                    // show a toast.
                    reportShareSuccess();
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    ToastUtil.show(getActivity(), "分享失败");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    ToastUtil.show(getActivity(), "分享取消");
                }
            });
        }
    }

    /**
     * Same as shareToFriend except that it shares to the moments target of the share helper.
     */
    private void shareToMoments(){
        UserInfo user = UserCache.getUserInfo(getActivity());
        if(article != null)
        {
            String shareImage = "AoleLogo" ;
            if(article.getPictures() != null && article.getPictures().size() > 0)
            {
                shareImage = UrlConstants.pictureBaseUrl + article.getPictures().get(0);
            }
            String shareUrl = "http://share.example/index.php/interfaces/article/mobileinfo/id/" + articleId + "/uid/" + user.getId();
            String shareTitle = article.getTitle();
            String shareText = contentView.getText().toString().trim();
            ShareUtil.WechatShareHelper.shareToMoments(getActivity(), shareTitle, shareText, shareImage, shareUrl, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {;
                    ToastUtil.show(getActivity(), "分享成功");
                    reportShareSuccess();
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    ToastUtil.show(getActivity(), "分享失败");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    ToastUtil.show(getActivity(), "分享取消");
                }
            });
        }
    }

    private void loadComments()
    {
        // Resets paging and clears the footer's no-more flag, so load-more works again after a
        // refresh.
        pageNo = 1;
        listView.getListView().setNoMore(false);
        // Builds the path from article.getId(), so it must run only after an article has loaded;
        // loadArticle and the comment event are its callers.
        HttpRequest.get("/interfaces/article/getoneArticeComment/aid/"+article.getId()+"/pageno/" + pageNo, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Stops the pull-to-refresh spinner before parsing, so a bad body still ends the
                // refresh.
                listView.getSwipeList().setRefreshing(false);
                try {
                    String resultStr = new String(responseBody);
                    JSONObject json = new JSONObject(resultStr);
                    // A 400 or 404 status means no comments, and the current list is left as it
                    // is.
                    if("400".equals(json.getString("status")) || "404".equals(json.getString("status")))
                    {
                    }else{
                        CardCommentsList cmdata = JSON.parseObject(resultStr, CardCommentsList.class);
                        if(cmdata != null)
                        {
                            if(cmdata.getMsg().size() > 0)
                            {
                                // Replaces rather than appends, because this is always page 1.
                                commentList.clear();
                                commentList.addAll(cmdata.getMsg());
                                adapter.setItems(commentList);
                                listView.notifyDataChanged();
                                // After page 1, pageNo becomes 2 for the next loadMoreComments.
                                pageNo +=1;
                            }
                        }
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listView.getSwipeList().setRefreshing(false);
                Log.d("statusCode", statusCode + "   44444444---");
                ToastUtil.show(getActivity(), "网络有点不给力");
            }
        });
    }

    private void loadMoreComments()
    {
        // Still calls refreshComplete so the footer does not stay in its loading state.
        if(article == null)  // 文章还没加载出来
        {
            listView.getListView().refreshComplete(10);
            return;
        }
        HttpRequest.get("/interfaces/article/getoneArticeComment/aid/"+article.getId()+"/pageno/" + pageNo, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Ends the footer's loading state first, so later parse errors do not leave it
                // spinning.
                listView.getListView().refreshComplete(10);
                try {
                    String resultStr = new String(responseBody);
                    JSONObject json = new JSONObject(resultStr);
                    if("400".equals(json.getString("status")) || "404".equals(json.getString("status")))
                    {
                        // A 400 or 404 status here marks the end of the comments.
                        listView.getListView().setNoMore(true);
                    }else{
                        CardCommentsList cmdata = JSON.parseObject(resultStr, CardCommentsList.class);
                        if(cmdata != null)
                        {
                            if(cmdata.getMsg().size() > 0)
                            {
                                commentList.addAll(cmdata.getMsg());
                                adapter.setItems(commentList);
                                listView.notifyDataChanged();
                                // Advances only when a page has items; for example, after page 2
                                // loads, pageNo is 3.
                                pageNo +=1;
                            }else{
                                // An empty page marks the end and leaves pageNo unchanged.
                                listView.getListView().setNoMore(true);
                            }
                        }else{
                            listView.getListView().setNoMore(true);
                        }
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failure does not set no-more, so scrolling to the end again retries the same
                // page.
                listView.getListView().refreshComplete(10);
                Log.d("statusCode", statusCode + "   44444444---");
                ToastUtil.show(getActivity(), "网络有点不给力");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // Cancel restores the bottom menu and hides the keyboard; an error while hiding the
            // keyboard is printed and ignored.
            case R.id.commently_cancel:
                commentInputLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.VISIBLE);
                try
                {
                    ToastUtil.hideKeyboard(getActivity(), commentEditText);
                }catch(Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case R.id.send_comment:
                submitComment();
                break;
            default:
                break;
        }
    }

    private void gotoLogin()
    {
        // Started without a result callback; the fragment refreshes only when one of its
        // subscribed events arrives.
        Intent intent = new Intent(getActivity(), ToLoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("inType", "submitByLogin");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Fills the header and the bottom icons from the current article and updates joinState; it
     * does nothing while article is null.
     */
    private void bindArticleData(){
        if(this.article != null)
        {
            CommunityInfo c = this.article;
            if(c.getUserinfo() != null)
            {
                ImageLoader.getInstance().displayImage(UrlConstants.pictureBaseUrl + c.getUserinfo().getUserhead(), this.userAvatar, imageOptions);
                userName.setText(c.getUserinfo().getUsername());
            }else{
                userName.setText("");
            }
            String pubish_time = c.getPublish_time();
            // A publish time longer than 10 characters keeps only its first 10; shorter values are
            // shown unchanged.
            if(pubish_time.length() > 10)
            {
                pubish_time = pubish_time.substring(0, 10);
            }
            publishDate.setText(pubish_time);

            titleView.setText(c.getTitle());

            if(!TextUtils.isEmpty(c.getContent()))
            {
                // Content is treated as HTML and rendered through Html.fromHtml.
                contentView.setText(Html.fromHtml(c.getContent()));
            }else{
                contentView.setText("");
            }
            if(c.getPictures() != null)
            {
                // The pager gets full URLs built with the picture base URL, while the grid adapter
                // gets the raw picture paths.
                final ArrayList<String> imageUrls = new ArrayList<>();
                for(int i=0; i < c.getPictures().size(); i++)
                {
                    imageUrls.add(UrlConstants.pictureBaseUrl + c.getPictures().get(i));
                }
                ImageGridAdapter gadapter = new ImageGridAdapter(c.getPictures());
                pictureGrid.setAdapter(gadapter);
                //   点击事件
                pictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {
                        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                        // Passes every image URL plus the tapped position, so the pager opens on
                        // that image.
                        intent.putExtra("image_urls", imageUrls);
                        intent.putExtra("image_index", position);
                        getActivity().startActivity(intent);
                    }
                });
            }
            try {
                // A collect value of 0 shows the off icon and any other number shows the on icon;
                // a missing or non-numeric value leaves the icon as it was.
                if (Integer.parseInt(article.getUser().getCollect()) == 0)
                    collectIcon.setBackgroundResource(R.drawable.community_comment_collect_off_icon);
                else
                    collectIcon.setBackgroundResource(R.drawable.community_comment_collect_on_icon);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Same rule as collect, applied to the praise icon.
                if (Integer.parseInt(article.getUser().getDianzhan()) == 0)
                    praiseIcon.setBackgroundResource(R.drawable.community_comment_zan_off_icon);
                else
                    praiseIcon.setBackgroundResource(R.drawable.community_comment_zan_on_icon);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // If the state is missing or not a number, joinState keeps its previous value,
                // which starts at 0.
                joinState = Integer.parseInt(article.getState());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void submitComment()
    {
        // A comment that is empty after trimming is rejected before any request.
        if("".equals(commentEditText.getText().toString().trim()))
        {
            ToastUtil.show(getActivity(), "请输入评论内容");
            return;
        }
        if(TextUtils.isEmpty(article.getId()))
        {
            ToastUtil.show(getActivity(), "数据异常");
            return;
        }
        UserInfo user = UserCache.getUserInfo(getActivity());
        if(user == null)
        {
            ToastUtil.show(getActivity(), "数据异常");
            return;
        }
        // Sends the trimmed text; the input row closes and the list reloads only when the comment
        // refresh event arrives.
        CommunityActions.replyToArticle(getActivity(), article.getId(), user.getId(), commentEditText.getText().toString().trim());
    }

    // 评论后刷新评论列表
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // With a bare @Subscribe, EventBus calls this on the posting thread whatever the method's
        // name; each action string is compared separately.
        if(event.getAction().equals(EventActions.commentlistRefreshComment)) {
            //评论完成
            try {
                commentLayout.setVisibility(View.VISIBLE);
                commentInputLayout.setVisibility(View.GONE);
                try {
                    ToastUtil.hideKeyboard(getActivity(), commentEditText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // loadComments sets pageNo to 1 itself as well, and then replaces the list with
                // the first page.
                pageNo = 1;
                loadComments();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Collect, praise and user-centre refresh events all reload the whole article, which
        // rebinds the icons and joinState and reloads page 1 of the comments.
        if(event.getAction().equals(EventActions.commentlistRefreshCollect)) {
            try {
                loadArticle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(event.getAction().equals(EventActions.commentlistRefreshPraise)) {
            try {
                loadArticle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(event.getAction().equals(EventActions.mainpageMycenterRefresh)) {
            try {
                loadArticle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Matches the registration in initView, so no event reaches the views after they are
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches the article for articleId, sending an empty uid when nobody is signed in.
     */
    private void loadArticle(){
        UserInfo user = UserCache.getUserInfo(getActivity());
        String uid = "";
        if(user != null)
            uid = user.getId() ;
        String pagePath = "/interfaces/Article/getArtDesc/aid/"+articleId+"/uid/"+ uid;
        HttpRequest.get(pagePath, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                listView.getSwipeList().setRefreshing(false);
                try {
                    String jstr = new String(responseBody);
                    // If the body parses to null, article becomes null and nothing is bound; if
                    // parsing throws, article keeps its previous value.
                    article = JSON.parseObject(jstr, CommunityInfo.class);
                    if(article != null)
                    {
                        bindArticleData();
                        // Comments are loaded only after the article, because their request path
                        // needs the article id.
                        loadComments();
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listView.getSwipeList().setRefreshing(false);
                Log.d("statusCode", statusCode + "   44444444---");
                ToastUtil.show(getActivity(), "网络有点不给力");
            }
        });
    }

    /**
     * Tells the server a share succeeded; both callbacks are empty, so the outcome is ignored.
     */
    private void reportShareSuccess()
    {
        UserInfo user = UserCache.getUserInfo(getActivity());
        String uid = "";
        if(user != null)
            uid = user.getId() ;
        String pagePath = "/interfaces/article/zhuanfaSuccess/id/"+articleId+"/uid/"+ uid;
        HttpRequest.get(pagePath, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void loadArguments(){
        Bundle arguments = getArguments();
        if(arguments != null){
            // Falls back to an empty id when the argument is absent.
            articleId = arguments.getString("aid", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_community_articledetail, container, false);
        // Runs before initView and the first load, so articleId is set before any request path is
        // built.
        loadArguments() ;
        initView(view);
        // Posted to the refresh layout so the spinner is shown once the view is attached;
        // loadArticle's callbacks turn it off.
        listView.getSwipeList().post(new Runnable() {
            @Override
            public void run() {
                listView.getSwipeList().setRefreshing(true);
                loadArticle();
            }
        });
        return view;
    }

}
