/*
 * Shows the user's collected activities, hosts and net dots in one list and two grids, all filled
 * from a single server request. After the views are injected, initView runs initData, which
 * creates or empties each backing list and binds its adapter before getMyCollects posts the token
 * and stored location. The adapters hold those same lists, so the response is appended in place
 * and the adapters are notified when the request finishes, but only if a successful response
 * carried data. Taps on the "more" links open the full listings, and a tap on an item opens its
 * detail screen with an id in the extras.
 */
package cn.britenor.wbw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.britenor.utils.JSONUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;
import cn.britenor.wbw.adapter.CalendarAdapter;
import cn.britenor.wbw.adapter.HostAdapter;
import cn.britenor.wbw.adapter.NetDotAdapter;
import cn.britenor.wbw.entity.CalendarList;
import cn.britenor.wbw.entity.HostList;
import cn.britenor.wbw.entity.NetDot;
import cn.britenor.wbw.http.HttpRequst;
import cn.britenor.wbw.http.HttpResponHandler;
import cn.britenor.wbw.http.Urls;
import cn.britenor.wbw.result.MyCollectResult;
import cn.britenor.wbw.utils.ParamUtils;
import cn.britenor.wbw.utils.PreferencesUtils;
import cn.britenor.wbw.widget.MyGridView;
import cn.britenor.wbw.widget.MyListView;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.my_collect)
public class MyCollectActivity extends BaseActivity {

    /**
     * Grids for the collected hosts and net dots, filled through hostAdapter and netDotAdapter.
     */
    @ViewById
    MyGridView gv_collect_host,gv_collect_net_dot;
    @ViewById
    MyListView lv_collect_activity;
    /**
     * The adapters are given these lists by reference, and the lists are created once and then
     * only cleared, so each adapter keeps seeing the same object.
     */
    private List<CalendarList> calendarLists;
    private List<HostList> hostList;
    private List<NetDot> netDotList;
    private CalendarAdapter calendarAdapter;
    private HostAdapter hostAdapter;
    private NetDotAdapter netDotAdapter;
    private int page=1;
    /**
     * Set to false when a request starts and to true only when a code-0 response has data;
     * onFinish reads it to decide whether to refresh the adapters.
     */
    private boolean flag=false;

    @AfterViews
    void initView(){
        initData();
    }

