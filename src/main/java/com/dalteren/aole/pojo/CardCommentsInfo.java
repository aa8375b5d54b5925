/*
 * Holds one comment as plain fields for time, text, id and the author's name and head image. There
 * are no checks, and unset strings stay null.
 */
package com.dalteren.aole.pojo;

public class CardCommentsInfo {
    /**
     * The comment time is kept as an unparsed string, so sorting by time requires parsing it
     * first.
     */
    private String comment_time;
    private String content;
    /**
     * The only numeric field. It reads 0 when never set.
     */
    private int id;
    private String userhead;
    private String username;

    public String getComment_time() {
        return comment_time;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public String getUserhead() {
        return userhead;
    }

    public String getUsername() {
        return username;
    }

    public void setComment_time(String comment_time) {
        this.comment_time = comment_time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserhead(String userhead) {
        this.userhead = userhead;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
