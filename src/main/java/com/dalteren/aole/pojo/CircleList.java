/*
 * Pairs an int status with a list of CircleInfo in msg. The list is stored and returned by
 * reference.
 */
package com.dalteren.aole.pojo;

import java.util.List;

public class CircleList {
    private List<CircleInfo> msg;
    private int status;

    public List<CircleInfo> getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public void setMsg(List<CircleInfo> msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }


}
