/*
 * Lets the user pick a province and then a city from lists built from bundled asset JSON. The
 * activity returns an `address` extra through `setResult`, with result code 6 when `isFlag` is set
 * and 1 otherwise, and then finishes. Clicking a province stores its id and name, marks the six
 * names listed in `provinceClick` as direct, and switches to the city step. For other provinces,
 * cities with a matching province id fill `lv_city`, and a city click returns that city's name.
 * For direct names, `getCityAreaLVData` scans the city and district assets and may return the
 * province text at once instead of listing cities.
 */
package cn.britenor.wbw.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.britenor.utils.JSONUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;
import cn.britenor.wbw.adapter.ChooseCityLVAdapter;
import cn.britenor.wbw.adapter.ChooseProvinceLVAdapter;
import cn.britenor.wbw.entity.City;
import cn.britenor.wbw.entity.District;
import cn.britenor.wbw.entity.Province;
import cn.britenor.wbw.utils.ProvincesUtil;

import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.util.EncodingUtils;

@EActivity(R.layout.select_address)
public class SelectAddressActivity extends BaseActivity {

    @ViewById
    ImageButton ib_back;
    @ViewById
    LinearLayout ll_address;
    @ViewById
    TextView tv_province;
    @ViewById
    TextView tv_city;
    @ViewById
    ImageView iv_address;
    @ViewById
    ListView lv_province;
    @ViewById
    ListView lv_city;

    /**
     * Only selects the result code, 6 when true and 1 when false, on every path that returns a
     * result.
     */
    @Extra
    boolean isFlag;

    private List<Province> provinceList = null;
    private ChooseProvinceLVAdapter provinceAdapter = null;
    private List<City> cityList = null;
    private ChooseCityLVAdapter cityAdapter = null;
    /**
     * One row layout is shared by the province and city adapters.
     */
    private int itemLayout = R.layout.select_address_list_item;
    private int chooseProId = -1;
    private int cityId = -1;
    private String cityName = "";
    private int countyId = -1;
    /**
     * Stays -1 until a city click sets it, and is sent as the `cityId` extra on the direct path.
     */
    private int chooseCityId = -1;

    /**
     * Recomputed on every province click and read by both `getCityAreaLVData()` and `cityClick()`.
     */
    private boolean isDirectly = false;
    private int provinceId = -1;
    private String proName = "";

    @AfterViews
    void init() {
        initListView();
        showListView(1);
        getProvinceLVData();
    }


