/*
 * Holds one AR channel entry: id, name, description, popularity count and thumbnail, each with a
 * plain getter and setter.
 */
package com.dalteren.aole.pojo;

/**
 * AR 渠道
 */
public class ArChannelItem {
    private int id;
    private String name;
    private String description;
    private int popularity;
    /**
     * thumb is stored as given; nothing here checks it.
     */
    private String thumb;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
