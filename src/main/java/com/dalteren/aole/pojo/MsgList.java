/*
 * Pairs an int status with a list of MsgInfo entries; the list reads null and status 0 until set.
 */
package com.dalteren.aole.pojo;

import java.util.List;

/**
 * 消息列表
 *
 */
public class MsgList {
	private List<MsgInfo> msg;
	private int status;

	public List<MsgInfo> getMsg() {
		return msg;
	}

	public int getStatus() {
		return status;
	}

	public void setMsg(List<MsgInfo> msg) {
		this.msg = msg;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
