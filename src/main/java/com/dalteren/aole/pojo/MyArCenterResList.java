/*
 * Wraps one list of MyArCenterResInfo, stored and returned by reference; null until setData runs.
 */
package com.dalteren.aole.pojo;

import java.util.List;

/**
 * 个人中心——我的文章
 *
 */
public class MyArCenterResList {
	private List<MyArCenterResInfo> data;

	public List<MyArCenterResInfo> getData() {
		return data;
	}

	public void setData(List<MyArCenterResInfo> data) {
		this.data = data;
	}

}
