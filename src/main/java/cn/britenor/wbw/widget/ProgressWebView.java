/*
 * Puts a horizontal ProgressBar, 3dp high and full width, at the WebView's top-left corner, and
 * installs a WebChromeClient that copies each page-load progress value into it. The bar hides at
 * 100 and shows again for any lower value.
 */
package cn.britenor.wbw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import cn.britenor.wbw.utils.ScaleUtils;

/** A WebView with a thin progress bar along its top edge while a page loads. */
public class ProgressWebView extends WebView {

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(progressBar, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScaleUtils.dip2px(context, 3), 0, 0));
        // Another setWebChromeClient call on this view replaces this client, and the bar then
        // stops updating.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress == 100 ? GONE : VISIBLE);
            }
        });
    }
}
