/*
 * Pairs an int status with msg, a TeamInfo list that setMsg stores and getMsg returns as the same
 * reference.
 */
package com.dalteren.aole.pojo;

import java.util.List;

public class TeamList {
    private List<TeamInfo> msg;
    private int status;

    public List<TeamInfo> getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public void setMsg(List<TeamInfo> msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
