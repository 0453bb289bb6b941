/*
 * Pairs an order id string with its payable fee; the fee is a Float that stays null until set.
 */
package cn.britenor.wbw.entity;

public class PayId {
    private String orderid;
    private Float payableFee;

    public Float getPayableFee() {
        return payableFee;
    }

    public void setPayableFee(Float payableFee) {
        this.payableFee = payableFee;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
