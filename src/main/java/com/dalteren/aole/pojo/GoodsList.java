/*
 * Pairs an int status with a list of GoodsInfo records; the list reads null and status 0 until
 * set.
 */
package com.dalteren.aole.pojo;

import java.util.List;

/**
 * 商品模块
 * 
 */
public class GoodsList {
	private List<GoodsInfo> msg;
	private int status;

	public List<GoodsInfo> getMsg() {
		return msg;
	}

	public int getStatus() {
		return status;
	}

	public void setMsg(List<GoodsInfo> msg) {
		this.msg = msg;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
