package cn.britenor.wbw.widget.pulltozoom;

import android.content.Context;
import android.util.AttributeSet;

/** The pullzoomview library's scroll view, under the name the layouts use. */
public class PullToZoomScrollViewEx extends com.ecloud.pulltozoomview.PullToZoomScrollViewEx {

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
