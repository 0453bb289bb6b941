/*
 * Holds a comment with its author, score, text, time and picture URLs, plus a like count and a
 * like flag. Only praiseNum and praise have setters, so they are the only values a screen can
 * change after filling.
 */
package cn.britenor.wbw.entity;

import java.util.List;

/** A comment on an activity or product; praise tells whether the current user liked it. */
public class UserShare {
    private int comId;
    private int userId;
    private String headUrl;
    private String nickname;
    /**
     * Boxed, so a comment without a score holds null.
     */
    private Float score;
    private int praiseNum;
    private boolean praise;
    private String createTime;
    private String contents;
    private List<String> picsList;

    public int getComId() {
        return comId;
    }

    public int getUserId() {
        return userId;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public Float getScore() {
        return score;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    /**
     * Changing the count alone leaves the praise flag as it was; update both together so the shown
     * number matches the liked state.
     */
    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContents() {
        return contents;
    }

    public List<String> getPicsList() {
        return picsList;
    }
}
