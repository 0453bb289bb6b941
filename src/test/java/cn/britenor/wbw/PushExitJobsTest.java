/*
 * Drives the app through push broadcasts and Back key presses and checks what the user would see.
 * The push tests send broadcasts built by push to the app's own package. They poll the shadow
 * notification manager until the notifications appear, then check each one's text, title and
 * content intent. The Back test sends key down/up pairs through back and uses a real sleep,
 * because the exit window is measured on the wall clock.
 */
package cn.britenor.wbw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import cn.britenor.wbw.activity.ActivityDetailActivity_;
import cn.britenor.wbw.activity.MainActivity_;
import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Job 51, a push that becomes a notification, and job 9, leaving the app with Back. */
public class PushExitJobsTest extends AppTest {

    @Test
    public void aPushMessageBecomesANotificationThatOpensTheActivityItNames() throws Exception {
        ShadowNotificationManager nm = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
        // Exactly one notification is expected afterwards, so this opened-action broadcast, which
        // has no extras, must not post one.
        app().sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED));
        app().sendBroadcast(push(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "梧桐山徒步本周末开团")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":7,\"msgType\":2,\"paramId\":1}"));
        waitFor(() -> nm.size() > 0);
        assertEquals(1, nm.size());
        Notification n = nm.getAllNotifications().get(0);
        assertEquals("梧桐山徒步本周末开团", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app().getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Firing the pending intent records the started activity on the application's shadow,
        // where the next line reads it back.
        n.contentIntent.send();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityDetailActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("activityId", 0));
        // The detail screen is built from that same intent alone, so the intent must carry enough
        // to load the named activity.
        Activity detail = Robolectric.buildActivity(ActivityDetailActivity_.class, open).setup().get();
        waitFor(() -> shows(detail.getWindow().getDecorView(), "梧桐山徒步"));
    }

    @Test
    public void aPushWithoutExtrasOrOfAnotherTypeStillBecomesANotificationThatOpensNothing() throws Exception {
        ShadowNotificationManager nm = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
        // One push has no extra JSON and the other has msgType 3, and neither may get a content
        // intent.
        app().sendBroadcast(push(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "欢迎使用"));
        app().sendBroadcast(push(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "系统公告")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":8,\"msgType\":3,\"paramId\":0}"));
        waitFor(() -> nm.size() == 2);
        for (Notification n : nm.getAllNotifications()) {
            assertNull(n.contentIntent);
        }
        // Index 1 is the second broadcast's notification, so the list keeps posting order.
        assertEquals("系统公告", nm.getAllNotifications().get(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** The app reads the wall clock (System.currentTimeMillis), which Robolectric's clock does not move. */
    @Test
    public void backOnceShowsTheExitHintAndTwiceWithinTwoSecondsCloses() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity_.class).setup().visible().get();
        back(main);
        assertEquals(app().getString(R.string.exit_hint), toast());
        assertFalse(main.isFinishing());
        // 2100 ms is past the two-second window, so the next press counts as a first press again
        // and must not finish the activity.
        Thread.sleep(2100);
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    private static Intent push(String action) {
        // The category and the explicit package are both the app's package name, which limits
        // delivery to this app's receivers.
        return new Intent(action).addCategory(app().getPackageName()).setPackage(app().getPackageName());
    }

    private static void back(Activity activity) {
        // The press is sent as a down event followed by an up event, the pair a real key press
        // produces.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
