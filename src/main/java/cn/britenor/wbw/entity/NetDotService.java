/*
 * One product a shop offers, with its current price, earlier price and number sold; read-only
 * here.
 */
package cn.britenor.wbw.entity;

public class NetDotService {
    private int productId;
    private String productName;
    private String picUrl;
    /**
     * Boxed, so an absent price stays null instead of 0 and needs a null check before arithmetic.
     */
    private Float price;
    private Float oldPrice;
    private int saleCount;

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public Float getPrice() {
        return price;
    }

    public Float getOldPrice() {
        return oldPrice;
    }

    public int getSaleCount() {
        return saleCount;
    }
}
