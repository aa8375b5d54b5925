/*
 * Pairs an int status with a list of notices, each a MsgBean. A notice names its community by
 * string id and name, and carries content, title, publish and edit times, an int sort value and an
 * int is_top flag. The times are kept as raw strings. The getter for edit_time widens its type to
 * Object.
 */
package com.dalteren.aole.pojo;

import java.util.List;

public class CirleNoticeList {

    private int status;
    private List<MsgBean> msg;

    public List<MsgBean> getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public void setMsg(List<MsgBean> msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Static nested class for one notice, so instances can be created on their own and added to
     * the list passed to setMsg.
     */
    public static class MsgBean {

        /**
         * The community id is a String, matching CircleInfo.community_id rather than an int key.
         */
        private String communityid;
        private String communityname;
        private String content;
        /**
         * Edit and publish times are raw text with no parsing, and edit_time stays null until set.
         */
        private String edit_time;
        private int id;
        private int is_top;
        private String publish_time;
        /**
         * Sort and is_top are ints that default to 0. This class performs no ordering, so any
         * ordering by them happens elsewhere.
         */
        private int sort;
        private String title;

        public String getCommunityid() {
            return communityid;
        }

        public String getCommunityname() {
            return communityname;
        }

        public String getContent() {
            return content;
        }

        /**
         * Declared as returning Object although it holds a String, so callers cast before using
         * String methods.
         */
        public Object getEdit_time() {
            return edit_time;
        }

        public int getId() {
            return id;
        }

        public int getIs_top() {
            return is_top;
        }

        public String getPublish_time() {
            return publish_time;
        }

        public int getSort() {
            return sort;
        }

        public String getTitle() {
            return title;
        }

        public void setCommunityid(String communityid) {
            this.communityid = communityid;
        }

        public void setCommunityname(String communityname) {
            this.communityname = communityname;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setEdit_time(String edit_time) {
            this.edit_time = edit_time;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIs_top(int is_top) {
            this.is_top = is_top;
        }

        public void setPublish_time(String publish_time) {
            this.publish_time = publish_time;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
