/*
 * Serializable holder of nine String fields with paired getters and setters and no logic; TeamList
 * carries a list of these.
 */
package com.dalteren.aole.pojo;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances be written with Java object serialization; every field
 * is a String, which is itself serializable.
 */
public class TeamInfo implements Serializable {
    /**
     * Held as a String like every other field here, so numeric use needs parsing, which can throw
     * NumberFormatException on non-numeric text.
     */
    private String count;
    private String id;
    private String parent;
    private String partner;
    private String phone;
    /**
     * The underscore in ref_num and regist_time carries into the accessor names, as getRef_num and
     * getRegist_time show.
     */
    private String ref_num;
    private String regist_time;
    private String userhead;
    private String username;

    public String getCount() {
        return count;
    }

    public String getId() {
        return id;
    }

    public String getParent() {
        return parent;
    }

    public String getPartner() {
        return partner;
    }

    public String getPhone() {
        return phone;
    }

    public String getRef_num() {
        return ref_num;
    }

    public String getRegist_time() {
        return regist_time;
    }

    public String getUserhead() {
        return userhead;
    }

    public String getUsername() {
        return username;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRef_num(String ref_num) {
        this.ref_num = ref_num;
    }

    public void setRegist_time(String regist_time) {
        this.regist_time = regist_time;
    }

    public void setUserhead(String userhead) {
        this.userhead = userhead;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
