/*
 * A user's profile for display and editing. Names, mobile, birthday, city, school and study year
 * are strings, while ID-card state, sex and mobile auth are ints. Every field is read-only in this
 * class.
 */
package cn.britenor.wbw.entity;

/** idCardState 0 pending, 1 passed, 2 failed, 3 none; sex 1 male, 0 female. */
public class PersonUserInfo {
    private String nickname;
    private String mobile;
    private String realname;
    private String birthday;
    private String city;
    private String school;
    private String studyYear;
    /**
     * Plain int, so an absent value reads as 0, the pending state.
     */
    private int idCardState;
    private int sex;
    private int mobileAuth;

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRealname() {
        return realname;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public String getSchool() {
        return school;
    }

    public String getStudyYear() {
        return studyYear;
    }

    public int getIdCardState() {
        return idCardState;
    }

    public int getSex() {
        return sex;
    }

    public int getMobileAuth() {
        return mobileAuth;
    }
}
