package cn.britenor.wbw.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Map;
import java.util.WeakHashMap;

/** One month drawn as 6 weeks of 7 days from Sunday; today is marked, and a tap on a day of the month reports it. */
public class CalendarCard extends View {
    private static final int TEXT = 0xFF333333, OTHER_MONTH = 0xFFCCCCCC, TODAY = 0xFFFFB74D, SELECTED = 0xFFFF6600;
    /** The month last shown by the cards of one pager, which all report to the same listener. */
    private static final Map<OnCellClickListener, CustomDate> SHOWN = new WeakHashMap<>();
    protected final OnCellClickListener listener;
    protected CustomDate showDate;
    protected CustomDate selected;
    private final CustomDate today;
    private final CustomDate[] cells = new CustomDate[42];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int downCell = -1;

    public interface OnCellClickListener {
        void clickDate(CustomDate date);

        void changeDate(CustomDate date);
    }

    public CalendarCard(Context context, OnCellClickListener listener) {
        super(context);
        this.listener = listener;
        Calendar c = Calendar.getInstance();
        today = new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        paint.setTextAlign(Paint.Align.CENTER);
        SHOWN.put(listener, today);
        show(today);
    }

    public void rightSlide() {
        slide(1);
    }

    public void leftSlide() {
        slide(-1);
    }

    /** Shows the month delta months after the one the pager showed last (today if it is that month, else the 1st). */
    protected void slide(int delta) {
        CustomDate last = SHOWN.get(listener);
        int months = last.year * 12 + last.month - 1 + delta;
        int year = months / 12, month = months % 12 + 1;
        CustomDate date = year == today.year && month == today.month ? today : new CustomDate(year, month, 1);
        SHOWN.put(listener, date);
        show(date);
    }

    private void show(CustomDate date) {
        showDate = date;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(date.year, date.month - 1, 1);
        c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        invalidate();
        listener.changeDate(date);
    }

    /** Whether a day of the shown month may be tapped. */
    protected boolean canClick(CustomDate date) {
        return true;
    }

    /** The colour of the circle behind a day of the shown month, or 0 for none. */
    protected int markColor(CustomDate date) {
        return date.equals(selected) ? SELECTED : date.equals(today) ? TODAY : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / 7f, h = getHeight() / 6f;
        paint.setTextSize(Math.min(w, h) * 0.4f);
        for (int i = 0; i < cells.length; i++) {
            CustomDate date = cells[i];
            float x = (i % 7 + 0.5f) * w, y = (i / 7 + 0.5f) * h;
            int mark = date.month == showDate.month ? markColor(date) : 0;
            if (mark != 0) {
                paint.setColor(mark);
                canvas.drawCircle(x, y, Math.min(w, h) * 0.4f, paint);
            }
            paint.setColor(date.month != showDate.month ? OTHER_MONTH : mark != 0 ? 0xFFFFFFFF : TEXT);
            canvas.drawText(String.valueOf(date.day), x, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int col = (int) (event.getX() * 7 / getWidth()), row = (int) (event.getY() * 6 / getHeight());
        int cell = event.getX() < 0 || event.getY() < 0 || col > 6 || row > 5 ? -1 : row * 7 + col;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downCell = cell;
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && cell >= 0 && cell == downCell
                && cells[cell].month == showDate.month && canClick(cells[cell])) {
            selected = cells[cell];
            invalidate();
            listener.clickDate(selected);
        }
        return true;
    }
}
