/*
 * Data for one product's detail page: its name, picture, price and sales, the selling shop's id,
 * name, phone, address and coordinates, and buyers' avatars as PlayerHeadL entries. Everything is
 * read-only here.
 */
package cn.britenor.wbw.entity;

import java.util.List;

public class ServiceDeatail {
    private int productId;
    private String productName;
    private String picUrl;
    private float price;
    private int saleCount;
    private String phone;
    private String address;
    /**
     * Boxed, so an unknown coordinate is null rather than 0 and must be checked before unboxing.
     */
    private Double lat;
    private Double lng;
    private int shopId;
    private String shopName;
    private List<PlayerHeadL> playerPics;

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public float getPrice() {
        return price;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public List<PlayerHeadL> getPlayerPics() {
        return playerPics;
    }
}
