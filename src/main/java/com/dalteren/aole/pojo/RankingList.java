/*
 * Pairs an int status with a list of RankingInfo entries; the list reads null until setData runs
 * and is returned by reference.
 */
package com.dalteren.aole.pojo;

import java.util.List;

/**
 * 排行榜
 *
 */
public class RankingList {
	private List<RankingInfo> data;
	private int status;

	public List<RankingInfo> getData() {
		return data;
	}

	public int getStatus() {
		return status;
	}

	public void setData(List<RankingInfo> data) {
		this.data = data;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
