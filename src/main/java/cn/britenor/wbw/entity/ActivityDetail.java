/*
 * Read-only view of one activity's detail: title, picture, price label, time, address and
 * coordinates, counts, publisher and shop, and the applicants' avatars. It has no setters or
 * constructor, so its values must be filled reflectively, as the Gson in JSONUtils does. Numeric
 * fields missing from the input stay 0.
 */
package cn.britenor.wbw.entity;

import java.util.List;

/** price is a display label; userList holds the applicants' avatars. */
public class ActivityDetail {
    private int activityId;
    private String title;
    private String picUrl;
    private String price;
    private String activityTime;
    private String address;
    /**
     * The coordinates are plain doubles, so a missing value reads as 0.0 and cannot be told apart
     * from a real zero.
     */
    private double lat;
    private double lng;
    private int bmNum;
    private int leftDays;
    private int hasCollect;
    private int publisherType;
    private int publisherUid;
    private String publisherName;
    private int shopId;
    private String shopName;
    /**
     * Null when the input has no list; callers must check before iterating.
     */
    private List<PicsEntity> userList;

    public int getActivityId() {
        return activityId;
    }

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getBmNum() {
        return bmNum;
    }

    public int getLeftDays() {
        return leftDays;
    }

    public int getHasCollect() {
        return hasCollect;
    }

    public int getPublisherType() {
        return publisherType;
    }

    public int getPublisherUid() {
        return publisherUid;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public List<PicsEntity> getUserList() {
        return userList;
    }

    /** An applicant's avatar. */
    public static class PicsEntity {
        private String headUrl;

        public String getHeadUrl() {
            return headUrl;
        }
    }
}
