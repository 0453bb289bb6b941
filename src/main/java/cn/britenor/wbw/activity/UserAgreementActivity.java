/*
 * Fetches the user agreement with the stored user's token and renders its HTML in a WebView; the
 * back button finishes the screen. onStart clears flag, and onSuccess sets it and keeps the
 * agreement only on code 0 with data. onFinish then either loads the contents or shows a
 * load-failure message.
 */
package cn.britenor.wbw.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.britenor.utils.JSONUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;
import cn.britenor.wbw.entity.Agreement;
import cn.britenor.wbw.http.HttpRequst;
import cn.britenor.wbw.http.HttpResponHandler;
import cn.britenor.wbw.http.Urls;
import cn.britenor.wbw.result.AgreementResult;
import cn.britenor.wbw.utils.ParamUtils;
import cn.britenor.wbw.utils.PreferencesUtils;

import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_user_agreement)
public class UserAgreementActivity extends BaseActivity {

    @ViewById
    WebView wv_agreement;

    /**
     * Read in onFinish only when flag is true, and flag is set together with this field.
     */
    private Agreement agreement;
    private boolean flag = false;

    @AfterViews
    void init() {

        getAgreement();
    }

    @Click(R.id.ib_back)
    void click(){
        finish();
    }

    private void getAgreement() {
        String url = Urls.SERVER_URL + Urls.USER_GET_AGREEMENT;
        RequestParams rp = ParamUtils.getParams();
        // getToken is called on the stored user, so a missing user fails before the request is
        // sent.
        rp.put("token", PreferencesUtils.getUser(this).getToken());
        HttpRequst.post(this, url, rp, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseBody) {
                try {
                    AgreementResult result = JSONUtils.getGson().fromJson(responseBody,
                            AgreementResult.class);
                    if (result.getCode() == 0) {
                        if (result.getData() != null) {
                            flag = true;
                            agreement = result.getData();
                        }
                    } else if (result.getCode() == 40001) {
                        showExit();
                    } else {
                        showMessage(result.getMsg());
                    }
                } catch (Exception e) {
                    // A parse error is reported and flag stays false, so onFinish shows the
                    // failure message.
                    printError(e);
                }
            }

            // Nothing is done here; flag keeps the false value set in onStart, and that is what
            // onFinish checks.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable error) {
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (flag) {
                    // The HTML is loaded as a string with no base URL, declared as UTF-8 in both
                    // the mime type and the encoding argument.
                    wv_agreement.getSettings().setDefaultTextEncodingName("UTF-8");
                    wv_agreement.loadDataWithBaseURL(null, agreement.getContents(),
                            "text/html; charset=UTF-8", "UTF-8", null);
                    // A color of 0 has zero alpha, so the WebView background is transparent;
                    // software rendering goes with it.
                    wv_agreement.setBackgroundColor(0); // 设置背景色
                    wv_agreement.setLayerType(WebView.LAYER_TYPE_SOFTWARE,null);
                    wv_agreement.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    wv_agreement.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                    // Returning true consumes long presses, so the WebView's default long-press
                    // handling does not start.
                    wv_agreement.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return true;
                        }
                    });
                    // JavaScript is enabled only after the load call has been issued.
                    wv_agreement.getSettings().setJavaScriptEnabled(true);
                } else {
                    // Any outcome without a code-0 response carrying data ends here with the "load
                    // failed" message.
                    showMessage("加载失败");
                }
            }
        });
    }
}
