/*
 * Pairs an int status with a list of CardCommentsInfo in msg. The list reference is stored as
 * given, so it may be null or shared with the caller.
 */
package com.dalteren.aole.pojo;

import java.util.List;

public class CardCommentsList {

    private int status;
    private List<CardCommentsInfo> msg;

    public List<CardCommentsInfo> getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public void setMsg(List<CardCommentsInfo> msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
