/*
 * Holds a user's id, avatar URL and nickname for reading; no member of the class assigns these
 * fields.
 */
package cn.britenor.wbw.entity;

public class HostList {
    private int uid;
    private String headUrl;
    private String nickname;

    public int getUid() {
        return uid;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getNickname() {
        return nickname;
    }
}
