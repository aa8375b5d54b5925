/*
 * Community actions on an article: opening the report screen, liking, replying and collecting.
 * Each network method calls DialogUtil.show, sends a GET to HttpRequest with the ids in the path,
 * and dismisses the dialog in both callbacks. A reply whose status is 200 shows a toast and posts
 * an EventBus event carrying the article id, so comment lists can refresh. Any other status shows
 * the server's message, and a network failure shows a fixed message.
 */
package com.dalteren.aole.util;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalteren.aole.Activity.OneFragmentDefaultActivity;
import com.dalteren.aole.Module.common.dialog.DialogUtil;
import com.dalteren.aole.event.EventActions;
import com.dalteren.aole.pojo.MessageEvent;
import com.dalteren.aole.pojo.SuccessInfo;

public class CommunityActions {

    /**
     * 打开举报窗口
     *
     * @param context
     * @param articleId
     */
    public static void openCommunityReport(Activity context, String articleId) {
        // The report screen is a generic host activity; the bundle names the fragment to show and
        // passes the article id under "aid".
        Intent intent = new Intent(context, OneFragmentDefaultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", "");
        bundle.putString("fragmentName", "CommunityReportFragment");
        bundle.putString("aid", articleId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 设置点赞状态
     *
     * @param context
     * @param articleId
     * @param userId
     * @param status
     */
    public static void setLikeStatus(final Activity context, final String articleId, final String userId, final int status) {
        // The dialog is dismissed in each callback before the body is parsed, so a parse error
        // cannot leave it open.
        DialogUtil.show(context, "");
        // Like and collect share one endpoint; only the "cd" path segment differs: "dianzhan"
        // here, "collect" in setCollectStatus.
        HttpRequest.get("/interfaces/Operate/setDianzhanOrCollect/uid/" + userId + "/aid/" + articleId + "/cd/dianzhan/status/" + status, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                DialogUtil.dismiss();

                Log.d("statusCode", statusCode + "");
                try
                {
                    // A null or malformed body throws here, is caught and printed, and then no
                    // toast or event follows.
                    SuccessInfo msg = JSON.parseObject(new String(responseBody), SuccessInfo.class);
                    if (msg.getStatus() != 200) {
                        ToastUtil.show(context, msg.getMsg());
                    } else {
                        // Status 0 is the cancel case and any other value is shown as a like; the
                        // message text follows the status that was sent.
                        if (status == 0) {
                            ToastUtil.show(context, "取消点赞成功");
                        } else {
                            ToastUtil.show(context, "点赞成功");
                        }

                        //刷新评论列表
                        MessageEvent messageEvent = new MessageEvent();
                        // The event carries the article id, so only the list showing that article
                        // needs to refresh its like state.
                        messageEvent.setAction(EventActions.commentlistRefreshPraise);
                        messageEvent.setMsg(articleId);
                        org.greenrobot.eventbus.EventBus.getDefault().post(messageEvent);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                DialogUtil.dismiss();
                // The same fixed message is shown for every network or HTTP failure; the status
                // code is not shown.
                ToastUtil.show(context, "网络有点不给力");
            }
        });
    }

    /**
     * 回复某篇文章
     *
     * @param context
     * @param articleId
     * @param userId
     * @param content
     */
    public static void replyToArticle(final Activity context, final String articleId, final String userId, String content) {
        DialogUtil.show(context, "");
        // The reply text is sent as a URL path segment after going through HttpRequest.pathText;
        // the ids are inserted as they are.
        HttpRequest.get("/interfaces/Operate/reply/aid/" + articleId + "/uid/" + userId + "/content/" + HttpRequest.pathText(content), null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                DialogUtil.dismiss();

                Log.d("statusCode", statusCode + "");
                try
                {
                    SuccessInfo msg = JSON.parseObject(new String(responseBody), SuccessInfo.class);
                    if (msg.getStatus() != 200) {
                        ToastUtil.show(context, msg.getMsg());
                    } else {
                        // On success the server's own message is shown, and then the
                        // comment-refresh event is posted.
                        ToastUtil.show(context, msg.getMsg());
                        //刷新评论列表
                        MessageEvent messageEvent = new MessageEvent();
                        messageEvent.setAction(EventActions.commentlistRefreshComment);
                        messageEvent.setMsg(articleId);
                        org.greenrobot.eventbus.EventBus.getDefault().post(messageEvent);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                DialogUtil.dismiss();
                ToastUtil.show(context, "网络有点不给力");
            }
        });
    }

    /**
     * 设置收藏状态
     *
     * @param context
     * @param articleId
     * @param userId
     * @param status
     */
    public static void setCollectStatus(final Activity context, final String articleId, final String userId, final int status) {
        DialogUtil.show(context, "");
        // Same flow as setLikeStatus, but with "cd/collect" in the path and the collect refresh
        // event.
        HttpRequest.get("/interfaces/Operate/setDianzhanOrCollect/uid/" + userId + "/aid/" + articleId + "/cd/collect/status/" + status, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                DialogUtil.dismiss();

                Log.d("statusCode", statusCode + "");
                try
                {
                    SuccessInfo msg = JSON.parseObject(new String(responseBody), SuccessInfo.class);
                    if (msg.getStatus() != 200) {
                        ToastUtil.show(context, msg.getMsg());
                    } else {
                        if (status == 0) {
                            ToastUtil.show(context, "取消收藏成功");
                        } else {
                            ToastUtil.show(context, "收藏成功");
                        }

                        MessageEvent messageEvent = new MessageEvent();
                        // Posted only when the server reports status 200, carrying the article id.
                        messageEvent.setAction(EventActions.commentlistRefreshCollect);
                        messageEvent.setMsg(articleId);
                        org.greenrobot.eventbus.EventBus.getDefault().post(messageEvent);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                DialogUtil.dismiss();
                ToastUtil.show(context, "网络有点不给力");
            }
        });
    }
}
