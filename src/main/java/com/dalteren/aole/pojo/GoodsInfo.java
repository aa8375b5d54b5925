/*
 * Holds one item record of thirty-two private fields, each with one public getter and setter and
 * no checks or logic. Prices and links are String, while id, catid, sort, volume, the is_ fields
 * and a few others are int, so unset ints read 0 and unset strings and the image list read null.
 * The class is Serializable, so a whole record can be written as a Java object stream, provided
 * every stored value, the small_images list included, is itself serializable.
 */
package com.dalteren.aole.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 商品模块：商品信息
 */
public class GoodsInfo implements Serializable {
	/**
	 * An int, so values above 2147483647 cannot be stored; a larger number would need long.
	 */
	private int addDataTime;
	private int catid;
	private String commission_percentage;
	/**
	 * Price and percentage values are kept as text, e.g. "16.08"; numeric work needs a parse, and
	 * comparing them as strings misorders values with different digit counts.
	 */
	private String commission_price;
	private String cost_price;
	private String coupon_after_price;
	/**
	 * coupon_count and sales_count are String while volume is int, so comparing counts needs
	 * different handling per field.
	 */
	private String coupon_count;
	private String coupon_price;
	private String coupon_url;
	private String daoshu_time;
	private String description;
	private String goods_price;
	private String goods_url;
	private int id;
	private String images;
	private String images1;
	/**
	 * The is_ fields are int, not boolean, so any integer is stored as given; an unset one reads
	 * 0.
	 */
	private int is_hot;
	private int is_jp;
	private int is_new;
	private String item_url;
	private String juan;
	private String nick;
	/**
	 * num_iid is a String, so compare identifiers with equals(); == compares references and can
	 * fail for equal text.
	 */
	private String num_iid;
	private String pict_url;
	private String reserve_price;
	private String sales_count;
	/**
	 * Set to whatever list the caller passes; for serialization to succeed at write time that
	 * list's class must be serializable too, or writeObject throws NotSerializableException.
	 */
	private List<String> small_images;
	private int sort;
	private String title;
	private int volume;
	private String zk_final_price;
	private int zqid;

	public int getAddDataTime() {
		return addDataTime;
	}

	public int getCatid() {
		return catid;
	}

	public String getCommission_percentage() {
		return commission_percentage;
	}

	public String getCommission_price() {
		return commission_price;
	}

	public String getCost_price() {
		return cost_price;
	}

	public String getCoupon_after_price() {
		return coupon_after_price;
	}

	public String getCoupon_count() {
		return coupon_count;
	}

	public String getCoupon_price() {
		return coupon_price;
	}

	public String getCoupon_url() {
		return coupon_url;
	}

	public String getDaoshu_time() {
		return daoshu_time;
	}

	public String getDescription() {
		return description;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getGoods_url() {
		return goods_url;
	}

	public int getId() {
		return id;
	}

	public String getImages() {
		return images;
	}

	public String getImages1() {
		return images1;
	}

	public int getIs_hot() {
		return is_hot;
	}

	public int getIs_jp() {
		return is_jp;
	}

	public int getIs_new() {
		return is_new;
	}

	public String getItem_url() {
		return item_url;
	}

	public String getJuan() {
		return juan;
	}

	public String getNick() {
		return nick;
	}

	public String getNum_iid() {
		return num_iid;
	}

	public String getPict_url() {
		return pict_url;
	}

	public String getReserve_price() {
		return reserve_price;
	}

	public String getSales_count() {
		return sales_count;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding or removing through the result changes
	 * this record.
	 */
	public List<String> getSmall_images() {
		return small_images;
	}

	public int getSort() {
		return sort;
	}

	public String getTitle() {
		return title;
	}

	public int getVolume() {
		return volume;
	}

	public String getZk_final_price() {
		return zk_final_price;
	}

	public int getZqid() {
		return zqid;
	}

	public void setAddDataTime(int addDataTime) {
		this.addDataTime = addDataTime;
	}

	public void setCatid(int catid) {
		this.catid = catid;
	}

	public void setCommission_percentage(String commission_percentage) {
		this.commission_percentage = commission_percentage;
	}

	public void setCommission_price(String commission_price) {
		this.commission_price = commission_price;
	}

	public void setCost_price(String cost_price) {
		this.cost_price = cost_price;
	}

	public void setCoupon_after_price(String coupon_after_price) {
		this.coupon_after_price = coupon_after_price;
	}

	public void setCoupon_count(String coupon_count) {
		this.coupon_count = coupon_count;
	}

	public void setCoupon_price(String coupon_price) {
		this.coupon_price = coupon_price;
	}

	public void setCoupon_url(String coupon_url) {
		this.coupon_url = coupon_url;
	}

	public void setDaoshu_time(String daoshu_time) {
		this.daoshu_time = daoshu_time;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public void setGoods_url(String goods_url) {
		this.goods_url = goods_url;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public void setImages1(String images1) {
		this.images1 = images1;
	}

	public void setIs_hot(int is_hot) {
		this.is_hot = is_hot;
	}

	public void setIs_jp(int is_jp) {
		this.is_jp = is_jp;
	}

	public void setIs_new(int is_new) {
		this.is_new = is_new;
	}

	public void setItem_url(String item_url) {
		this.item_url = item_url;
	}

	public void setJuan(String juan) {
		this.juan = juan;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setNum_iid(String num_iid) {
		this.num_iid = num_iid;
	}

	public void setPict_url(String pict_url) {
		this.pict_url = pict_url;
	}

	public void setReserve_price(String reserve_price) {
		this.reserve_price = reserve_price;
	}

	public void setSales_count(String sales_count) {
		this.sales_count = sales_count;
	}

	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list also
	 * change this record.
	 */
	public void setSmall_images(List<String> small_images) {
		this.small_images = small_images;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public void setZk_final_price(String zk_final_price) {
		this.zk_final_price = zk_final_price;
	}

	public void setZqid(int zqid) {
		this.zqid = zqid;
	}

}
