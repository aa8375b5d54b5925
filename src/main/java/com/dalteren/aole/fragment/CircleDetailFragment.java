/*
 * Shows one community circle: a header with the circle's thumbnail, name, statistics, scrolling
 * notice titles and a join/exit button, above a paged list of the circle's articles. onCreateView
 * inflates the layout and calls initView to wire the list, header and draggable add-card button,
 * then loads notices and posts a first refresh. refreshArticles reloads page 1 and replaces the
 * list, while loadMoreArticles appends the page at pageNo; each advances pageNo when it succeeds.
 * joinState comes from the refresh statistics and from join/exit responses, and it drives the
 * button label, what a click on it does, and whether the add-card button opens the editor.
 * circleInfo must be set, as parseCircleInfo does, before the view is created, because every
 * request URL is built from its id.
 */
package com.dalteren.aole.fragment;

import cz.msebera.android.httpclient.Header;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalteren.aole.Activity.CommunityAddCardActivity;
import com.dalteren.aole.Activity.ToLoginActivity;
import com.dalteren.aole.Module.common.View.ReUseListView;
import com.dalteren.aole.Module.common.dialog.DialogUtil;
import com.dalteren.aole.R;
import com.dalteren.aole.adapter.CommunityListAdapter;
import com.dalteren.aole.cache.UserCache;
import com.dalteren.aole.event.EventActions;
import com.dalteren.aole.pojo.CircleInfo;
import com.dalteren.aole.pojo.CirleNoticeList;
import com.dalteren.aole.pojo.CommunityInfo;
import com.dalteren.aole.pojo.MessageEvent;
import com.dalteren.aole.pojo.SuccessInfo;
import com.dalteren.aole.pojo.UserInfo;
import com.dalteren.aole.util.DragClickHelper;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.ScreenUtil;
import com.dalteren.aole.util.ToastUtil;
import com.dalteren.aole.util.UrlConstants;
import com.dalteren.aole.view.VerticalTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class CircleDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Header row inflated in initView and attached above the articles; all circle widgets below
     * are looked up inside it rather than in the fragment layout.
     */
    private View headView;

    DisplayImageOptions displayOptions;

    private ReUseListView listView = null;
    private CommunityListAdapter adapter = null;
    /**
     * Backing list given to the adapter: refreshArticles clears and refills it, loadMoreArticles
     * appends to it, and the whole list is passed back to the adapter after each change.
     */
    List<CommunityInfo> communityList=new ArrayList<CommunityInfo>();
    List<CircleInfo> circleList=new ArrayList<CircleInfo>();
    /**
     * Next page number to request. Refresh resets it to 1 and each successful page increments it,
     * so after a good refresh it is 2 and the first load-more asks for page 2.
     */
    private int pageNo=1;

    private RoundedImageView userIconView;
    private TextView userNameView;
    private TextView userCardView;
    private TextView userLookView;
    private VerticalTextView noticeView;
    private List<String> noticeTitles=new ArrayList();
    /**
     * Stays true until the notice view has been given titles and started scrolling; onPause and
     * onResume only stop or restart the scroll when it is false.
     */
    private boolean noticeIdle=true;
    private CircleInfo circleInfo;
    /**
     * 0 means the join label is shown and a click calls joinCircle; any other value shows the exit
     * label and a click calls exitCircle. The add-card button also refuses to open while it is 0.
     */
    private int joinState=0;

    //加入退出
    private TextView joinExitView;

    private void bindCircleInfo(){
        // The thumbnail field holds a path relative to pictureBaseUrl, so the two are concatenated
        // to form the image address.
        ImageLoader.getInstance().displayImage(UrlConstants.pictureBaseUrl+circleInfo.getThumb(), userIconView, displayOptions);
        userNameView.setText(circleInfo.getName());
    }

    /**
     * Reloads the first page. With no cached user the id is empty, so for circle 7 the request
     * path ends ".../cid/7/pageno/1/uid/".
     */
    private void refreshArticles(){
        UserInfo userInfo = UserCache.getUserInfo(getActivity());
        String userId="";
        if(userInfo!=null){
            userId=userInfo.getId();
        }
        pageNo=1;
        // Re-enables load-more, since an earlier empty or 400/404 page may have marked the list as
        // finished.
        listView.getListView().setNoMore(false);
        HttpRequest.get("/interfaces/Community/getOneCommunityArticles/cid/"+circleInfo.getId()+"/pageno/"+pageNo+"/uid/"+userId, null, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error){
                // Ends the pull-to-refresh spinner on both outcomes so it never stays spinning.
                listView.getSwipeList().setRefreshing(false);
                Log.d("statusCode", statusCode + "");
                ToastUtil.show(getActivity(), "网络有点不给力");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                listView.getSwipeList().setRefreshing(false);
                try {
                    String response = new String(responseBody);
                    JSONObject esponse=new JSONObject(response);
                    // A status of 400 or 404 is taken as no more data; the current items are left
                    // untouched.
                    if("400".equals(esponse.getString("status")) || "404".equals(esponse.getString("status"))){
                        listView.getListView().setNoMore(true);
                    }else{
                        // msg is itself a JSON array whose element 0 is the article array and
                        // element 1 the statistics object.
                        String jsonStr=esponse.getString("msg").toString();
                        JSONArray jarrayList=new JSONArray(jsonStr);
                        String jsonCommunityObjs=jarrayList.get(0).toString();
                        String jsonStatistics=jarrayList.get(1).toString();

                        JSONArray jarray=new JSONArray(jsonCommunityObjs);
                        // Clearing before the loop makes a refresh replace the list instead of
                        // appending page 1 again.
                        communityList.clear();
                        for (int i=0; i<jarray.length(); i++) {
                            CommunityInfo _p=JSON.parseObject(jarray.get(i).toString(), CommunityInfo.class);
                            communityList.add(_p);
                        }
                        adapter.setItems(communityList);
                        listView.notifyDataChanged();
                        pageNo++;

                        // Statistics are parsed in their own try so a bad statistics object does
                        // not undo the article update already shown.
                        try {
                            JSONObject statistics=new JSONObject(jsonStatistics);
                            userLookView.setText(""+statistics.getString("hit"));
                            userCardView.setText(""+statistics.getString("nums"));
                            // The server's state value becomes joinState, which then picks the
                            // button label.
                            joinState=statistics.getInt("state");
                            if(joinState==0){
                                joinExitView.setText("加入");
                            }else{
                                joinExitView.setText("退出");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the page at pageNo and appends it; unlike refresh it does not reset pageNo or the
     * no-more flag.
     */
    private void loadMoreArticles(){
        UserInfo userInfo = UserCache.getUserInfo(getActivity());
        String userId="";
        if(userInfo!=null){
            userId=userInfo.getId();
        }

        HttpRequest.get("/interfaces/Community/getOneCommunityArticles/cid/"+circleInfo.getId()+"/pageno/"+pageNo+"/uid/"+userId, null, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error){
                // Completes the load-more footer on both outcomes so another load can be triggered
                // later.
                listView.getListView().refreshComplete(10);
                Log.d("statusCode", statusCode + "");
                ToastUtil.show(getActivity(), "网络有点不给力");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                listView.getListView().refreshComplete(10);
                try {
                    String response = new String(responseBody);
                    JSONObject esponse=new JSONObject(response);
                    if("400".equals(esponse.getString("status")) || "404".equals(esponse.getString("status"))){
                        listView.getListView().setNoMore(true);
                    }else{
                        String jsonStr=esponse.getString("msg").toString();
                        JSONArray jarrayList=new JSONArray(jsonStr);
                        String jsonCommunityObjs=jarrayList.get(0).toString();
                        String jsonStatistics=jarrayList.get(1).toString();
                        JSONArray jarray=new JSONArray(jsonCommunityObjs);
                        // An empty article page marks the end of the list and leaves pageNo where
                        // it was.
                        if(jarray==null || jarray.length()==0){
                            listView.getListView().setNoMore(true);
                        }else{
                            for (int i=0; i<jarray.length(); i++) {
                                CommunityInfo _p=JSON.parseObject(jarray.get(i).toString(), CommunityInfo.class);
                                communityList.add(_p);
                            }
                            adapter.setItems(communityList);
                            listView.notifyDataChanged();
                            pageNo++;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens the login screen with the inType extra set to "submitByLogin".
     */
    private void gotoLogin(){
        Intent loginAct=new Intent(getActivity(), ToLoginActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("inType", "submitByLogin");
        loginAct.putExtras(bundle);
        startActivity(loginAct);
    }

    /**
     * Loads the circle's notices into the vertical scroller in the header. Blank titles are
     * skipped, and scrolling starts only when at least one title remains, so an empty notice list
     * leaves noticeIdle true.
     */
    private void loadNotices(){
        HttpRequest.get("/interfaces/Articleapi/sheQuNotice/cid/"+circleInfo.getId(), null, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error){
                Log.d("statusCode", statusCode + "");
                ToastUtil.show(getActivity(), "网络有点不给力");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String response = new String(responseBody);
                    CirleNoticeList cirleNoticeList= JSON.parseObject(response, CirleNoticeList.class);
                    if(cirleNoticeList!=null){
                        // Cleared first so a repeated load does not duplicate titles.
                        noticeTitles.clear();
                        for(int i=0;i<cirleNoticeList.getMsg().size();i++){
                            if(!TextUtils.isEmpty(cirleNoticeList.getMsg().get(i).getTitle()))
                                noticeTitles.add(cirleNoticeList.getMsg().get(i).getTitle());
                        }

                        if(noticeTitles.size()>0){
                            noticeView.setTextList(noticeTitles);
                            noticeView.setTextStyle(14, 5, 0xffff0000);
                            noticeView.setTextStillTime(3000);
                            noticeView.setAnimTime(300);

                            noticeView.setOnItemClickListener(new VerticalTextView.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                }
                            });
                            noticeView.startAutoScroll();
                            // Marks scrolling as started so the pause and resume hooks manage it
                            // from now on.
                            noticeIdle=false;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 初始化视图
     *
     * @param view
     */
    public void initView(View view) {
        // Registered here and unregistered in onDestroyView, so each created view has one matching
        // registration.
        EventBus.getDefault().register(this);
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.item_community_cirledetail_headview, null);

        listView = (ReUseListView)view.findViewById(R.id.mListView);
        adapter=new CommunityListAdapter(getActivity());
        listView.getSwipeList().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh is posted with a 10 ms delay rather than run inside the listener
                // callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshArticles();
                    }
                }, 10);
            }
        });

        listView.getListView().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreArticles();
            }


        });


        // Attaches the header and the adapter to the list together.
        listView.setHeadViewAndAdapter(headView, adapter);

        userIconView=(RoundedImageView)headView.findViewById(R.id.userIcon);
        userNameView=(TextView)headView.findViewById(R.id.userName);
        userCardView=(TextView)headView.findViewById(R.id.userCard);
        userLookView=(TextView)headView.findViewById(R.id.userLook);
        noticeView=(VerticalTextView)headView.findViewById(R.id.notice_tv);
        joinExitView=(TextView)headView.findViewById(R.id.cirle_join_exit);
        joinExitView.setOnClickListener(this);
        int w = ScreenUtil.getScreenWidth(getActivity());
        int h = ScreenUtil.getScreenHeight(getActivity());
        // The add-card button can be dragged within the screen bounds computed above; a plain
        // click requires a logged-in user, then a joined circle, before the card editor opens.
        new DragClickHelper().bindDragAndClick(view.findViewById(R.id.addCard_rl), w, h, view.findViewById(R.id.rootListView), new DragClickHelper.OnViewClickListener() {
            @Override
            public void onClicked() {

                UserInfo userInfo=UserCache.getUserInfo(getActivity());
                if(userInfo==null){
                    gotoLogin();
                }else{
                    if(joinState==0){
                        ToastUtil.show(getActivity(), "请先加入该圈子");
                    }else{
                        Intent commentAct=new Intent(getActivity(), CommunityAddCardActivity.class);
                        Bundle bundle=new Bundle();
                        // The editor receives the whole CircleInfo as a Serializable under the key
                        // "data".
                        bundle.putSerializable("data", circleInfo);
                        commentAct.putExtras(bundle);
                        startActivity(commentAct);
                    }
                }
            }
        });


    }

    /**
     * Must run before the view is created; if parsing throws, circleInfo keeps its previous value.
     */
    public void parseCircleInfo(String jsonString){
        try{
            circleInfo = JSON.parseObject(jsonString, CircleInfo.class);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Joins the circle for the cached user. Without a user it only shows a toast and sends
     * nothing; otherwise a progress dialog stays up until either response callback dismisses it.
     */
    public void joinCircle(String cirleId){
        UserInfo userInfo = UserCache.getUserInfo(getActivity());
        if(userInfo==null){
            ToastUtil.show(getActivity(), "请先登录");
            return;
        }

        DialogUtil.show(getActivity(), "");
        HttpRequest.get("/interfaces/operate/setMemberJoinCommunity/cid/"+cirleId+"/uid/"+userInfo.getId(), null, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error){
                DialogUtil.dismiss();
                Log.d("statusCode", statusCode + "");
                ToastUtil.show(getActivity(), "网络有点不给力");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                DialogUtil.dismiss();
                try {
                    String response = new String(responseBody);
                    SuccessInfo successInfo= JSON.parseObject(response, SuccessInfo.class);
                    // Any status other than 200 only shows the server message and keeps joinState
                    // as it was.
                    if(successInfo.getStatus()!=200){
                        ToastUtil.show(getActivity(), successInfo.getMsg());
                    }else{
                        ToastUtil.show(getActivity(), successInfo.getMsg());
                        // On success the circle counts as joined, so the button switches to the
                        // exit label without a refresh.
                        joinState=1;
                        if(joinState==0){
                            joinExitView.setText("加入");
                        }else{
                            joinExitView.setText("退出");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Leaves the circle, sending state 0 in the path; the login check and dialog handling mirror
     * joinCircle.
     */
    public void exitCircle(String cirleId){
        UserInfo userInfo = UserCache.getUserInfo(getActivity());
        if(userInfo==null){
            ToastUtil.show(getActivity(), "请先登录");
            return;
        }

        DialogUtil.show(getActivity(), "");
        HttpRequest.get("/interfaces/Myoperate/exitCommunity/cid/"+cirleId+"/uid/"+userInfo.getId()+"/state/0", null, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error){
                DialogUtil.dismiss();
                Log.d("statusCode", statusCode + "");
                ToastUtil.show(getActivity(), "网络有点不给力");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                DialogUtil.dismiss();
                try {
                    String response = new String(responseBody);
                    SuccessInfo successInfo= JSON.parseObject(response, SuccessInfo.class);
                    if(successInfo.getStatus()!=200){
                        ToastUtil.show(getActivity(), successInfo.getMsg());
                    }else{
                        ToastUtil.show(getActivity(), successInfo.getMsg());
                        // On success the button goes back to the join label and the add-card
                        // button is blocked again.
                        joinState=0;
                        if(joinState==0){
                            joinExitView.setText("加入");
                        }else{
                            joinExitView.setText("退出");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the join/exit button is registered with this listener; a logged-out user is sent to
        // login instead of toggling membership.
        switch (v.getId()){
            case R.id.cirle_join_exit:{
                UserInfo userInfo=UserCache.getUserInfo(getActivity());
                if(userInfo==null){
                    gotoLogin();
                }else{
                    if(joinState==0){
                        joinCircle(circleInfo.getId());
                    }else{
                        exitCircle(circleInfo.getId());
                    }
                }
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View v = inflater.inflate(
                R.layout.fragment_community_cirledetail, container, false);

        // Setup errors are caught and only printed, but loadNotices and the posted refresh below
        // still use listView and circleInfo.
        try{
            initView(v);
            bindCircleInfo();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Notices load independently of the articles, so either request may finish first.
        loadNotices();
        // Posted so it runs once the swipe layout is attached; the spinner is switched on by hand
        // because setting refreshing from code does not invoke the refresh listener.
        listView.getSwipeList().post(new Runnable() {
            @Override
            public void run() {
                listView.getSwipeList().setRefreshing(true);
                refreshArticles();
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads page 1 when another screen posts either of the two list-refresh actions; any failure
     * is caught and printed.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        if (event.getAction().equals(EventActions.commentlistRefreshCirclelist)
                ||event.getAction().equals(EventActions.commentlistRefreshJoinincircle)
                ) {
            try{refreshArticles();}catch (Exception e){e.printStackTrace();}
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        try{
            // Stops the notice animation while the fragment is paused, but only if loadNotices
            // actually started it.
            if(!noticeIdle){
                noticeView.stopAutoScroll();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Restarts the animation stopped in onPause, under the same noticeIdle condition.
            if (!noticeIdle) {
                noticeView.startAutoScroll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
