/*
 * Serializable holder of one thumb string, read and written only through its getter and setter.
 */
package com.dalteren.aole.pojo;

import java.io.Serializable;

/**
 * 推广海报
 */
public class MakePosterInfo implements Serializable {
    private String thumb;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
