/*
 * Narrows CalendarCard so that only dates in clickDateList accept taps and get a green circle; the
 * selected date keeps the base colour. After each slide the listener also learns which month is
 * now shown, so the caller can pass that month's dates back through setClickDateList.
 */
package cn.britenor.wbw.widget.calendar;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** A CalendarCard on which only the dates of clickDateList are marked and can be tapped. */
public class ApplyCalendarCard extends CalendarCard {
    private static final int CLICKABLE = 0xFF66BB6A;
    private List<CustomDate> clickDateList;

    public interface OnCellClickListener extends CalendarCard.OnCellClickListener {
        /** Called with the newly shown month after a slide. */
        void updateClickDate(CustomDate mShowDate);
    }

    public ApplyCalendarCard(Context context, OnCellClickListener listener) {
        this(context, listener, new ArrayList<CustomDate>());
    }

    public ApplyCalendarCard(Context context, OnCellClickListener listener, List<CustomDate> clickDateList) {
        super(context, listener);
        this.clickDateList = clickDateList;
    }

    public void setClickDateList(List<CustomDate> clickDateList) {
        this.clickDateList = clickDateList;
        invalidate();
    }

    @Override
    protected void slide(int delta) {
        // super.slide updates showDate before the listener is told. The cast holds because both
        // constructors accept only this subtype of listener.
        super.slide(delta);
        ((OnCellClickListener) listener).updateClickDate(showDate);
    }

    @Override
    protected boolean canClick(CustomDate date) {
        // Matches through CustomDate.equals, so a date counts when year, month and day agree,
        // whatever the object.
        return clickDateList.contains(date);
    }

    @Override
    protected int markColor(CustomDate date) {
        return canClick(date) && !date.equals(selected) ? CLICKABLE : super.markColor(date);
    }
}
