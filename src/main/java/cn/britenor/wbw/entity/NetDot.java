/*
 * Holds a shop's id, logo URL and name for reading; no member of the class assigns these fields.
 */
package cn.britenor.wbw.entity;

public class NetDot {
    private int shopId;
    private String logoUrl;
    private String name;

    public int getShopId() {
        return shopId;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }
}
