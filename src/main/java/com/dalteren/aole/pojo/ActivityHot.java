/*
 * Holds one hot-activity entry as plain fields with getters and setters. Field names such as
 * hot_url are kept in the snake_case form of the data they hold.
 */
package com.dalteren.aole.pojo;

/**
 * 热门活动
 */
public class ActivityHot {
    private int id;
    private String title;
    private String description;
    /**
     * create is held as a string and is never parsed here.
     */
    private String create;
    private int flow;
    private String thumb;
    /**
     * hot_url is stored as given, with no check that it is a URL.
     */
    private String hot_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreate() {
        return create;
    }

    public void setCreate(String create) {
        this.create = create;
    }

    public int getFlow() {
        return flow;
    }

    public void setFlow(int flow) {
        this.flow = flow;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getHot_url() {
        return hot_url;
    }

    public void setHot_url(String hot_url) {
        this.hot_url = hot_url;
    }
}
