/*
 * Binds hot-activity items to list rows: picture, title, time and price label, plus a tap that
 * opens ActivityDetailActivity with the item's activityId. Rows are recycled through a ViewHolder
 * kept in each row's tag. Each bind resizes the picture with ScaleUtils.getHot, which takes the
 * adapter's context cast to Activity. The context must therefore be an Activity, or getView throws
 * ClassCastException.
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
import cn.britenor.wbw.activity.ActivityDetailActivity_;
import cn.britenor.wbw.entity.HotList;
import cn.britenor.wbw.utils.ImageUtil;
import cn.britenor.wbw.utils.ScaleUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/** Rows of hot activities; a tap opens the activity's detail. The context must be an Activity. */
public class HotAdapter extends ArrayAdapter<HotList> {
    private int itemLayout;
    private LayoutInflater mInflater;

    public HotAdapter(Context context, int itemLayout, List<HotList> list) {
        super(context, itemLayout, list);
        this.itemLayout = itemLayout;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // final so that the click listener below can capture the item that this row shows.
        final HotList hotList = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The picture size is set again on every bind, so recycled rows get the same size as new
        // ones.
        ViewGroup.LayoutParams lp = holder.iv_pic.getLayoutParams();
        ScaleUtils.getHot((Activity) getContext(), lp);
        holder.iv_pic.setLayoutParams(lp);
        // Loaded through ImageUtil.setImage with the view as the first argument, not through the
        // imageutils ImageUtils class.
        ImageUtil.setImage(holder.iv_pic, hotList.getPicUrl());
        holder.tv_activity_name.setText(hotList.getTitle());
        holder.tv_activity_date.setText(hotList.getActivityTime());
        // getPrice is already a display label, so it is shown as given.
        holder.tv_activity_price.setText(hotList.getPrice());
        // A new listener replaces the old one on each bind, so a recycled row opens the item it
        // shows now, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets the activity's id as the "activityId" extra.
                ActivityDetailActivity_.intent(getContext()).extra("activityId", hotList.getActivityId()).start();
            }
        });
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView iv_pic;
        TextView tv_activity_name;
        TextView tv_activity_date;
        TextView tv_activity_price;

        public ViewHolder(View view) {
            iv_pic = (SimpleDraweeView) view.findViewById(R.id.iv_pic);
            tv_activity_name = (TextView) view.findViewById(R.id.tv_activity_name);
            tv_activity_date = (TextView) view.findViewById(R.id.tv_activity_date);
            tv_activity_price = (TextView) view.findViewById(R.id.tv_activity_price);
        }
    }
}
