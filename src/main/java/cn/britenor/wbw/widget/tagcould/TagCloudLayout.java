/*
 * Rebuilds its children from a BaseAdapter whenever the adapter reports a change, then places them
 * in rows that wrap at the available width, with a 10dp gap between tags and between rows. Both
 * passes go through place: onMeasure runs it without layout to get the height, and onLayout runs
 * it to position the children, so both wrap the same way.
 */
package cn.britenor.wbw.widget.tagcould;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.britenor.wbw.utils.ScaleUtils;

/** Lays out its adapter's views left to right, wrapping to a new row when one is full. */
public class TagCloudLayout extends ViewGroup {
    private final int gap;
    private BaseAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public TagCloudLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = ScaleUtils.dip2px(context, 10);
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fill();
    }

    private void fill() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
        setMeasuredDimension(width, resolveSize(place(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l, true);
    }

    /** Walks the children row by row within the width, laying them out if asked; returns the height used. */
    private int place(int width, boolean layout) {
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // A tag wraps only when its row already holds one, so a tag wider than the whole row
            // still gets a row of its own. For example, with width 300, no padding, a 30px gap and
            // tags 120 wide, the second tag ends at 270; the third would end at 420, so it starts
            // a new row.
            if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            x += w + gap;
            rowHeight = Math.max(rowHeight, h);
        }
        // The last row's height is added here, since rows are only added on a wrap. With no
        // children the result is just the vertical padding.
        return y + rowHeight + getPaddingBottom();
    }
}
