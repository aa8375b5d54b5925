/*
 * Holds one income or expense record: description, time and amount as strings, plus a state flag.
 */
package com.dalteren.aole.pojo;

/**
 * 收支明细: state 1 为收入
 */
public class AgentComDetailListInfo {
    private String record;
    private String record_time;
    private String account;
    /**
     * The class comment says 1 means income; this class does not distinguish any other value.
     */
    private int state;

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getRecord_time() {
        return record_time;
    }

    public void setRecord_time(String record_time) {
        this.record_time = record_time;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
