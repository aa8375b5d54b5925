/*
 * Holds one result record: an int status, a message, an int coupon status and one nested
 * CouponBean describing an item, each behind a plain getter and setter. Field names match the keys
 * of the sample record in the comment below. The coupon field reads null until setCoupon runs, so
 * code that reads item details must check it first.
 */
package com.dalteren.aole.pojo;

/**
 * 获取优惠卷实体类
 */
public class GetCouponData {
	/**
	 * status : 1
	 * msg : :返回转换连接成功
	 * coupon_status : 0
	 * coupon : {"biz30Day":"103","clickUrl":"","commission":"","discountPrice":"0","itemId":527623258801,"picUrl":"","postFree":"卖家承担","reservePrice":"16.08","shareUrl":"","title":"发财证书面纸纯色婚庆用品本命年随身纸巾 发财60包不带香味","tmall":"天猫"}
	 */
	private int status;
	private String msg;
	private int coupon_status;
	/**
	 * getCoupon returns this same CouponBean object, so changes made through it show up in this
	 * record.
	 */
	private CouponBean coupon;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getCoupon_status() {
		return coupon_status;
	}

	public void setCoupon_status(int coupon_status) {
		this.coupon_status = coupon_status;
	}

	public CouponBean getCoupon() {
		return coupon;
	}

	public void setCoupon(CouponBean coupon) {
		this.coupon = coupon;
	}

	/**
	 * Static, so a CouponBean can be built and passed on without any enclosing GetCouponData
	 * instance.
	 */
	public static class CouponBean {
		/**
		 * biz30Day : 103
		 * clickUrl :
		 * commission :
		 * discountPrice : 0
		 * itemId : 527623258801
		 * picUrl :
		 * postFree : 卖家承担
		 * reservePrice : 16.08
		 * shareUrl :
		 * title : 发财证书面纸纯色婚庆用品本命年随身纸巾 发财60包不带香味
		 * tmall : 天猫
		 */
		private int biz30Day;
		private String clickUrl;
		/**
		 * Declared as Object, so any value type fits; callers must test the runtime type before
		 * casting.
		 */
		private Object commission;
		/**
		 * Prices are text such as "16.08"; parse before comparing, because as strings "9.00" sorts
		 * after "16.08".
		 */
		private String discountPrice;
		/**
		 * long, not int: the sample id 527623258801 is above the int maximum 2147483647 and would
		 * not fit.
		 */
		private long itemId;
		private String picUrl;
		private String postFree;
		private String reservePrice;
		private String shareUrl;
		private String title;
		private String tmall;

		public int getBiz30Day() {
			return biz30Day;
		}

		public void setBiz30Day(int biz30Day) {
			this.biz30Day = biz30Day;
		}

		public String getClickUrl() {
			return clickUrl;
		}

		public void setClickUrl(String clickUrl) {
			this.clickUrl = clickUrl;
		}

		public Object getCommission() {
			return commission;
		}

		public void setCommission(Object commission) {
			this.commission = commission;
		}

		public String getDiscountPrice() {
			return discountPrice;
		}

		public void setDiscountPrice(String discountPrice) {
			this.discountPrice = discountPrice;
		}

		public long getItemId() {
			return itemId;
		}

		public void setItemId(long itemId) {
			this.itemId = itemId;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		public String getPostFree() {
			return postFree;
		}

		public void setPostFree(String postFree) {
			this.postFree = postFree;
		}

		public String getReservePrice() {
			return reservePrice;
		}

		public void setReservePrice(String reservePrice) {
			this.reservePrice = reservePrice;
		}

		public String getShareUrl() {
			return shareUrl;
		}

		public void setShareUrl(String shareUrl) {
			this.shareUrl = shareUrl;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTmall() {
			return tmall;
		}

		public void setTmall(String tmall) {
			this.tmall = tmall;
		}
	}
}
