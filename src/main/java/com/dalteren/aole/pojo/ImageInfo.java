/*
 * Plain holder for five string fields of an image entry, filled and read through the getters and
 * setters. Keys missing from the JSON leave their fields null; nothing here checks them or gives
 * defaults. Renaming a field or accessor changes which JSON key it binds to.
 */
package com.dalteren.aole.pojo;

/**
 * 图片 (轮播/分类): 字段名即 JSON 键 (也由 Gson 解析)
 */
public class ImageInfo {
    private String thumb;
    private String thumb2;
    private String title;
    private String url;
    private String identification;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getThumb2() {
        return thumb2;
    }

    public void setThumb2(String thumb2) {
        this.thumb2 = thumb2;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }
}
