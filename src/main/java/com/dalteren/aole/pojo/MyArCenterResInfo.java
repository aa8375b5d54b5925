/*
 * Holds an int channelId and two strings, creatTime and thumb, each behind a getter and setter
 * with no checks; unset values read 0 or null.
 */
package com.dalteren.aole.pojo;

/**
 * 个人中心——我的文章
 * 
 */
public class MyArCenterResInfo {
	private int channelId;
	private String creatTime;
	private String thumb;

	public int getChannelId() {
		return channelId;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public String getThumb() {
		return thumb;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

}
