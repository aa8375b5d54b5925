/*
 * Pairs an int status with a list of ArChannelItem entries in msg. The setter keeps the caller's
 * list reference, so later changes to that list show through getMsg.
 */
package com.dalteren.aole.pojo;

import java.util.List;

public class ArChannelList {

    private int status;
    private List<ArChannelItem> msg;

    public List<ArChannelItem> getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }


    public void setMsg(List<ArChannelItem> msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }


}
