/*
 * Reports on every scroll change, after the superclass has handled it, whether the view can no
 * longer scroll down; true means the bottom is reached. Only one listener is kept, a later setter
 * call replaces it, and with none set, scrolls go unreported.
 */
package cn.britenor.wbw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that tells its listener, on each scroll, whether it has reached the bottom. */
public class MyScrollView extends ScrollView {
    private OnScrollToBottomListener listener;

    public interface OnScrollToBottomListener {
        void onScrollBottomListener(boolean isBottom);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollBottomListener(!canScrollVertically(1));
        }
    }
}
