/*
 * Builds the quoted key=value order string, runs the blocking PayTask on a new thread, and sends
 * the raw answer back through the given Handler, ready for PayResult to parse.
 */
package cn.britenor.wbw.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * Alipay: builds the order string and pays it off the UI thread; the handler gets what=1 with the raw result.
 */
public class PayUtil {

    public static final int SDK_PAY_FLAG = 1;

    public static void pay(final Activity activity, final Handler handler, String orderId, String subject,
                           String body, String price, String notifyUrl) {
        final String orderInfo = "out_trade_no=\"" + orderId + "\"&subject=\"" + subject + "\"&body=\"" + body
                + "\"&total_fee=\"" + price + "\"&notify_url=\"" + notifyUrl
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
        // PayTask.pay blocks while the payment screen runs, so it must stay off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(orderInfo);
                Message msg = new Message();
                // Tagging the message lets the handler tell this message apart from its other
                // messages. obj then carries the raw string, which may be null.
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The handler runs this message on its own looper's thread, so the caller picks
                // where the result is handled.
                handler.sendMessage(msg);
            }
        }).start();
    }
}
