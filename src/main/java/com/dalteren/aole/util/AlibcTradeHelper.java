/*
 * Opens a URL as a native page through the Alibaba Baichuan trade SDK. An empty or null URL is
 * ignored, and the same fixed extra parameters and callback go with every call.
 */
package com.dalteren.aole.util;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcPage;

import java.util.HashMap;
import java.util.Map;

public class AlibcTradeHelper {
    public static void openPage(Activity context, String openUrl) {
        if (!TextUtils.isEmpty(openUrl)) {
            AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.Native, false);
            Map<String, String> exParams = new HashMap<>();
            exParams.put("", "appisvcode");
            exParams.put("alibaba", "");
            // No result is read back here; the outcome goes only to the callback.
            AlibcTrade.show(context, new AlibcPage(openUrl), alibcShowParams, null, exParams, new EmptyTradeCallback());
        }
    }
}
