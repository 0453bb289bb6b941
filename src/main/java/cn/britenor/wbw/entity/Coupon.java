/*
 * Holds a coupon's serial code, its money amount, and its start and expiry dates kept as strings;
 * no member of the class assigns these fields.
 */
package cn.britenor.wbw.entity;

public class Coupon {
    private String sncode;
    private float money;
    private String startDate;
    private String expireDate;

    public String getSncode() {
        return sncode;
    }

    public float getMoney() {
        return money;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getExpireDate() {
        return expireDate;
    }
}
