/*
 * Holds a user's profile and session fields: uid, token, head picture URL, nickname, mobile, sex,
 * birthday, city, school and entrance year, plus three push flags and activeVal. It is filled
 * either by the no-arg constructor and setters or by the ten-argument constructor. getSexString
 * turns the numeric sex into display text.
 */
package cn.britenor.wbw.entity;

public class UserInfo {

    /**
     * attenActivityPush, attenShopPush, attenUserPush and activeVal are plain ints with no
     * constructor parameter, so they read 0 until their setters run.
     */
    private int attenActivityPush;
    private int attenShopPush;
    private int attenUserPush;
    private int activeVal;
    private int uid;
    private String token;
    private String headUrl;
    private String nickname;
    private String mobile;
    private int sex;//性别 ，1=男 0=女
    private String birthday;
    private String city;
    private String graduateSchool;
    private String entranceYear;

    public int getActiveVal() {
        return activeVal;
    }

    public void setActiveVal(int activeVal) {
        this.activeVal = activeVal;
    }

    public int getAttenActivityPush() {
        return attenActivityPush;
    }

    public void setAttenActivityPush(int attenActivityPush) {
        this.attenActivityPush = attenActivityPush;
    }

    public int getAttenShopPush() {
        return attenShopPush;
    }

    public void setAttenShopPush(int attenShopPush) {
        this.attenShopPush = attenShopPush;
    }

    public int getAttenUserPush() {
        return attenUserPush;
    }

    public void setAttenUserPush(int attenUserPush) {
        this.attenUserPush = attenUserPush;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }


    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getGraduateSchool() {
        return graduateSchool;
    }

    public void setGraduateSchool(String graduateSchool) {
        this.graduateSchool = graduateSchool;
    }

    public String getEntranceYear() {
        return entranceYear;
    }

    public void setEntranceYear(String entranceYear) {
        this.entranceYear = entranceYear;
    }

    /**
     * Leaves every field at its default: all Strings are null and all ints are 0. That includes
     * sex, which getSexString then shows as 女 rather than as an empty string.
     */
    public UserInfo() {
        super();
    }

    /**
     * Sets the ten profile fields in parameter order without checking them, so null strings are
     * stored as given.
     */
    public UserInfo(int uid, String token, String headUrl, String nickname, String mobile, int sex, String birthday, String city, String graduateSchool, String entranceYear) {
        super();
        this.uid = uid;
        this.token = token;
        this.headUrl = headUrl;
        this.nickname = nickname;
        this.mobile = mobile;
        this.sex = sex;
        this.birthday = birthday;
        this.city = city;
        this.graduateSchool = graduateSchool;
        this.entranceYear = entranceYear;
    }

    /**
     * Returns 男 for 1, 女 for 0, and an empty string for -1 or any other value, because sexStr
     * starts empty and only the two cases replace it; for example, sex 2 gives "".
     */
    public String getSexString(){
        String sexStr = "";
        switch (sex) {
            case -1:
                sexStr = "";
                break;
            case 0:
                sexStr = "女";
                break;
            case 1:
                sexStr = "男";
                break;
        }
        return sexStr;
    }
}
