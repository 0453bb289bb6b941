/*
 * Checks that MyScrollView tells its listener whether a scroll has reached the bottom. A 2000 px
 * child inside a 400 x 500 view gives a scroll range of 1500, so scrolling to 100 reports false
 * and scrolling to 1500 reports true.
 */
package cn.britenor.wbw.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyScrollViewTest {

    @Test
    public void reportsTheBottom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyScrollView scrollView = new MyScrollView(activity, null);
        View child = new View(activity);
        child.setMinimumHeight(2000);
        scrollView.addView(child);
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        scrollView.layout(0, 0, 400, 500);
        // A one-element array lets the anonymous listener store the last value it received, and
        // null means it has not been called.
        final Boolean[] bottom = {null};
        scrollView.setOnScrollToBottomLintener(new MyScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener(boolean isBottom) {
                bottom[0] = isBottom;
            }
        });
        scrollView.scrollTo(0, 100);
        assertEquals(false, bottom[0]);
        scrollView.scrollTo(0, 1500);
        assertEquals(true, bottom[0]);
    }
}
