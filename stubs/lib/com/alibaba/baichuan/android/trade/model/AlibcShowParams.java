// Plain stand-in for com.alibaba.baichuan.android.trade.model.AlibcShowParams (how a Taobao page opens).
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    public AlibcShowParams(OpenType openType, boolean isClose) {
    }
}