    @Click(R.id.ib_back)
    void click(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    /**
     * Step 1 shows only the province list. Step 2 shows the selection header and the city list.
     * Step 3 shows the header with both lists hidden. Any other value leaves every view unchanged.
     */
    private void showListView(int flag) {
        switch (flag) {
            case 1:// 省
                ll_address.setVisibility(View.GONE);
                iv_address.setVisibility(View.GONE);

                lv_province.setVisibility(View.VISIBLE);
                lv_city.setVisibility(View.GONE);
                break;
            case 2:// 市
                ll_address.setVisibility(View.VISIBLE);
                iv_address.setVisibility(View.VISIBLE);

                lv_province.setVisibility(View.GONE);
                lv_city.setVisibility(View.VISIBLE);
                break;
            case 3:// 区
                ll_address.setVisibility(View.VISIBLE);
                iv_address.setVisibility(View.VISIBLE);

                lv_province.setVisibility(View.GONE);
                lv_city.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Hides both lists; callers then call `showListView` to reveal the one the next step needs.
     */
    private void initLV() {
        lv_province.setVisibility(View.GONE);
        lv_city.setVisibility(View.GONE);
    }

    /**
     * Steps 1 and 4 show only the province label, while steps 2 and 3 also show the city label.
     */
    private void showTextView(int flag) {

        switch (flag) {
            case 1:// 省
                tv_province.setVisibility(View.VISIBLE);
                tv_city.setVisibility(View.GONE);
                break;

            case 2:// 市
                tv_province.setVisibility(View.VISIBLE);
                tv_city.setVisibility(View.VISIBLE);
                break;

            case 3:// 区
                tv_province.setVisibility(View.VISIBLE);
                tv_city.setVisibility(View.VISIBLE);
                break;
            case 4://直辖市
                tv_province.setVisibility(View.VISIBLE);
                tv_city.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 实例化List
     */
    private void initListView() {
        provinceList = new ArrayList<Province>();
        cityList = new ArrayList<City>();
    }

    /**
     * 获取省数据
     */
    private void getProvinceLVData() {
        // `addAll` appends, so this relies on being called once from `init()`; a second call would
        // list every province twice.
        provinceList.addAll(ProvincesUtil.getProvince(this));
        if (provinceAdapter == null) {
            provinceAdapter = new ChooseProvinceLVAdapter(this, itemLayout, provinceList);
            lv_province.setAdapter(provinceAdapter);
        } else {
            provinceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取市数据
     */
    private void getCityAreaLVData() {
        // On the direct path nothing is added to `cityList`, so the city list stays empty.
        if (isDirectly) {
            String json = getFileContext("CityJson.json", this);
            List<City> citylist = JSONUtils.getGson().fromJson(json, new TypeToken<List<City>>() {
            }.getType());
            for (City city : citylist) {
                // For the two special administrative region names, the first city whose name
                // equals the province name returns the province label as the address. The `return`
                // is needed because `finish()` does not stop the loop.
                if (proName.equals("香港特别行政区") || proName.equals("澳门特别行政区")) {
                    if (city.getCityName().equals(proName)) {
                        String address = tv_province.getText().toString();
                        Intent intent = new Intent();
                        intent.putExtra("address", address);
                        setResult(isFlag ? 6 : 1, intent);
                        finish();
                        isDirectly = false;
                        return;
                    }

                } else {
                    // For the four other direct names, every city of the province reparses the
                    // district asset, and each district of that city repeats the same `setResult`
                    // and `finish` with the province label.
                    if (city.getProID() == provinceId) {
                        String jsonarea = getFileContext("DistrictJson.json", this);
                        List<District> districts = JSONUtils.getGson().fromJson(jsonarea, new TypeToken<List<District>>() {
                        }.getType());
                        for (District d : districts) {
                            if (d.getCityID() == city.getCityID()) {
                                String address = tv_province.getText().toString();
                                Intent intent = new Intent();
                                intent.putExtra("address", address);
                                if (isFlag) {
                                    setResult(6, intent);
                                } else {
                                    setResult(1, intent);
                                }
                                finish();
                            }
                        }
                    }
                }
            }
        } else {

            // Non-direct path: keeps only the cities whose province id matches, appending them to
            // `cityList`.
            String json = getFileContext("CityJson.json", this);
            List<City> citylist = JSONUtils.getGson().fromJson(json, new TypeToken<List<City>>() {
            }.getType());
            for (City city : citylist) {
                if (city.getProID() == provinceId) {
                    cityList.add(city);
                }
            }


            if (cityAdapter == null) {
                cityAdapter = new ChooseCityLVAdapter(this, itemLayout, cityList);
                lv_city.setAdapter(cityAdapter);
            } else {
                cityAdapter.notifyDataSetChanged();
            }
        }

    }

    @ItemClick(R.id.lv_province)
    void provinceClick(int position) {
        provinceId = provinceList.get(position).getProID();
        proName = provinceList.get(position).getProName();
        // These six names select the direct path; every other province goes through the city list.
        if (proName.equals("北京市") || proName.equals("上海市") || proName.equals("天津市") || proName.equals("重庆市")
                || proName.equals("澳门特别行政区") || proName.equals("香港特别行政区")) {
            isDirectly = true;
        } else {
            isDirectly = false;
        }
        // The label is set before `getCityAreaLVData()` because the direct path reads it back as
        // the returned address.
        tv_province.setText(proName);
        initLV();
        showTextView(1);
        showListView(2);
        getCityAreaLVData();
    }

    @ItemClick(R.id.lv_city)
    void cityClick(int position) {

        if (isDirectly) {
            // Only the two region names take their city id and name from the clicked row. For the
            // other direct names `chooseCityId` stays -1, and `tv_city` keeps whatever text it
            // had.
            if (proName.equals("澳门特别行政区") || proName.equals("香港特别行政区")) {
                chooseCityId = cityList.get(position).getCityID();
                tv_city.setText(cityList.get(position).getCityName());
            }
            initLV();
            showTextView(2);
            // Builds the address as "province city" and also returns `provinceId`, `cityId` and
            // `isNoCounty`=true.
            String address = tv_province.getText().toString() + " " + tv_city.getText().toString();
            Intent intent = new Intent();
            intent.putExtra("address", address);
            intent.putExtra("provinceId", provinceId);
            intent.putExtra("cityId", chooseCityId);
            intent.putExtra("isNoCounty", true);
            if (isFlag) {
                setResult(6, intent);
            } else {
                setResult(1, intent);
            }

            finish();
        } else {
            // The non-direct result carries only the city name as `address`, with no id extras.
            chooseCityId = cityList.get(position).getCityID();
            tv_city.setText(cityList.get(position).getCityName());
            initLV();
            showTextView(2);
            showListView(3);
            String address = tv_city.getText().toString();
            Intent intent = new Intent();
            intent.putExtra("address", address);
            if (isFlag) {
                setResult(6, intent);
            } else {
                setResult(1, intent);
            }
            finish();
        }
    }

    /**
     * Reads the whole asset in a single `read` of `available()` bytes and decodes it as UTF-8. On
     * any exception the trace is printed and an empty string is returned.
     */
    public static String getFileContext(String name, Context mContext) {
        String res = "";
        try {
            InputStream in = mContext.getResources().getAssets().open(name);
            int length = in.available();
            byte[] b = new byte[length];
            in.read(b);

            in.close();
            res = EncodingUtils.getString(b, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
