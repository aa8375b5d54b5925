/*
 * Holds an int status and a msg string; status starts at 0 until setStatus is called.
 */
package com.dalteren.aole.pojo;

/**
 * 操作结果: status 200 为成功, msg 为提示
 */
public class SuccessInfo {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
