/*
 * One person who applied: id, avatar, nickname, sex, state and a years label, all read-only in
 * this class.
 */
package cn.britenor.wbw.entity;

/** years is a display label; sex 1 male, 0 female; state 0-2. */
public class UserApplyed {
    private int userId;
    private String headUrl;
    private String nickname;
    private int sex;
    private int state;
    private String years;

    public int getUserId() {
        return userId;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public int getState() {
        return state;
    }

    public String getYears() {
        return years;
    }
}
