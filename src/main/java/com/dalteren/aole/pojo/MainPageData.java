/*
 * Holds three separate lists of ImageInfo, index, indexbanner and indexs, each stored and returned
 * by reference with no copy; any list never set reads null.
 */
package com.dalteren.aole.pojo;

import java.util.List;

/**
 * 主界面数据
 *
 */
public class MainPageData {
	private List<ImageInfo> index;
	private List<ImageInfo> indexbanner;
	private List<ImageInfo> indexs;

	public List<ImageInfo> getIndex() {
		return index;
	}

	public List<ImageInfo> getIndexbanner() {
		return indexbanner;
	}

	public List<ImageInfo> getIndexs() {
		return indexs;
	}

	public void setIndex(List<ImageInfo> index) {
		this.index = index;
	}

	public void setIndexbanner(List<ImageInfo> indexbanner) {
		this.indexbanner = indexbanner;
	}

	public void setIndexs(List<ImageInfo> indexs) {
		this.indexs = indexs;
	}

}
