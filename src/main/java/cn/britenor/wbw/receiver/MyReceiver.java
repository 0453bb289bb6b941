/*
 * Acts as a broadcast receiver that only logs incoming JPush intents. The text of custom messages
 * is logged, the arrival and opening of notifications are logged as events, and any other action
 * is logged as unhandled. Registration-ID broadcasts are skipped silently.
 */
package cn.britenor.wbw.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import cn.britenor.utils.LogUtils;

public class MyReceiver extends BroadcastReceiver {



    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        LogUtils.d("onReceive - " + intent.getAction());

        // The registration-ID action is excluded before the branch, so it does not fall through
        // and get logged as unhandled.
        if(!JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())){
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LogUtils.d("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LogUtils.d("收到了通知");
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogUtils.d("用户点击打开了通知");
        } else {
            LogUtils.d("Unhandled intent - " + intent.getAction());
        }
        }
    }

}
