/*
 * Holds one record of twenty-two values as private fields, each with one public getter and one
 * public setter and no logic, checks or conversion between them. The eight int fields (ids,
 * counts, type and status codes) read 0 until set, and the fourteen String fields read null. No
 * field is derived from another, so callers must keep related values, such as the amounts and
 * their statuses, consistent themselves.
 */
package com.dalteren.aole.pojo;

/**
 * 消费社区——淘宝商品信息
 * 
 */
public class ConsComGoodsInfo {
	private int advertising_id;
	private String advertising_name;
	/**
	 * Times are plain text in no format checked here; sorting them as strings gives time order
	 * only if every value uses the same fixed-width layout, since "9:05" sorts after "10:05".
	 */
	private String click_time;
	private String creates_time;
	private int deal_all;
	private int id;
	/**
	 * Amounts in this class (income_amount, pay_amount, settlement_amount, taobao_price) are
	 * String, so the text is kept as given; adding them needs a parse such as new
	 * BigDecimal(value), which throws NumberFormatException on non-numeric text and
	 * NullPointerException on null.
	 */
	private String income_amount;
	private int media;
	private String media_name;
	private String name;
	private String order_sn;
	private int order_type;
	private String pay_amount;
	private String picture;
	private String pid;
	private String settlement_amount;
	/**
	 * Status codes are raw ints with no named constants or range check, so a code that was never
	 * set reads 0 and cannot be told apart from a real 0.
	 */
	private int settlement_status;
	private String settlement_time;
	private int status;
	private String taobao_id;
	private String taobao_price;
	private int total_nums;

	public int getAdvertising_id() {
		return advertising_id;
	}

	public String getAdvertising_name() {
		return advertising_name;
	}

	public String getClick_time() {
		return click_time;
	}

	public String getCreates_time() {
		return creates_time;
	}

	public int getDeal_all() {
		return deal_all;
	}

	public int getId() {
		return id;
	}

	public String getIncome_amount() {
		return income_amount;
	}

	public int getMedia() {
		return media;
	}

	public String getMedia_name() {
		return media_name;
	}

	public String getName() {
		return name;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public int getOrder_type() {
		return order_type;
	}

	public String getPay_amount() {
		return pay_amount;
	}

	public String getPicture() {
		return picture;
	}

	public String getPid() {
		return pid;
	}

	public String getSettlement_amount() {
		return settlement_amount;
	}

	public int getSettlement_status() {
		return settlement_status;
	}

	public String getSettlement_time() {
		return settlement_time;
	}

	public int getStatus() {
		return status;
	}

	public String getTaobao_id() {
		return taobao_id;
	}

	public String getTaobao_price() {
		return taobao_price;
	}

	public int getTotal_nums() {
		return total_nums;
	}

	/**
	 * Setters store the argument as given, so negative ids or counts and null strings are accepted
	 * without complaint.
	 */
	public void setAdvertising_id(int advertising_id) {
		this.advertising_id = advertising_id;
	}

	public void setAdvertising_name(String advertising_name) {
		this.advertising_name = advertising_name;
	}

	public void setClick_time(String click_time) {
		this.click_time = click_time;
	}

	public void setCreates_time(String creates_time) {
		this.creates_time = creates_time;
	}

	public void setDeal_all(int deal_all) {
		this.deal_all = deal_all;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIncome_amount(String income_amount) {
		this.income_amount = income_amount;
	}

	public void setMedia(int media) {
		this.media = media;
	}

	public void setMedia_name(String media_name) {
		this.media_name = media_name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public void setOrder_type(int order_type) {
		this.order_type = order_type;
	}

	public void setPay_amount(String pay_amount) {
		this.pay_amount = pay_amount;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setSettlement_amount(String settlement_amount) {
		this.settlement_amount = settlement_amount;
	}

	public void setSettlement_status(int settlement_status) {
		this.settlement_status = settlement_status;
	}

	public void setSettlement_time(String settlement_time) {
		this.settlement_time = settlement_time;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTaobao_id(String taobao_id) {
		this.taobao_id = taobao_id;
	}

	public void setTaobao_price(String taobao_price) {
		this.taobao_price = taobao_price;
	}

	public void setTotal_nums(int total_nums) {
		this.total_nums = total_nums;
	}

}
