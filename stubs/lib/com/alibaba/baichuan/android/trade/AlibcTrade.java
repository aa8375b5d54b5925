// Plain stand-in for com.alibaba.baichuan.android.trade.AlibcTrade (the Taobao app is not there): show() keeps the
// page's URL in lastUrl and reports no purchase to the callback.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcPage;

import java.util.Map;

public class AlibcTrade {
    public static String lastUrl;

    public static int show(Activity activity, AlibcPage page, AlibcShowParams showParams, Object taokeParams,
                           Map<String, String> exParams, AlibcTradeCallback callback) {
        lastUrl = page.url;
        callback.onFailure(-1, "Taobao app not available");
        return -1;
    }
}
