/*
 * Pairs an int status with a MsgBean that holds an int num and a list of CommunityInfo in data.
 * Both levels are plain accessor beans. The num value is set separately and never derived from the
 * list, so it can disagree with data.size().
 */
package com.dalteren.aole.pojo;

import java.util.List;

public class CommunityUserMyList {

    private MsgBean msg;
    private int status;

    public MsgBean getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Static nested class, so it can be built on its own and attached through setMsg. When unset,
     * num reads 0 and data reads null.
     */
    public static class MsgBean {

        private int num;
        /**
         * Stored by reference as given. An empty list and a null list are both accepted without
         * checks.
         */
        private List<CommunityInfo> data;

        public List<CommunityInfo> getData() {
            return data;
        }

        public int getNum() {
            return num;
        }

        public void setData(List<CommunityInfo> data) {
            this.data = data;
        }

        public void setNum(int num) {
            this.num = num;
        }


    }
}
