/*
 * Holds one ranking entry of twelve fields, all declared String, each behind a plain getter and
 * setter. Values that look numeric in the sample, such as id 62, uid 639 and do_money 1.80, stay
 * text, so sorting or comparing them needs a parse first.
 */
package com.dalteren.aole.pojo;

public class RankingInfo {
	/**
	 * id : 62
	 * status : 1
	 * partner : 1
	 * dollar : 1
	 * datatime : 2018-02-06 17:06:19
	 * uid : 639
	 * do_money : 1.80
	 * agent_money :
	 * freeze_money : 0.00
	 * referee : 15554627
	 * userhead :
	 */

	private String id;
	/**
	 * status, partner and dollar hold codes as text such as "1"; compare with equals("1"), not ==,
	 * or parse with Integer.parseInt, which throws NumberFormatException on non-numeric text.
	 */
	private String status;
	private String partner;
	private String dollar;
	private String datatime;
	private String uid;
	/**
	 * Money is text, so ranking by it as strings puts "10.00" before "9.00"; parse to BigDecimal
	 * before ordering.
	 */
	private String do_money;
	private String agent_money;
	private String freeze_money;
	private String referee;
	private String username;
	private String userhead;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getDollar() {
		return dollar;
	}

	public void setDollar(String dollar) {
		this.dollar = dollar;
	}

	public String getDatatime() {
		return datatime;
	}

	public void setDatatime(String datatime) {
		this.datatime = datatime;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getDo_money() {
		return do_money;
	}

	public void setDo_money(String do_money) {
		this.do_money = do_money;
	}

	public String getAgent_money() {
		return agent_money;
	}

	public void setAgent_money(String agent_money) {
		this.agent_money = agent_money;
	}

	public String getFreeze_money() {
		return freeze_money;
	}

	public void setFreeze_money(String freeze_money) {
		this.freeze_money = freeze_money;
	}

	public String getReferee() {
		return referee;
	}

	public void setReferee(String referee) {
		this.referee = referee;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserhead() {
		return userhead;
	}

	public void setUserhead(String userhead) {
		this.userhead = userhead;
	}
}
