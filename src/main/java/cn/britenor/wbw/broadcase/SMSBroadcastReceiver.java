/*
 * Watches incoming SMS broadcasts for a message whose first 【】 bracket pair holds the app's name,
 * and passes the text of its last bracket pair to a listener. The listener sits in a static field,
 * so setting it on any instance affects whichever receiver instance the system creates.
 */
package cn.britenor.wbw.broadcase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import cn.britenor.utils.LogUtils;
import cn.britenor.wbw.R;

public class SMSBroadcastReceiver extends BroadcastReceiver{
    private static MessageListener mMessageListener;
    public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(SMS_RECEIVED_ACTION)) {
            //从intent获取发送短信的数据
            Object[] objs = (Object[]) intent.getExtras().get("pdus");
            for (Object obj : objs) {

                byte[] pdu = (byte[]) obj;
                SmsMessage message = SmsMessage.createFromPdu(pdu);

                //获取短信的发送号码和内容
                message.getDisplayOriginatingAddress();
                String body = message.getDisplayMessageBody();

                //判断短信签名，进行识别校验码
                int from = body.indexOf("【") + 1;
                int to = body.indexOf("】", from);
                // indexOf returns -1 when a bracket is missing, which makes from 0 here; either
                // miss returns at once, so any PDUs left in the loop are not examined.
                if (from == 0 || to == -1) {
                    return;
                }
                String text = body.substring(from, to);
                LogUtils.d(text);
                if (text.equals(context.getString(R.string.app_name))) {

                    // For a body whose first pair holds the app name and which ends in 【1234】,
                    // text becomes 1234; if the body has only one pair, the app name itself is
                    // passed on.
                    from = body.lastIndexOf("【") + 1;
                    to = body.indexOf("】", from);
                    if (to == -1) {
                        return;
                    }
                    text = body.substring(from, to);
                    LogUtils.d(text);

                    if (mMessageListener != null) {
                        mMessageListener.onReceived(text);
                    }

                    // Keeps lower-priority receivers from getting this SMS; this takes effect only
                    // when the broadcast is ordered.
                    abortBroadcast();
                }

            }
        }
    }

    public interface MessageListener {
        public void onReceived(String message);
    }

    public void setOnReceivedMessageListener(MessageListener messageListener) {
        mMessageListener = messageListener;
    }
}
