/*
 * Pairs an int status with a MsgBean that holds two int totals, count and view. Both totals read 0
 * when never set.
 */
package com.dalteren.aole.pojo;

public class CirleDetailLookAndCardNum {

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
     * Static nested class, so it can be built without the outer holder and attached through
     * setMsg.
     */
    public static class MsgBean {

        private int count;
        /**
         * An int, so an unset view count cannot be told apart from a real zero.
         */
        private int view;

        public int getCount() {
            return count;
        }

        public int getView() {
            return view;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setView(int view) {
            this.view = view;
        }
    }
}
