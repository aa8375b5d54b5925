/*
 * Holds an int status plus a nested MsgBean of nineteen fields carrying ids, counts, codes,
 * contact text and several money amounts. Everything is plain fields behind getters and setters,
 * with no logic linking them. msg reads null until setMsg runs, and MsgBean fields keep Java
 * defaults, 0 for ints and null for strings, until each is set.
 */
package com.dalteren.aole.pojo;

public class PartnerInfo {

	/**
	 * status : 1
	 * msg : {"id":506,"userhead":"","dollar":1,"num":1,"total_money":"413.20","do_money":"39.50","freeze_money":"1.20","partner":2,"sex":0,"alipay":"","money":"53.60","email":"","join_community":"健康宝宝，爱快乐-宝宝口腔护理","join_community_id":"","agent_money":"","sqlevel":26}
	 */
	private int status;
	/**
	 * Returned by reference from getMsg, so edits to the returned MsgBean change this record.
	 */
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
	 * Static nested class, so records can be made without an outer PartnerInfo; most field names
	 * follow the keys of the sample record in the comment below.
	 */
	public static class MsgBean {
		/**
		 * id : 506
		 * userhead :
		 * dollar : 1
		 * num : 1
		 * total_money : 413.20
		 * do_money : 39.50
		 * freeze_money : 1.20
		 * partner : 2
		 * sex : 0
		 * alipay :
		 * money : 53.60
		 * email :
		 * join_community : 健康宝宝，爱快乐-宝宝口腔护理
		 * join_community_id :
		 * agent_money :
		 * sqlevel : 26
		 */
		private int id;
		/**
		 * username, phone and baby_username have no key in the sample record, so they read null
		 * unless set elsewhere.
		 */
		private String username;
		private String userhead;
		private int dollar;
		private int num;
		private String phone;
		/**
		 * Amounts are text such as "413.20"; nothing derives one from another here, and in the
		 * sample 413.20 is not the sum of do_money, freeze_money and money, 39.50 + 1.20 + 53.60 =
		 * 94.30.
		 */
		private String total_money;
		private String do_money;
		private String freeze_money;
		/**
		 * partner and sex are raw int codes with no range check or named constants; an unset one
		 * reads 0.
		 */
		private int partner;
		private int sex;
		private String alipay;
		private String money;
		private String email;
		private String join_community;
		private String join_community_id;
		private String baby_username;
		private String agent_money;
		/**
		 * sqlevel is a plain int, stored as given, e.g. 26 in the sample.
		 */
		private int sqlevel;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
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


		public int getDollar() {
			return dollar;
		}

		public void setDollar(int dollar) {
			this.dollar = dollar;
		}

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getTotal_money() {
			return total_money;
		}

		public void setTotal_money(String total_money) {
			this.total_money = total_money;
		}

		public String getDo_money() {
			return do_money;
		}

		public void setDo_money(String do_money) {
			this.do_money = do_money;
		}

		public String getFreeze_money() {
			return freeze_money;
		}

		public void setFreeze_money(String freeze_money) {
			this.freeze_money = freeze_money;
		}

		public int getPartner() {
			return partner;
		}

		public void setPartner(int partner) {
			this.partner = partner;
		}

		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public Object getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getJoin_community() {
			return join_community;
		}

		public void setJoin_community(String join_community) {
			this.join_community = join_community;
		}

		public Object getJoin_community_id() {
			return join_community_id;
		}

		public void setJoin_community_id(String join_community_id) {
			this.join_community_id = join_community_id;
		}

		public String getBaby_username() {
			return baby_username;
		}

		public void setBaby_username(String baby_username) {
			this.baby_username = baby_username;
		}

		public String getAlipay() {
			return alipay;
		}

		public void setAlipay(String alipay) {
			this.alipay = alipay;
		}

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		public String getAgent_money() {
			return agent_money;
		}

		public void setAgent_money(String agent_money) {
			this.agent_money = agent_money;
		}

		public int getSqlevel() {
			return sqlevel;
		}

		public void setSqlevel(int sqlevel) {
			this.sqlevel = sqlevel;
		}
	}
}
