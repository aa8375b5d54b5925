/*
 * Opens a web shop page for the cached user. The user id is written in base 8 and exchanged
 * through the server for a deception value, which goes into the shop URL that
 * AoleBiShopWebActivity loads. A progress dialog covers the request and is dismissed in both
 * callbacks, and only a reply with status 200 opens the page.
 */
package com.dalteren.aole.util;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalteren.aole.Activity.AoleBiShopWebActivity;
import com.dalteren.aole.Module.common.dialog.DialogUtil;
import com.dalteren.aole.cache.UserCache;
import com.dalteren.aole.pojo.AoleBiShopEncryptionIdJson;
import com.dalteren.aole.pojo.UserInfo;

public class ShopLauncher {
    /**
     * Selects which shop URL openShop builds: shopAobi gives the main page and shopIntegral the
     * orders page.
     */
    public static class ShopId{
        public static final int shopAobi = 1;
        public static final int shopIntegral = 2;
    }

    public static void openShop(final Activity context, final int shopId) {
        String id = "";
        try {
            UserInfo sharePrefsUtilUserInfo = UserCache.getUserInfo(context);
            if (sharePrefsUtilUserInfo != null) {
                id = sharePrefsUtilUserInfo.getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Integer.toString with radix 8 writes the decimal id in octal, so "100" becomes "144" and
        // "8" becomes "10".
        String deceptionId = Integer.toString(Integer.parseInt(id), 8);

        DialogUtil.show(context, "");
        HttpRequest.get("/interfaces/Encryption/GetDeceptionD/deception/" + deceptionId, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                DialogUtil.dismiss();
                Log.d("statusCode", statusCode + "");
                try {
                    AoleBiShopEncryptionIdJson obj = JSON.parseObject(new String(responseBody), AoleBiShopEncryptionIdJson.class);
                    // Any other status, a null parse result or a parse error opens nothing and
                    // shows no message.
                    if (obj != null && obj.getStatus() == 200) {
                        String url = "";
                        if (shopId == ShopId.shopAobi) {
                            url = "http://integral.example/#/?deception=" + obj.getDeception();
                        }
                        if (shopId == ShopId.shopIntegral) {
                            url = "http://integral.example/#/orders?deception=" + obj.getDeception();
                        }
                        Intent intent = new Intent(context, AoleBiShopWebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "");
                        bundle.putString("url", url);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                DialogUtil.dismiss();
                // Network failures get a toast, unlike rejected replies, which stay silent.
                ToastUtil.show(context, "网络有点不给力");
            }
        });

    }
}
