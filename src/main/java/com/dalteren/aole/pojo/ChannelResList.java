/*
 * Wraps a list of ChannelResInfo with an int status and two path strings. The paths belong to the
 * whole list rather than to each entry. Nothing here combines a path with an entry's asset or
 * picture name, so that joining happens elsewhere.
 */
package com.dalteren.aole.pojo;

import java.util.List;

public class ChannelResList {

    /**
     * A single shared string for every entry in msg. It is returned exactly as set, with no
     * trailing separator added or removed.
     */
    private String down_path;
    private String pic_path;
    private int status;
    /**
     * Held by reference. Setting it does not copy the list or check it for null.
     */
    private List<ChannelResInfo> msg;

    public String getDown_path() {
        return down_path;
    }

    public List<ChannelResInfo> getMsg() {
        return msg;
    }

    public String getPic_path() {
        return pic_path;
    }

    public int getStatus() {
        return status;
    }

    public void setDown_path(String down_path) {
        this.down_path = down_path;
    }

    public void setMsg(List<ChannelResInfo> msg) {
        this.msg = msg;
    }

    public void setPic_path(String pic_path) {
        this.pic_path = pic_path;
    }

    public void setStatus(int status) {
        this.status = status;
    }


}
