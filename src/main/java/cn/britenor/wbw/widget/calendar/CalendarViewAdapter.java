/*
 * Presents 1000 pages to a ViewPager but backs them with a small array of views: page n uses view
 * n modulo the array length. A view is detached from any earlier parent before it is added again,
 * and destroyItem leaves pages in place, so the same few views move between positions.
 */
package cn.britenor.wbw.widget.calendar;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** Pages for a ViewPager that starts near the middle of its range, reusing the given views in turn. */
public class CalendarViewAdapter<V extends View> extends PagerAdapter {
    private final V[] views;

    public CalendarViewAdapter(V[] views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return 1000;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 views, for example, pages 499 and 502 both get views[1].
        V view = views[position % views.length];
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    public V[] getAllItems() {
        return views;
    }
}
