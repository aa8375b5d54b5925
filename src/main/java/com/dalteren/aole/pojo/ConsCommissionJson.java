/*
 * Plain mutable bean with three String fields and an int status, each with a getter and setter and
 * no validation or derived values.
 */
package com.dalteren.aole.pojo;

public class ConsCommissionJson {
    private String last;
    private String month;
    private String msg;
    /**
     * Primitive int, so it reads 0 until set.
     */
    private int status;

    public String getLast() {
        return last;
    }

    public String getMonth() {
        return month;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
