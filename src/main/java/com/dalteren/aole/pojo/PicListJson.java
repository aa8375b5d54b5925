/*
 * Pairs an int status with a list of ImageInfo; the list is stored and returned by reference and
 * reads null until set.
 */
package com.dalteren.aole.pojo;

import java.util.List;

/**
 * 图片列表
 *
 */
public class PicListJson {
	//状态字段
	private int status;
	//返回数据
	private List<ImageInfo> msg;

	public List<ImageInfo> getMsg() {
		return msg;
	}

	public int getStatus() {
		return status;
	}

	public void setMsg(List<ImageInfo> msg) {
		this.msg = msg;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
