/*
 * Pairs an int num with a list of CommentsInfo in data. Nothing ties num to data.size(), so the
 * two can differ, and a null list leaves num unchanged.
 */
package com.dalteren.aole.pojo;

import java.util.List;

public class CommentsList {

    private int num;
    private List<CommentsInfo> data;

    public List<CommentsInfo> getData() {
        return data;
    }

    public int getNum() {
        return num;
    }

    public void setData(List<CommentsInfo> data) {
        this.data = data;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
