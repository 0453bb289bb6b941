package cn.britenor.wbw;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.britenor.wbw.activity.MainActivity_;
import cn.britenor.wbw.fragment.ActivityFragment_;
import cn.britenor.wbw.fragment.HomeFragment_;
import cn.britenor.wbw.fragment.MineFragment_;
import cn.britenor.wbw.fragment.WebsiteFragment_;
import cn.britenor.wbw.widget.ADView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 1 and the start: the launcher leads through the guide, on the first start only, to the main screen, whose four tabs fill. */
public class LauncherTest extends AppTest {

    @SuppressWarnings("unchecked")
    private Activity launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        return Robolectric.buildActivity(launcher, intent).setup().visible().get();
    }

    @Test
    public void theLauncherLeadsThroughTheGuideToTheFourTabsFilledFromTheServer() throws Exception {
        login("13800000001", "123456");
        Activity guide = launch();
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        View enter = guide.findViewById(R.id.iv_enter);
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        Intent toMain = next(guide);
        assertEquals(MainActivity_.class.getName(), toMain.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        Activity again = launch();
        assertEquals(MainActivity_.class.getName(), next(again).getComponent().getClassName());
        assertTrue(again.isFinishing());

        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, toMain).setup().visible().get();
        final View home = fragment(main, HomeFragment_.class).getView();
        waitFor(() -> count(home, R.id.lv_hot) > 0 && ((ADView) home.findViewById(R.id.adView)).getVp().getAdapter() != null);

        main.findViewById(R.id.fl_search).performClick();
        waitFor(() -> fragment(main, ActivityFragment_.class) != null
                && count(fragment(main, ActivityFragment_.class).getView(), R.id.lv_nearby_activity) > 0);

        main.findViewById(R.id.fl_discover).performClick();
        waitFor(() -> fragment(main, WebsiteFragment_.class) != null
                && count(fragment(main, WebsiteFragment_.class).getView(), R.id.lv_website) > 0);

        main.findViewById(R.id.fl_mine).performClick();
        waitFor(() -> fragment(main, MineFragment_.class) != null && fragment(main, MineFragment_.class).getView() != null);
        assertTrue(shows(fragment(main, MineFragment_.class).getView(), "阿山"));
    }

    @Test
    public void swipingPastTheLastGuidePageLeadsToMain() throws Exception {
        Activity guide = launch();
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        pager.setCurrentItem(2, false);
        assertNull(next(guide));
        pager.beginFakeDrag();
        pager.fakeDragBy(-200);
        pager.endFakeDrag();
        assertEquals(MainActivity_.class.getName(), next(guide).getComponent().getClassName());
    }

    private static int count(View root, int listId) {
        ListAdapter adapter = ((ListView) root.findViewById(listId)).getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }
}
