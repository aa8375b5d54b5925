// Plain stand-in for com.alibaba.baichuan.android.trade.page.AlibcPage: a Taobao page by URL.
package com.alibaba.baichuan.android.trade.page;

public class AlibcPage {
    public final String url;

    public AlibcPage(String url) {
        this.url = url;
    }
}
