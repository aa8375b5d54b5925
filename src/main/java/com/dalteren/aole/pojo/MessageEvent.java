/*
 * Pairs an action string with a msg string; both start null and change only through the setters.
 */
package com.dalteren.aole.pojo;

/**
 * EventBus 消息: action 见 EventActions, msg 为附带的值
 */
public class MessageEvent {
    private String action;
    private String msg;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
