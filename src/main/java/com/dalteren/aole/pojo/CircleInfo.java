/*
 * Holds one circle's data as plain fields and implements Serializable so instances can be written
 * to a stream. It declares no serialVersionUID, so the JVM computes one from the class shape, and
 * adding or removing members makes earlier serialized forms unreadable. The flags is_deleted,
 * is_show and is_top are ints that read 0 when unset. Two getters widen their String fields to
 * Object.
 */
package com.dalteren.aole.pojo;

import java.io.Serializable;

public class CircleInfo implements Serializable {

    private String community_id;
    private String createtime;
    private String desc;
    /**
     * The id is a String, while managerid is an int, so the two cannot be compared without a
     * conversion.
     */
    private String id;
    /**
     * Stored as an int rather than a boolean. This class gives no meaning to values other than
     * what the caller assigns.
     */
    private int is_deleted;
    private int is_show;
    private int is_top;
    private String manager;
    private int managerid;
    private int members;
    private String name;
    private int sort;
    /**
     * A count held as text. Arithmetic requires parsing it first.
     */
    private String talknum;
    private String thumb;

    public String getCommunity_id() {
        return community_id;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public int getIs_deleted() {
        return is_deleted;
    }

    public int getIs_show() {
        return is_show;
    }

    public int getIs_top() {
        return is_top;
    }

    /**
     * Declared to return Object even though the field and setter use String, so callers must cast
     * before using String methods.
     */
    public Object getManager() {
        return manager;
    }

    public int getManagerid() {
        return managerid;
    }

    public int getMembers() {
        return members;
    }

    public String getName() {
        return name;
    }

    public int getSort() {
        return sort;
    }

    /**
     * Returns the String field typed as Object, so callers must cast, just as with getManager.
     */
    public Object getTalknum() {
        return talknum;
    }

    public String getThumb() {
        return thumb;
    }

    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_deleted(int is_deleted) {
        this.is_deleted = is_deleted;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public void setManagerid(int managerid) {
        this.managerid = managerid;
    }

    public void setMembers(int members) {
        this.members = members;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTalknum(String talknum) {
        this.talknum = talknum;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
