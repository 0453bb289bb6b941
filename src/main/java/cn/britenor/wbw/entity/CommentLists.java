/*
 * One comment that the user wrote, with its subject's id, picture, title and time, its text and
 * pictures, and its praise count and state. Only praiseNum and isPraise have setters, so those are
 * the only values that can change after the object is filled. paramId names the subject that type
 * refers to.
 */
package cn.britenor.wbw.entity;

import java.util.List;

/** One of the user's own comments with its subject; isPraise is 0 or 1, type 1 activity, 2 product. */
public class CommentLists {
    private int comId;
    private int type;
    private int paramId;
    private String picUrl;
    private String title;
    private String activityTime;
    private String createTime;
    private String contents;
    private int praiseNum;
    private int isPraise;
    /**
     * Picture URLs of the comment; the list is null when the input has none.
     */
    private List<String> picsList;

    public int getComId() {
        return comId;
    }

    public int getType() {
        return type;
    }

    public int getParamId() {
        return paramId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContents() {
        return contents;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    /**
     * Only these two setters exist, so praise count and state can be changed in place without
     * loading the comment again.
     */
    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public List<String> getPicsList() {
        return picsList;
    }
}
