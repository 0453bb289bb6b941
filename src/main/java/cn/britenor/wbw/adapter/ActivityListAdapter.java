/*
 * Renders ActivityList items as rows with a picture, the sign-up count, title, time and price.
 * Each inflated row gets a ViewHolder that looks up its views once and is kept in the row's tag.
 * Each bind resizes the picture through ScaleUtils.getHot before ImageUtil loads the item's
 * picture URL.
 */
package cn.britenor.wbw.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.britenor.wbw.R;
import cn.britenor.wbw.entity.ActivityList;
import cn.britenor.wbw.utils.ImageUtil;
import cn.britenor.wbw.utils.ScaleUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ActivityListAdapter extends ArrayAdapter<ActivityList>{
    private int itemLayout;
    private LayoutInflater mInflater;

    public ActivityListAdapter(Context context, int itemLayout, List<ActivityList> list) {
        super(context, itemLayout, list);
        this.itemLayout = itemLayout;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter returns the element stored in the list, so a null element reaches the check
        // below.
        ActivityList activityList = getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayout, null);

            //load view
            holder = new ViewHolder(convertView);

            //set tag
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Null entries are not bound, so their views are left as they were.
        if (activityList != null) {
            //set ImageUtil
            ViewGroup.LayoutParams lp = holder.iv_pic.getLayoutParams();
            // The context must be an Activity or this cast throws. lp is passed to getHot and then
            // set back on the view, so any size written into it takes effect.
            ScaleUtils.getHot((Activity) getContext(), lp);
            holder.iv_pic.setLayoutParams(lp);
            ImageUtil.setImage(holder.iv_pic, activityList.getPicUrl());
            //set information
            String bmNumText = getContext().getString(R.string.h_bm_num_text);
            // The count is joined with the h_bm_num_text string resource. For example, 12 followed
            // by that suffix.
            holder.tv_sign_count.setText(activityList.getBmNum() + bmNumText);
            holder.tv_activity_name.setText(activityList.getTitle());
            holder.tv_activity_date.setText(activityList.getActivityTime());
            holder.tv_activity_price.setText(activityList.getPrice());
        }
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView iv_pic;
        TextView tv_sign_count;
        TextView tv_activity_name;
        TextView tv_activity_date;
        TextView tv_activity_price;

        /**
         * Runs once per newly inflated row, so the view lookups are not repeated when a row is
         * reused.
         */
        public ViewHolder(View view) {
            iv_pic = (SimpleDraweeView) view.findViewById(R.id.iv_pic);
            tv_sign_count = (TextView) view.findViewById(R.id.tv_sign_count);
            tv_activity_name = (TextView) view.findViewById(R.id.tv_activity_name);
            tv_activity_date = (TextView) view.findViewById(R.id.tv_activity_date);
            tv_activity_price = (TextView) view.findViewById(R.id.tv_activity_price);
        }
    }
}
