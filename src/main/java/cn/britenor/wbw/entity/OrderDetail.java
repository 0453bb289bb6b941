/*
 * Holds the full record of one order. This covers the activity or product it is for, its state,
 * payment type and price, and the buyer's nickname and mobile. It also holds the creation and
 * expiry times and the number of people. Only getters exist, so every value comes from whatever
 * fills the object.
 */
package cn.britenor.wbw.entity;

/** payType is null until chosen (1 Alipay, 2 WeChat). */
public class OrderDetail {
    private String orderId;
    /**
     * Both activityId and productId are held. This class does not decide which one applies.
     */
    private int activityId;
    private int productId;
    private String activityTitle;
    private String productName;
    private int state;
    private Integer payType;
    private float price;
    private String prepayId;
    private String nickname;
    private String mobile;
    private String createTime;
    private String expiryDate;
    /**
     * Plain int, so an absent count reads as 0.
     */
    private int peopleNum;

    public String getOrderId() {
        return orderId;
    }

    public int getActivityId() {
        return activityId;
    }

    public int getProductId() {
        return productId;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public String getProductName() {
        return productName;
    }

    public int getState() {
        return state;
    }

    public Integer getPayType() {
        return payType;
    }

    public float getPrice() {
        return price;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public int getPeopleNum() {
        return peopleNum;
    }
}
