/*
 * Lets the user pick at least three activity types from a tag cloud. On layout it fetches the
 * types into a list shared with the adapter, and taps come back through setChooseState to toggle
 * each item's choose flag. The continue button joins the chosen ids and posts them. On success,
 * type 0 opens the main screen and records the type preference; any other type returns result code
 * 2 to the caller. Both requests share flag: onStart clears it, onSuccess sets it only on code 0,
 * and onFinish acts only when it is set.
 */
package cn.britenor.wbw.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.britenor.result.base.BaseResult;
import cn.britenor.utils.JSONUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;
import cn.britenor.wbw.adapter.TypeChooseAdapter;
import cn.britenor.wbw.entity.TypeChoose;
import cn.britenor.wbw.http.HttpRequst;
import cn.britenor.wbw.http.HttpResponHandler;
import cn.britenor.wbw.http.Urls;
import cn.britenor.wbw.result.TypeChooseResult;
import cn.britenor.wbw.utils.ParamUtils;
import cn.britenor.wbw.utils.PreferencesUtils;
import cn.britenor.wbw.widget.tagcould.TagCloudLayout;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.type_choose_activity)
public class TypeChooseActivity extends BaseActivity implements TypeChooseAdapter.Option {

    @ViewById
    TagCloudLayout tcl_container;
    @ViewById
    ScrollView sc_view;

    /**
     * Set true only by a code-0 response of the request in progress and read in that request's
     * onFinish.
     */
    private boolean flag = false;
    /**
     * The adapter is built on this same list, so addAll and the toggles show after
     * notifyDataSetChanged.
     */
    private List<TypeChoose> typeChooseList;
    private TypeChooseAdapter typeChooseAdapter;

    @Extra
    int type = 0; // 0 进入首页  其他 返回结果

    /**
     * The comma-separated ids built by the continue button and sent by setHobbyActivityType.
     */
    private String typeIds;
    private List<String> stringList;
    private Map<String,Integer> map ;

    @AfterViews
    void initView(){
        stringList = new ArrayList<String>();
        map = new HashMap<String, Integer>();
        initTagCould();
    }

    @Click(R.id.btn_go_on)
    void onClikc(View view) {
        switch (view.getId()) {
            case R.id.btn_go_on:
                // The list is cleared on each press, so pressing again does not duplicate ids.
                stringList.clear();
                // Before the fetch completes the list is empty, which falls through to the
                // at-least-three message.
                for (TypeChoose type : typeChooseList){
                    if(type.isChoose()){
                        stringList.add(type.getId() + "");
                    }
                }
                if(stringList.size() >= 3){
                    // The brackets are stripped from List.toString. For example, ids 3, 7 and 12
                    // give "[3, 7, 12]" and then "3, 7, 12", keeping a space after each comma.
                    typeIds = stringList.toString().replace("[","");
                    typeIds = typeIds.replace("]","");
                    setHobbyActivityType();
                }else{
                    // Shown when fewer than three types are chosen.
                    showMessage("请选择至少三个类型哦");
                }
                break;
        }
    }

    private void initTagCould() {
        typeChooseList = new ArrayList<TypeChoose>();
        getActivityTypes();
    }

    private void getActivityTypes() {

        String url = Urls.SERVER_URL + Urls.GET_ACTIVITY_TYPES;
        RequestParams rp = ParamUtils.getParams();
        HttpRequst.post(TypeChooseActivity.this, url, rp, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                flag = false;

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseBody) {
                try {
                    TypeChooseResult result = JSONUtils.getGson().fromJson(responseBody, TypeChooseResult.class);
                    // Only code 0 with non-null data sets flag and appends the types; other
                    // outcomes leave the cloud unbuilt.
                    if (result.getCode() == 0) {
                        if (result.getData() != null) {
                            flag = true;
                            typeChooseList.addAll(result.getData());
                        }
                    }else if(result.getCode() == 40001){
                        showExit();
                    }else{
                        showMessage(result.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable error) {
                printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The adapter is built here, after the handler completes, and only when the fetch
                // delivered data.
                if(flag){
                    setTypeChooseAdapter();
                }
            }
        });
    }

    /**
     * 保存选择的活动类型
     */
    private void setHobbyActivityType() {

        String url = Urls.SERVER_URL + Urls.SET_HOBBY_ACTIVITY_TYPES;
        RequestParams rp = ParamUtils.getParams();
        rp.put("token", PreferencesUtils.getUser(TypeChooseActivity.this).getToken());
        rp.put("typeIds", typeIds);
        HttpRequst.post(TypeChooseActivity.this, url, rp, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                flag = false;

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseBody) {
                try {
                    BaseResult result = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (result.getCode() == 0) {
                        flag = true;
                    }else if(result.getCode() == 40001){
                        showExit();
                    }else{
                        showMessage(result.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable error) {
                printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if(flag){
                    // Type 0 starts the main screen and sets the type preference. Otherwise an
                    // empty intent is returned with result code 2. Both paths then finish this
                    // screen.
                    if(type == 0){
                        MainActivity_.intent(TypeChooseActivity.this).start();
                        PreferencesUtils.setType(TypeChooseActivity.this,true);
                    }else{
                        Intent intent = new Intent();
                        TypeChooseActivity.this.setResult(2, intent);
                    }
                    finish();
                }
            }
        });
    }

    /**
     * The first call binds the adapter to the shared list, with this activity as its Option; later
     * calls only notify. If the cloud is shorter than the scroll view's first child, its height
     * becomes twice that child's height, placed below iv_line with the twenty_padding top margin.
     * For example, a child of 800px and a cloud of 600px gives the cloud 1600px.
     */
    private void setTypeChooseAdapter() {
        if(typeChooseAdapter == null){
            typeChooseAdapter = new TypeChooseAdapter(this, R.layout.type_choose_item, typeChooseList,this);
            tcl_container.setAdapter(typeChooseAdapter);
        }else{
            typeChooseAdapter.notifyDataSetChanged();
        }
        if(tcl_container.getHeight() < sc_view.getChildAt(0).getHeight()){
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    sc_view.getChildAt(0).getHeight() * 2);
            params1.addRule(RelativeLayout.BELOW, R.id.iv_line);
            params1.topMargin = (int) getResources().getDimension(
                    R.dimen.twenty_padding);
            tcl_container.setLayoutParams(params1);
        }
    }

    /**
     * Flips the choose flag of the tapped item. When an adapter exists, it redraws the items and
     * reapplies the layout params at the cloud's current height, which asks for a new layout pass.
     */
    @Override
    public void setChooseState(TextView tv,int position) {
        if(typeChooseList.get(position).isChoose()){
            typeChooseList.get(position).setChoose(false);
        }else{
            typeChooseList.get(position).setChoose(true);
        }
        if(typeChooseAdapter != null){
            typeChooseAdapter.notifyDataSetChanged();
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    tcl_container.getHeight());
            params1.addRule(RelativeLayout.BELOW, R.id.iv_line);
            params1.topMargin = (int) getResources().getDimension(
                    R.dimen.twenty_padding);
            tcl_container.setLayoutParams(params1);
        }

    }
}
