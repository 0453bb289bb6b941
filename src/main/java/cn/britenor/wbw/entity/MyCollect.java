/*
 * Groups three collected-item lists, typed CalendarList, HostList and NetDot, under activityList,
 * userList and shopList.
 */
package cn.britenor.wbw.entity;

import java.util.List;

public class MyCollect {
    /**
     * Each list is null until its setter runs, and each getter returns the stored reference
     * itself.
     */
    private List<CalendarList> activityList;
    private List<HostList> userList;
    private List<NetDot> shopList;

    public List<CalendarList> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<CalendarList> activityList) {
        this.activityList = activityList;
    }

    public List<HostList> getUserList() {
        return userList;
    }

    public void setUserList(List<HostList> userList) {
        this.userList = userList;
    }

    public List<NetDot> getShopList() {
        return shopList;
    }

    public void setShopList(List<NetDot> shopList) {
        this.shopList = shopList;
    }
}
