/*
 * Mutable bean of twenty-eight user fields, mostly Strings with seven ints, each with a plain
 * getter and setter and no validation, defaults or derived values.
 */
package com.dalteren.aole.pojo;

/**
 * Unlike TeamInfo it does not implement Serializable, so as it stands it cannot be written with
 * Java object serialization.
 */
public class UserInfo {
    /**
     * agent_money, coin_money, do_money and freeze_money are Strings while dollar is an int, so
     * adding or comparing them needs the Strings parsed first, which can throw
     * NumberFormatException on non-numeric text.
     */
    private String agent_money;
    private String alipay;
    private String baby_birth;
    private String baby_username;
    private String branch;
    private String coin_money;
    private String do_money;
    private int dollar;
    private String email;
    private String freeze_money;
    /**
     * id and pid are Strings, so compare them with equals rather than ==.
     */
    private String id;
    private String join_community;
    private String join_community_id;
    /**
     * login_at and regist_time are kept as raw Strings; this class applies no parsing or format
     * check to them.
     */
    private String login_at;
    private String loginip;
    /**
     * loginnum is a String, unlike the int fields below, so any numeric use needs parsing.
     */
    private String loginnum;
    /**
     * partner, publish, sex, sqlevel, status and vipmember are primitive ints, so a new instance
     * holds 0 in each and a missing value cannot be told apart from a real 0.
     */
    private int partner;
    private String phone;
    private String pid;
    private int publish;
    private String referee;
    private String regist_time;
    private int sex;
    private int sqlevel;
    private int status;
    private String userhead;
    private String username;
    private int vipmember;

    public String getAgent_money() {
        return agent_money;
    }

    public String getAlipay() {
        return alipay;
    }

    public String getBaby_birth() {
        return baby_birth;
    }

    public String getBaby_username() {
        return baby_username;
    }

    public String getBranch() {
        return branch;
    }

    public String getCoin_money() {
        return coin_money;
    }

    public String getDo_money() {
        return do_money;
    }

    public int getDollar() {
        return dollar;
    }

    public String getEmail() {
        return email;
    }

    public String getFreeze_money() {
        return freeze_money;
    }

    public String getId() {
        return id;
    }

    public String getJoin_community() {
        return join_community;
    }

    public String getJoin_community_id() {
        return join_community_id;
    }

    public String getLogin_at() {
        return login_at;
    }

    public String getLoginip() {
        return loginip;
    }

    public String getLoginnum() {
        return loginnum;
    }

    /**
     * Returns an int, while TeamInfo.getPartner returns a String, so moving this value between the
     * two classes needs a conversion.
     */
    public int getPartner() {
        return partner;
    }

    public String getPhone() {
        return phone;
    }

    public String getPid() {
        return pid;
    }

    public int getPublish() {
        return publish;
    }

    public String getReferee() {
        return referee;
    }

    /**
     * Both this class and TeamInfo hold regist_time as a String, so it can be copied across
     * directly.
     */
    public String getRegist_time() {
        return regist_time;
    }

    public int getSex() {
        return sex;
    }

    public int getSqlevel() {
        return sqlevel;
    }

    public int getStatus() {
        return status;
    }

    public String getUserhead() {
        return userhead;
    }

    public String getUsername() {
        return username;
    }

    public int getVipmember() {
        return vipmember;
    }

    /**
     * Stores the text as given, with no check that it is numeric.
     */
    public void setAgent_money(String agent_money) {
        this.agent_money = agent_money;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public void setBaby_birth(String baby_birth) {
        this.baby_birth = baby_birth;
    }

    public void setBaby_username(String baby_username) {
        this.baby_username = baby_username;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setCoin_money(String coin_money) {
        this.coin_money = coin_money;
    }

    public void setDo_money(String do_money) {
        this.do_money = do_money;
    }

    public void setDollar(int dollar) {
        this.dollar = dollar;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFreeze_money(String freeze_money) {
        this.freeze_money = freeze_money;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJoin_community(String join_community) {
        this.join_community = join_community;
    }

    public void setJoin_community_id(String join_community_id) {
        this.join_community_id = join_community_id;
    }

    public void setLogin_at(String login_at) {
        this.login_at = login_at;
    }

    public void setLoginip(String loginip) {
        this.loginip = loginip;
    }

    public void setLoginnum(String loginnum) {
        this.loginnum = loginnum;
    }

    public void setPartner(int partner) {
        this.partner = partner;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPublish(int publish) {
        this.publish = publish;
    }

    public void setReferee(String referee) {
        this.referee = referee;
    }

    public void setRegist_time(String regist_time) {
        this.regist_time = regist_time;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSqlevel(int sqlevel) {
        this.sqlevel = sqlevel;
    }

    /**
     * No range check: any int is accepted.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserhead(String userhead) {
        this.userhead = userhead;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVipmember(int vipmember) {
        this.vipmember = vipmember;
    }
}
