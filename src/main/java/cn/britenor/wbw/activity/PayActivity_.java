package cn.britenor.wbw.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.britenor.wbw.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PayActivity_
    extends PayActivity
    implements HasViews, OnViewChangedListener
{

    public static final String ACTIVITY_DATE_EXTRA = "activityDate";
    public static final String ACTIVITY_DATE_SHOW_EXTRA = "activityDateShow";
    public static final String ACTIVITY_ID_EXTRA = "activityId";
    public static final String ACTIVITY_MEAL_ID_EXTRA = "activityMealId";
    public static final String AMOUNT_EXTRA = "amount";
    public static final String GOOD_NAME_EXTRA = "goodName";
    public static final String ORDER_TYPE_EXTRA = "orderType";
    public static final String PRICE_EXTRA = "price";
    public static final String PRODUCT_ID_EXTRA = "productId";
    public static final String TIME_EXTRA = "time";
    public static final String TITLE_EXTRA = "title";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.pay);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PayActivity_.IntentBuilder_ intent(Context context) {
        return new PayActivity_.IntentBuilder_(context);
    }

    public static PayActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new PayActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        cb_weix = ((CheckBox) hasViews.findViewById(R.id.cb_weix));
        et_name = ((EditText) hasViews.findViewById(R.id.et_name));
        tv_activity_name = ((TextView) hasViews.findViewById(R.id.tv_activity_name));
        tv_coupon = ((TextView) hasViews.findViewById(R.id.tv_coupon));
        tv_activity_date = ((TextView) hasViews.findViewById(R.id.tv_activity_date));
        cb_coupon = ((CheckBox) hasViews.findViewById(R.id.cb_coupon));
        et_phone_num = ((EditText) hasViews.findViewById(R.id.et_phone_num));
        tv_price = ((TextView) hasViews.findViewById(R.id.tv_price));
        cb_payjewel = ((CheckBox) hasViews.findViewById(R.id.cb_payjewel));
        et_remarks = ((EditText) hasViews.findViewById(R.id.et_remarks));
        {
            View view = hasViews.findViewById(R.id.ib_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PayActivity_.this.onClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.tv_go_pay);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PayActivity_.this.onClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_coupon);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PayActivity_.this.onClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.cb_coupon);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PayActivity_.this.onClick(view);
                    }

                }
                );
            }
        }
        initView();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("activityMealId")) {
                activityMealId = extras_.getInt("activityMealId");
            }
            if (extras_.containsKey("price")) {
                price = ((Float) extras_.getSerializable("price"));
            }
            if (extras_.containsKey("amount")) {
                amount = extras_.getInt("amount");
            }
            if (extras_.containsKey("activityId")) {
                activityId = extras_.getInt("activityId");
            }
            if (extras_.containsKey("time")) {
                time = extras_.getString("time");
            }
            if (extras_.containsKey("title")) {
                title = extras_.getString("title");
            }
            if (extras_.containsKey("orderType")) {
                orderType = extras_.getInt("orderType");
            }
            if (extras_.containsKey("goodName")) {
                goodName = extras_.getString("goodName");
            }
            if (extras_.containsKey("activityDateShow")) {
                activityDateShow = extras_.getString("activityDateShow");
            }
            if (extras_.containsKey("productId")) {
                productId = extras_.getInt("productId");
            }
            if (extras_.containsKey("activityDate")) {
                activityDate = extras_.getString("activityDate");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PayActivity_.IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, PayActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PayActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
        }

        public PayActivity_.IntentBuilder_ activityMealId(int activityMealId) {
            return super.extra("activityMealId", activityMealId);
        }

        public PayActivity_.IntentBuilder_ price(Float price) {
            return super.extra("price", price);
        }

        public PayActivity_.IntentBuilder_ amount(int amount) {
            return super.extra("amount", amount);
        }

        public PayActivity_.IntentBuilder_ activityId(int activityId) {
            return super.extra("activityId", activityId);
        }

        public PayActivity_.IntentBuilder_ time(String time) {
            return super.extra("time", time);
        }

        public PayActivity_.IntentBuilder_ title(String title) {
            return super.extra("title", title);
        }

        public PayActivity_.IntentBuilder_ orderType(int orderType) {
            return super.extra("orderType", orderType);
        }

        public PayActivity_.IntentBuilder_ goodName(String goodName) {
            return super.extra("goodName", goodName);
        }

        public PayActivity_.IntentBuilder_ activityDateShow(String activityDateShow) {
            return super.extra("activityDateShow", activityDateShow);
        }

        public PayActivity_.IntentBuilder_ productId(int productId) {
            return super.extra("productId", productId);
        }

        public PayActivity_.IntentBuilder_ activityDate(String activityDate) {
            return super.extra("activityDate", activityDate);
        }

    }

}
