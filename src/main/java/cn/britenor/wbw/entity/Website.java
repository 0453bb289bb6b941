/*
 * One nearby shop row with its featured product's name, picture, current and old price, and the
 * shop's address and recommendation; read-only here.
 */
package cn.britenor.wbw.entity;

/** A shop with its featured product; distance is a display label. */
public class Website {
    private int shopId;
    private int productId;
    private String shopName;
    private String address;
    private String distance;
    private String recommend;
    private String productName;
    private String picUrl;
    /**
     * Primitive floats, so an absent price reads as 0, unlike the boxed Float prices of
     * NetDotService.
     */
    private float price;
    private float oldPrice;

    public int getShopId() {
        return shopId;
    }

    public int getProductId() {
        return productId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getRecommend() {
        return recommend;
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

    public float getOldPrice() {
        return oldPrice;
    }
}
