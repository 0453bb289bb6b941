package cn.britenor.wbw.broadcase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import cn.britenor.utils.JSONUtils;
import cn.britenor.utils.LogUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.ActivityDetailActivity_;
import cn.britenor.wbw.activity.ServiceDetailActivity_;
import cn.britenor.wbw.entity.Message;

/**
 * JPush broadcast receiver
 * Shows custom messages as notifications
 */
public class PushReceiver extends BroadcastReceiver {

    /**
     * Each notification gets the next id, so new messages stack instead of replacing earlier ones.
     * The counter is static and starts again at 0 when the process restarts.
     */
    private static int num=0;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        LogUtils.d("onReceive - " + intent.getAction());

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LogUtils.d("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            //消息抬头
            String title = context.getString(R.string.app_name);
            //消息内容
            String messgae = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            //通过Bundle获取自定义消息内容
            String extraJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // The extras JSON is mapped to Message, or to null when it does not map. Its id is
            // logged, and show() uses it as the PendingIntent request code.
            Message extraMessage = JSONUtils.json2Object(extraJson, Message.class);
            LogUtils.d("extraMessage:"+(extraMessage == null ? null : extraMessage.getId()));

            show(context, title, messgae, extraMessage);
            // 自定义消息不会展示在通知栏，完全要开发者写代码去处理
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LogUtils.d("收到了通知");
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogUtils.d("用户点击打开了通知");

        } else {
            LogUtils.d("Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Builds the notification and picks the target screen from msgType. Type 1 opens service
     * detail with "productId", type 2 opens activity detail with "activityId"; any other type, or
     * no message, sets no target activity, and the notification then opens nothing.
     */
    public void show(Context context, String title, String messgae, Message extraMessage) {// 定义一个Notification
        //生成系统的通知消息的管理器
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        //通过消息类型进行跳转
        Bundle bundlePush = new Bundle();// 为创建的消息绑定数据包
        Intent intentPush = null;

        if(extraMessage != null){
            switch (extraMessage.getMsgType()) {
                case 1:
                    bundlePush.putInt("productId", extraMessage.getParamId());
                    intentPush = ServiceDetailActivity_.intent(context).get().putExtras(bundlePush);
                    break;
                case 2:
                    bundlePush.putInt("activityId", extraMessage.getParamId());
                    intentPush = ActivityDetailActivity_.intent(context).get().putExtras(bundlePush);
                    break;
            }
        }
        // Using the message id as the request code keeps pending intents for different messages
        // apart. FLAG_ONE_SHOT lets each one fire only once.
        PendingIntent pi = intentPush == null ? null : PendingIntent.getActivity(context, extraMessage.getId(),
                intentPush, PendingIntent.FLAG_ONE_SHOT);
        Notification notification = new Notification.Builder(context).setSmallIcon(R.mipmap.logo).setTicker(messgae)
                .setWhen(System.currentTimeMillis()).setContentTitle(title).setContentText(messgae).setContentIntent(pi).build();

        // Auto-cancel removes the notification once it is tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;//点击清除按钮或点击通知后才清除
        //设置通知用户的方式  3:Sound + Vibrate
        notification.defaults = Notification.DEFAULT_SOUND;
        // Adding the defaults works only because the two are distinct bits, each added once. The
        // result is the same as OR-ing them.
        notification.defaults += Notification.DEFAULT_VIBRATE;

        // 用notificationManager的notify方法通知用户生成标题栏消息通知
        notificationManager.notify(num++, notification);

    }

}
