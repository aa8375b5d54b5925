/*
 * Serializable holder of three strings: title, creates_time and content. The accessors read and
 * write them unchanged, and creates_time is kept as text with no date parsing.
 */
package com.dalteren.aole.pojo;

import java.io.Serializable;

/**
 * 系统消息
 */
public class MsgInfo implements Serializable {
    private String title;
    private String creates_time;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreates_time() {
        return creates_time;
    }

    public void setCreates_time(String creates_time) {
        this.creates_time = creates_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
