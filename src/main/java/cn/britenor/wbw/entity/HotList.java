package cn.britenor.wbw.entity;

/** A hot activity; price is a display label. */
public class HotList {
    private int activityId;
    private String picUrl;
    private String title;
    private String activityTime;
    private String price;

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
}
