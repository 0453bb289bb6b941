/*
 * One row of an order list: its id, kind, state, title, picture, payable fee, amount and payment
 * prepay id.
 */
package cn.britenor.wbw.entity;

/** state 0 unpaid, 1 paid, 2 done; type 1 activity, 2 product. */
public class Order {
    private String orderid;
    private int type;
    private int state;
    private String title;
    private String picUrl;
    private float payableFee;
    private int amount;
    private String prepayId;

    public String getOrderid() {
        return orderid;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    /**
     * State is the only field with a setter, so a screen can change an order's state in place
     * while every other value stays as filled.
     */
    public void setState(int state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public float getPayableFee() {
        return payableFee;
    }

    public int getAmount() {
        return amount;
    }

    public String getPrepayId() {
        return prepayId;
    }
}
