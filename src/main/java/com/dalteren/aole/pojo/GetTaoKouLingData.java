/*
 * Holds a status code and the tkl string of a response; the accessors only read and write these
 * two fields.
 */
package com.dalteren.aole.pojo;

/**
 * 淘口令
 */
public class GetTaoKouLingData {
    private int status;
    private String tkl;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTkl() {
        return tkl;
    }

    public void setTkl(String tkl) {
        this.tkl = tkl;
    }
}
