/*
 * Keeps a public name, also exposed by accessors, and a private mTitle reachable only through
 * getmTitle and setmTitle.
 */
package com.dalteren.aole.pojo;

/**
 * 地理围栏
 *
 */
public class Fence {
	// 名字
	public String name;
	//标题
	private String mTitle;
	
	public String getName() {
		return name;
	}
	public String getmTitle() {
		return mTitle;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	
	

}
