/*
 * One activity row in a list, holding both camelCase fields and a second snake_case set. It has
 * only getters; each field is filled only from an input key of exactly the same name.
 */
package cn.britenor.wbw.entity;

/** The search reply names four fields pic, activity_time, lprice and type_name; SearchResultAdapter reads those. */
public class CalendarList {
    private int activityId;
    private String picUrl;
    private String title;
    private String categoryName;
    private String activityTime;
    private String address;
    private String distance;
    private String price;
    /**
     * pic, activity_time, lprice and type_name come from a separate set of keys, so in any one
     * reply either these or picUrl, activityTime, price and categoryName may be null.
     */
    private String pic;
    private String activity_time;
    private String lprice;
    private String type_name;

    public int getActivityId() {
        return activityId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getPrice() {
        return price;
    }

    public String getPic() {
        return pic;
    }

    public String getActivity_time() {
        return activity_time;
    }

    public String getLprice() {
        return lprice;
    }

    public String getType_name() {
        return type_name;
    }
}
