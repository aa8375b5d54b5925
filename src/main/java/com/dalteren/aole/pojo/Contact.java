package com.dalteren.aole.pojo;

/**
 * 信息列表用到的联系人
 *
 */
public class Contact {
	// 名字
	public String name;
	// 留言
	public String remark;

}
