/*
 * Pairs an int status with a list of CommunityInfo in msg, stored by reference and unchecked.
 */
package com.dalteren.aole.pojo;

import java.util.List;

public class CommunityList {

    private List<CommunityInfo> msg;
    private int status;

    public List<CommunityInfo> getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public void setMsg(List<CommunityInfo> msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