    @Click({R.id.ib_back,R.id.tv_more_activity,R.id.tv_more_host,R.id.tv_more_net_dot})
    void onClick(View v){
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_more_activity:
                MoreAcActivity_.intent(this).start();
                break;
            case R.id.tv_more_host:
                MoreHostActivity_.intent(this).start();
                break;
            case R.id.tv_more_net_dot:
                MoreNetDotActivity_.intent(this).start();
                break;
        }
    }

    /**
     * Order matters: the lists and adapters must exist before getMyCollects runs, because its
     * success handler calls addAll on the lists and its finish handler notifies the adapters.
     */
    private void initData(){
        setActivityList();
        setHostList();
        setNetDotList();
        getMyCollects();
    }

    private void getMyCollects(){
        String url = Urls.SERVER_URL + Urls.USER_GET_MYCOLLECTS;
        RequestParams params = ParamUtils.getParams();
        // The token comes from the stored user, and the coordinates are strings saved under the
        // location keys, sent as lng and lat.
        params.put("token", PreferencesUtils.getUser(this).getToken());
        params.put("lng", PreferencesUtils.getString(this, "location_longitude"));
        params.put("lat", PreferencesUtils.getString(this, "location_latitude"));
        HttpRequst.post(this, url, params, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag=false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    MyCollectResult myCollectResult = JSONUtils.getGson().fromJson(responseBody,
                            MyCollectResult.class);
                    // Code 0 is success, 40001 goes to showExit, and any other code shows the
                    // server's message.
                    if (myCollectResult.getCode() == 0) {
                        if (myCollectResult.getData()!=null){
                            flag=true;
                            // The results are appended, so the lists hold a single response only
                            // because initData cleared them before the request.
                            calendarLists.addAll(myCollectResult.getData().getActivityList());
                            hostList.addAll(myCollectResult.getData().getUserList());
                            netDotList.addAll(myCollectResult.getData().getShopList());
                        }
                    } else {
                        if (myCollectResult.getCode() == 40001) {
                            showExit();
                        } else {
                            showMessage(myCollectResult.getMsg());
                        }
                    }
                } catch (Exception e) {
                    // Parsing errors, such as a null list passed to addAll, are reported through
                    // printError instead of escaping the callback.
                    printError(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // These null checks pass whenever initData has run, since it creates all three
                // lists first.
                if (flag){
                    if (calendarLists!=null){
                        calendarAdapter.notifyDataSetChanged();
                    }
                    if (hostList!=null){
                        hostAdapter.notifyDataSetChanged();
                    }
                    if (netDotList!=null){
                        netDotAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void setNetDotList(){
        // A list is created on first use and cleared afterwards, so the adapter bound to it stays
        // valid.
        if (netDotList==null){
            netDotList=new ArrayList<>();
        }else {
            netDotList.clear();
        }
        setNetDotAdapter();
    }

    private void setNetDotAdapter(){
        // The adapter is built and attached to the grid only once; later calls just refresh it,
        // because it already holds the same list.
        if (netDotAdapter==null){
            netDotAdapter=new NetDotAdapter(this,R.layout.host_or_net_list_item,netDotList);
            gv_collect_net_dot.setAdapter(netDotAdapter);
        }else {
            netDotAdapter.notifyDataSetChanged();
        }
    }

    private void setHostList(){
        if (hostList==null){
            hostList=new ArrayList<>();
        }else {
            hostList.clear();
        }
        setHostAdapter();
    }

    private void setHostAdapter(){
        if (hostAdapter==null){
            hostAdapter=new HostAdapter(this,R.layout.host_or_net_list_item,hostList);
            gv_collect_host.setAdapter(hostAdapter);
        }else {
            hostAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Follows the same create-or-clear pattern as the other lists, and also resets page to 1 when
     * the list is reused.
     */
    private void setActivityList(){
        if (calendarLists==null){
            calendarLists=new ArrayList<>();
        }else {
            page=1;
            calendarLists.clear();
        }
        setActivityAdapter();
    }

    private void setActivityAdapter(){
        if (calendarAdapter==null){
            calendarAdapter=new CalendarAdapter(this,R.layout.calendar_list_item,calendarLists);
            lv_collect_activity.setAdapter(calendarAdapter);
        }else {
            calendarAdapter.notifyDataSetChanged();
        }
    }

    @ItemClick(R.id.lv_collect_activity)
    void onActivityItemClick(int position){
        Bundle b=new Bundle();
        // The tapped row's activityId is sent to the detail screen under the key activityId.
        b.putInt("activityId",calendarLists.get(position).getActivityId());
        Intent intent= ActivityDetailActivity_.intent(this).get().putExtras(b);
        startActivity(intent);
    }

    @ItemClick(R.id.gv_collect_host)
    void onHostItemClick(int positin){
        Bundle b=new Bundle();
        // Host and net dot taps open the same detail screen; this handler sends pageFlag 2 with
        // targetUid, and the net dot handler sends 3 with shopId.
        b.putInt("pageFlag",2);
        b.putInt("targetUid",hostList.get(positin).getUid());
        Intent intent=DynamicDetailActivity_.intent(this).get().putExtras(b);
        startActivity(intent);
    }

    @ItemClick(R.id.gv_collect_net_dot)
    void onNetItemClick(int position){
        Bundle b=new Bundle();
        b.putInt("pageFlag",3);
        // The shopId of the tapped net dot is read by position from the list the grid adapter
        // displays.
        b.putInt("shopId",netDotList.get(position).getShopId());
        Intent intent=DynamicDetailActivity_.intent(this).get().putExtras(b);
        startActivity(intent);
    }
}
