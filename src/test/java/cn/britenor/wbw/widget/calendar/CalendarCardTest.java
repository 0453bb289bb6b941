/*
 * Checks both calendar cards through a recording listener that keeps the last clicked, changed and
 * updated dates. Each card is laid out at 700 x 600, which gives 7 columns of 100 px cells. tap
 * turns a day of the month into its cell's centre, using the month the card last reported through
 * changeDate. The tests read that month straight after construction, so building a card must
 * report it.
 */
package cn.britenor.wbw.widget.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarCardTest {
    private final Recorder recorder = new Recorder();
    private Activity activity;

    static class Recorder implements ApplyCalendarCard.OnCellClickListener {
        CustomDate clicked, changed, updated;

        @Override
        public void clickDate(CustomDate date) {
            clicked = date;
        }

        @Override
        public void changeDate(CustomDate date) {
            changed = date;
        }

        @Override
        public void updateClickDate(CustomDate date) {
            updated = date;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Taps the cell of the given day of the shown month on a 700 x 600 card (100 px cells). */
    private void tap(View card, int day) {
        // Needs changeDate to have been called already, otherwise shown is null.
        CustomDate shown = recorder.changed;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(shown.year, shown.month - 1, 1);
        // Cells count from the first row's Sunday, and Calendar months are 0-based, hence month -
        // 1. If a month starts on a Wednesday (offset 3), day 15 is cell 3 + 15 - 1 = 17, which is
        // column 3 and row 2. It is tapped at (350, 250).
        int cell = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
        long t = SystemClock.uptimeMillis();
        float x = cell % 7 * 100 + 50, y = cell / 7 * 100 + 50;
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private <V extends View> V layout(V card) {
        card.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        card.layout(0, 0, 700, 600);
        return card;
    }

    @Test
    public void showsThisMonthTapsADayAndSlides() {
        CalendarCard card = layout(new CalendarCard(activity, recorder));
        Calendar now = Calendar.getInstance();
        CustomDate shown = recorder.changed;
        assertEquals(now.get(Calendar.MONTH) + 1, shown.month);
        tap(card, 15);
        assertEquals(new CustomDate(shown.year, shown.month, 15), recorder.clicked);
        card.rightSlide();
        // month % 12 + 1 wraps the month, so 12 becomes 1. Two left slides from there land one
        // month before the start: (1 + 10) % 12 + 1 = 12 when starting from January.
        assertEquals(shown.month % 12 + 1, recorder.changed.month);
        card.leftSlide();
        card.leftSlide();
        assertEquals((shown.month + 10) % 12 + 1, recorder.changed.month);
    }

    @Test
    public void applyCardTapsOnlyItsDates() {
        // This card is built only so that it reports the current month to the shared recorder,
        // which tap then reads for the apply card.
        CustomDate shown = new CalendarCard(activity, recorder).showDate;
        ApplyCalendarCard card = layout(new ApplyCalendarCard(activity, recorder,
                Arrays.asList(new CustomDate(shown.year, shown.month, 10))));
        // Day 12 is not in the card's date list, so tapping it reports no click, while day 10 is
        // in the list.
        tap(card, 12);
        assertNull(recorder.clicked);
        tap(card, 10);
        assertEquals(new CustomDate(shown.year, shown.month, 10), recorder.clicked);
        card.rightSlide();
        assertEquals(shown.month % 12 + 1, recorder.changed.month);
        // After a slide the apply card also reports the new month through updateClickDate, with
        // the same date as changeDate.
        assertEquals(recorder.changed, recorder.updated);
    }
}
