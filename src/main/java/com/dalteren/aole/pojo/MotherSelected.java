/*
 * Three public strings set by the constructor, whose parameter order puts phone before imageview.
 */
package com.dalteren.aole.pojo;

/**
 * 文章详情中的推荐宝妈
 *
 */
public class MotherSelected {
	// 名字
	public String name;
	// 头像
	public String imageview;
	// 电话
	public String phone;

	public MotherSelected(String name, String phone, String imageview) {
		this.name = name;
		this.phone = phone;
		this.imageview = imageview;
	}
}
