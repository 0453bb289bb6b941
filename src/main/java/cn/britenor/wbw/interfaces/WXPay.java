/*
 * Lets an implementer learn how a payment attempt ended; a failure passes an integer error code.
 */
package cn.britenor.wbw.interfaces;

public interface WXPay {
    /**
     * 支付成功
     */
    void wxPayOk();

    /**
     * 支付失败
     */
    void wxPayError(int errCode);
}
