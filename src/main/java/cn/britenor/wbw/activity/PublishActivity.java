/*
 * Shows the web page at Urls.GET_PUSH_NOTE in a ProgressWebView, with a back button that closes
 * the screen.
 */
package cn.britenor.wbw.activity;

import android.view.View;
import android.webkit.WebSettings;

import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;
import cn.britenor.wbw.http.Urls;
import cn.britenor.wbw.widget.ProgressWebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 发布活动
 * 
 * 
 */
@EActivity(R.layout.publish)
public class PublishActivity extends BaseActivity {

    @ViewById
    ProgressWebView wv_publish;
    
    @AfterViews
    void initView() {
        
        initData();
    }

    @Click({R.id.ib_back})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }
    
    private void initData(){
        // 设置默认TextEncoding
        wv_publish.getSettings().setDefaultTextEncodingName("UTF-8");

        // Pages without a declared charset are decoded as UTF-8, and SINGLE_COLUMN lays the
        // content out to the screen width; both are set before the URL loads.
        WebSettings settings = wv_publish.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_publish.loadUrl(Urls.GET_PUSH_NOTE);
    }
    
}
