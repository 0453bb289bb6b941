/*
 * Describes one shop in full: its text details, coordinates and collected flag, its picture URLs,
 * and the products it offers as NetDotService rows. Every field is read-only in this class.
 */
package cn.britenor.wbw.entity;

import java.util.List;

/** isCollect is 0 or 1. */
public class NetDotDetail {
    private int shopId;
    private String shopName;
    private String descriptions;
    private String address;
    private String phone;
    /**
     * Boxed Double, so a missing coordinate stays null; unboxing it into a double would throw.
     */
    private Double lat;
    private Double lng;
    private int isCollect;
    private List<String> picList;
    /**
     * Each entry is a NetDotService row for one product of this shop.
     */
    private List<NetDotService> productList;

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public List<String> getPicList() {
        return picList;
    }

    public List<NetDotService> getProductList() {
        return productList;
    }
}
