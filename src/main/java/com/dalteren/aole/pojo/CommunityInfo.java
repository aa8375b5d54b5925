/*
 * Holds one community post as plain fields, with a nested NumData and a UserInfo for user details.
 * The class implements Serializable. Java serialization only succeeds if every non-null,
 * non-transient field is serializable too, which is why NumData also implements Serializable. A
 * non-null userinfo and the concrete List placed in pictures must meet the same rule, or writing
 * the object throws NotSerializableException. No serialVersionUID is declared, so changing the set
 * of members changes the computed one.
 */
package com.dalteren.aole.pojo;

import java.io.Serializable;
import java.util.List;

public class CommunityInfo implements Serializable {

    /**
     * The ids aid, cid and uid are ints, while id is a String, so matching id against those
     * requires a conversion.
     */
    private int aid;
    private String category;
    private int cid;
    /**
     * Counts such as cnums, nums and pic_nums are stored as text. For example, "12" and "3"
     * compare as text with "12" first, so parse them before doing numeric work.
     */
    private String cnums;
    /**
     * collect and dianzhan appear both here and inside the user NumData. No code keeps the two
     * copies in step, so they can differ.
     */
    private String collect;
    private String content;
    private String dianzhan;
    private String edit_time;
    private String from;
    /**
     * Unlike the text counts, hit is an int and defaults to 0.
     */
    private int hit;
    private String id;
    private int is_best;
    private int is_show;
    private int is_top;
    private String nums;
    private String pic_nums;
    private String publish_time;
    private String state;
    private String title;
    private int uid;
    /**
     * A NumData, not a user profile. The profile-like data sits in userinfo.
     */
    private NumData user;
    private String user_pic;
    private String userhead;
    private UserInfo userinfo;
    private String username;
    /**
     * setPictures stores the caller's reference, and the list stays null until that setter runs.
     */
    private List<String> pictures;

    public int getAid() {
        return aid;
    }

    public String getCategory() {
        return category;
    }

    public int getCid() {
        return cid;
    }

    public String getCnums() {
        return cnums;
    }

    public String getCollect() {
        return collect;
    }

    public String getContent() {
        return content;
    }

    public String getDianzhan() {
        return dianzhan;
    }

    public String getEdit_time() {
        return edit_time;
    }

    public String getFrom() {
        return from;
    }

    public int getHit() {
        return hit;
    }

    public String getId() {
        return id;
    }

    public int getIs_best() {
        return is_best;
    }

    public int getIs_show() {
        return is_show;
    }

    public int getIs_top() {
        return is_top;
    }

    public String getNums() {
        return nums;
    }

    public String getPic_nums() {
        return pic_nums;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public int getUid() {
        return uid;
    }

    public NumData getUser() {
        return user;
    }

    /**
     * Returns the String field typed as Object, so callers cast before using it as text.
     */
    public Object getUser_pic() {
        return user_pic;
    }

    public String getUserhead() {
        return userhead;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public String getUsername() {
        return username;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setCnums(String cnums) {
        this.cnums = cnums;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDianzhan(String dianzhan) {
        this.dianzhan = dianzhan;
    }

    public void setEdit_time(String edit_time) {
        this.edit_time = edit_time;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setHit(int hit) {
        this.hit = hit;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_best(int is_best) {
        this.is_best = is_best;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    public void setPic_nums(String pic_nums) {
        this.pic_nums = pic_nums;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUser(NumData user) {
        this.user = user;
    }

    public void setUser_pic(String user_pic) {
        this.user_pic = user_pic;
    }

    public void setUserhead(String userhead) {
        this.userhead = userhead;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    /**
     * Static nested class holding two text counts. It must stay Serializable for a CommunityInfo
     * with a non-null user to be written through Java serialization.
     */
    public static class NumData implements Serializable {
        private String collect;
        private String dianzhan;

        public String getCollect() {
            return collect;
        }

        public String getDianzhan() {
            return dianzhan;
        }

        public void setCollect(String collect) {
            this.collect = collect;
        }

        public void setDianzhan(String dianzhan) {
            this.dianzhan = dianzhan;
        }
    }


}
