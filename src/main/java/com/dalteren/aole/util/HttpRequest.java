/*
 * Static entry point for the app's HTTP calls. Each relative path is turned into a full URL on the
 * API host and sent through one shared asynchronous client, and the results go to the caller's
 * response handler.
 */
package com.dalteren.aole.util;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HttpRequest {
    // 每个请求用自己的 HttpContext: 共用一个时, 同时发出的请求会拿到别的请求已释放的连接 ("Connection has been shut down")
    private static AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected RequestHandle sendRequest(DefaultHttpClient httpClient, HttpContext httpContext, HttpUriRequest uriRequest,
                                            String contentType, ResponseHandlerInterface responseHandler, Context context) {
            // The wrapper takes the shared context as its parent. Lookups still fall back to the
            // shared context, while anything a request stores stays in its own child context.
            return super.sendRequest(httpClient, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };

    /**
     * Prefixes the API base and the index.php entry to the relative path, then passes the result
     * through UrlConstants.host to get the final address.
     */
    private static String getAbsoluteUrl(String url) {
        return UrlConstants.host("http://api.example/index.php" + url);
    }

    /** 放进地址路径的文字: client 先把整个地址解码一次再编码, 所以编两次, / ? # 等才作为文字到达服务器 */
    public static String pathText(String text) {
        try {
            // For example, "a/b" becomes "a%2Fb" and then "a%252Fb"; null gives an empty string.
            return text == null ? "" : URLEncoder.encode(URLEncoder.encode(text, "UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // The full URL is logged at error level before each request is sent.
        Log.e("HttpRequestData--", getAbsoluteUrl(url));
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        Log.e("HttpRequestData--", getAbsoluteUrl(url));
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }
}
