/*
 * Holds a list of AgentComDetailListInfo entries together with a message string and a status
 * string, all behind plain accessors. The setter stores the given list reference rather than a
 * copy, so later changes to that list show through getList.
 */
package com.dalteren.aole.pojo;

import java.util.List;

public class AgentDetailList {
    private List<AgentComDetailListInfo> list;
    private String msg;
    /**
     * Status is a String here, while the other holders in this package keep status as an int.
     */
    private String status;

    public List<AgentComDetailListInfo> getList() {
        return list;
    }

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    public void setList(List<AgentComDetailListInfo> list) {
        this.list = list;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
