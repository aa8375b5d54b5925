/*
 * Holds one image path, thumb, set and read through its accessors.
 */
package com.dalteren.aole.pojo;

/**
 * 启动页广告 (interfaces/index/every 的一项)
 */
public class StartAdInfo {
    private String thumb;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
