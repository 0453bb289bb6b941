/*
 * Starts the app as the system would, resolving the launcher activity from the package's
 * MAIN/LAUNCHER intent, then checks the guide pager, the skip to main on later starts, the filling
 * of the four main tabs from the stub server and the tab state after the main screen is recreated.
 * launch gives the resolved activity built and visible, while fragment, shown and count let the
 * waits poll the main screen's fragments and lists until loading ends.
 */
package cn.britenor.wbw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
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

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 1 and the start: the launcher leads through the guide, on the first start only, to the main screen, whose four tabs fill. */
public class LauncherTest extends AppTest {

    @SuppressWarnings("unchecked")
    private Activity launch() throws Exception {
        // Limiting the intent to the app's package makes the resolution return this app's launcher
        // and no other.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        // The resolved name is loaded by reflection, so the test follows whatever activity the
        // manifest marks as the launcher.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        return Robolectric.buildActivity(launcher, intent).setup().visible().get();
    }

    @Test
    public void theLauncherLeadsThroughTheGuideToTheFourTabsFilledFromTheServer() throws Exception {
        login("13800000001", "123456");
        Activity guide = launch();
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        View enter = guide.findViewById(R.id.iv_enter);
        // The enter button stays hidden until the pager reaches index 2, the last guide page.
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        Intent toMain = next(guide);
        assertEquals(MainActivity_.class.getName(), toMain.getComponent().getClassName());
        // The guide finishes as it starts main, and a second launch goes straight to main, so the
        // first start is remembered.
        assertTrue(guide.isFinishing());
        Activity again = launch();
        assertEquals(MainActivity_.class.getName(), next(again).getComponent().getClassName());
        assertTrue(again.isFinishing());

        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, toMain).setup().visible().get();
        final View home = fragment(main, HomeFragment_.class).getView();
        // Home counts as filled once the hot list has rows and the ad view's pager has an adapter.
        waitFor(() -> count(home, R.id.lv_hot) > 0 && ((ADView) home.findViewById(R.id.adView)).getVp().getAdapter() != null);

        main.findViewById(R.id.fl_search).performClick();
        // A tab's fragment exists only after its first tap, so each wait checks for the fragment
        // before reading its list.
        waitFor(() -> fragment(main, ActivityFragment_.class) != null
                && count(fragment(main, ActivityFragment_.class).getView(), R.id.lv_nearby_activity) > 0);

        main.findViewById(R.id.fl_discover).performClick();
        waitFor(() -> fragment(main, WebsiteFragment_.class) != null
                && count(fragment(main, WebsiteFragment_.class).getView(), R.id.lv_website) > 0);

        main.findViewById(R.id.fl_mine).performClick();
        waitFor(() -> fragment(main, MineFragment_.class) != null && fragment(main, MineFragment_.class).getView() != null);
        // The mine tab shows the logged-in user's name as the server gave it.
        assertTrue(shows(fragment(main, MineFragment_.class).getView(), "阿山"));
    }

    @Test
    public void theMainScreenRecreatedShowsOneTabAtATimeAndTakesTheProfilesAnswer() throws Exception {
        login("13800000001", "123456");
        // The controller is kept so that the same screen can be recreated below, as after a
        // configuration change.
        ActivityController<MainActivity_> c = Robolectric.buildActivity(MainActivity_.class).setup().visible();
        c.get().findViewById(R.id.fl_discover).performClick();
        waitFor(() -> fragment(c.get(), WebsiteFragment_.class) != null && !fragment(c.get(), WebsiteFragment_.class).isHidden()
                && shows(fragment(c.get(), WebsiteFragment_.class).getView(), "星光桌游馆"));

        MainActivity_ main = c.recreate().get();
        // After the restore exactly one fragment may be visible, and it is home, not the discover
        // tab shown before.
        waitFor(() -> shown(main).size() == 1);
        assertTrue(shown(main).get(0) instanceof HomeFragment_);
        main.findViewById(R.id.fl_search).performClick();
        waitFor(() -> shown(main).size() == 1 && shown(main).get(0) instanceof ActivityFragment_);
        main.findViewById(R.id.fl_mine).performClick(); // a tab first added after the restore
        waitFor(() -> shown(main).size() == 1 && shown(main).get(0) instanceof MineFragment_);
        fragment(main, MineFragment_.class).getView().findViewById(R.id.iv_head).performClick();
        // Answers the head-image tap with result code 4 and an empty intent; the test passes if
        // handling that result after the restore throws nothing.
        shadowOf(main).receiveResult(next(main), 4, new Intent());
        waitFor(() -> true);
    }

    /**
     * Lists the fragments that are not hidden; the tests use its size to check that tabs replace
     * one another rather than stack.
     */
    private static List<Fragment> shown(MainActivity_ main) {
        List<Fragment> shown = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                shown.add(f);
            }
        }
        return shown;
    }

    @Test
    public void swipingPastTheLastGuidePageLeadsToMain() throws Exception {
        Activity guide = launch();
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        // Jumps to the last page without animation; nothing has been started yet at that point.
        pager.setCurrentItem(2, false);
        assertNull(next(guide));
        pager.beginFakeDrag();
        // A leftward drag past the last page must start main, just as the enter button does.
        pager.fakeDragBy(-200);
        pager.endFakeDrag();
        assertEquals(MainActivity_.class.getName(), next(guide).getComponent().getClassName());
    }

    private static int count(View root, int listId) {
        // Casts straight to ListView; a list with no adapter yet counts as zero, so the waits keep
        // polling.
        ListAdapter adapter = ((ListView) root.findViewById(listId)).getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }
}
