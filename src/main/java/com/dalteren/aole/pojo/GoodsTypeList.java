/*
 * Holds a status code and a list of MsgBean entries, each an id with a name. The accessors store
 * and return the list as given, so the caller shares it rather than getting a copy.
 */
package com.dalteren.aole.pojo;

import java.util.List;

/**
 * 商品分类列表
 */
public class GoodsTypeList {
    private int status;
    /**
     * Stays null until setMsg is called.
     */
    private List<MsgBean> msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<MsgBean> getMsg() {
        return msg;
    }

    public void setMsg(List<MsgBean> msg) {
        this.msg = msg;
    }

    public static class MsgBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
