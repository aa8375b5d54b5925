// Plain stand-in for com.alibaba.baichuan.trade.biz.context.AlibcTradeResult (never made: no purchase happens).
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
