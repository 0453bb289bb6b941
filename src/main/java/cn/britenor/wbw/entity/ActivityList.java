/*
 * One activity in a list: id, picture, title, time, price label and bmNum. It has only getters, so
 * its values come from reflective filling such as Gson.
 */
package cn.britenor.wbw.entity;

/** price is a display label. */
public class ActivityList {
    private int activityId;
    private String picUrl;
    private String title;
    private String activityTime;
    private String price;
    private int bmNum;

    public int getActivityId() {
        return activityId;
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

    public String getPrice() {
        return price;
    }

    public int getBmNum() {
        return bmNum;
    }
}
