/*
 * Holds one comment tied to an article: the article id and title, the comment text and time, the
 * comment id, the user id and name, and a pid of unfixed type. All members are plain accessors,
 * ints read 0 when unset, and strings and pid read null when unset.
 */
package com.dalteren.aole.pojo;

public class CommentsInfo {

    /**
     * Both aid and uid are ints, so 0 is also what an unset value reads as.
     */
    private int aid;
    private String article_title;
    private String comment_time;
    private String content;
    private int id;
    /**
     * Typed as Object, so setPid accepts any value and getPid gives no static type. Callers need
     * an instanceof check before treating it as a number or a string.
     */
    private Object pid;
    private int uid;
    private String username;

    public int getAid() {
        return aid;
    }

    public String getArticle_title() {
        return article_title;
    }

    public String getComment_time() {
        return comment_time;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public Object getPid() {
        return pid;
    }

    public int getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public void setArticle_title(String article_title) {
        this.article_title = article_title;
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

    public void setPid(Object pid) {
        this.pid = pid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
