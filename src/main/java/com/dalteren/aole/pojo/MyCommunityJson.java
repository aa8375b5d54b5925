/*
 * Holds an int status and one nested MsgBean of five int counts, matching the sample record in the
 * comment below. msg reads null until setMsg runs, so reading counts through getMsg() needs a null
 * check first.
 */
package com.dalteren.aole.pojo;

/**
 * 社区
 *
 */
public class MyCommunityJson {

	/**
	 * status : 1
	 * msg : {"art_nums":2,"pinlun":3,"dianzhan":7,"collect":0,"zhuanfa":1}
	 */
	private int status;
	private MsgBean msg;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public MsgBean getMsg() {
		return msg;
	}

	public void setMsg(MsgBean msg) {
		this.msg = msg;
	}

	/**
	 * Static nested class of plain int counters; a count never set reads 0, the same as a real
	 * count of zero.
	 */
	public static class MsgBean {
		/**
		 * art_nums : 2
		 * pinlun : 3
		 * dianzhan : 7
		 * collect : 0
		 * zhuanfa : 1
		 */
		private int art_nums;
		private int pinlun;
		private int dianzhan;
		private int collect;
		private int zhuanfa;

		public int getArt_nums() {
			return art_nums;
		}

		public void setArt_nums(int art_nums) {
			this.art_nums = art_nums;
		}

		public int getPinlun() {
			return pinlun;
		}

		public void setPinlun(int pinlun) {
			this.pinlun = pinlun;
		}

		public int getDianzhan() {
			return dianzhan;
		}

		public void setDianzhan(int dianzhan) {
			this.dianzhan = dianzhan;
		}

		public int getCollect() {
			return collect;
		}

		public void setCollect(int collect) {
			this.collect = collect;
		}

		public int getZhuanfa() {
			return zhuanfa;
		}

		public void setZhuanfa(int zhuanfa) {
			this.zhuanfa = zhuanfa;
		}
	}
}
