/*
 * Shows a fixed about screen from activity_about; its only behavior is closing itself when the
 * back button is tapped.
 */
package cn.britenor.wbw.activity;

import android.view.View;

import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_about)
public class AboutActivity extends BaseActivity {


    @Click(R.id.ib_back)
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }
}
