/*
 * Renders CalendarList items as rows. Each row has a picture sized through ScaleUtils.getCalendar
 * and loaded by ImageUtil, plus the title, category name, price, and the date, site and distance,
 * each preceded by a label from a string resource. Each inflated row keeps a ViewHolder in its
 * tag, and every bind rewrites all fields. Unlike the other list adapters shown, this one does not
 * check the item for null.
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
import cn.britenor.wbw.entity.CalendarList;
import cn.britenor.wbw.utils.ImageUtil;
import cn.britenor.wbw.utils.ScaleUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CalendarAdapter extends ArrayAdapter<CalendarList> {
    private int itemLayout;
    private LayoutInflater mInflater;

    public CalendarAdapter(Context context, int itemLayout, List<CalendarList> list) {
        super(context, itemLayout, list);
        this.itemLayout = itemLayout;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Used below without a null check, so the list must not contain null entries.
        CalendarList calendarList = getItem(position);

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

        //set ImageUtil
        ViewGroup.LayoutParams lp = holder.iv_pic.getLayoutParams();
        // Requires the adapter's context to be an Activity. lp is handed to getCalendar and then
        // reapplied to the view, so any size written into it takes effect.
        ScaleUtils.getCalendar((Activity) getContext(), lp);
        holder.iv_pic.setLayoutParams(lp);
        ImageUtil.setImage(holder.iv_pic, calendarList.getPicUrl());

        //set information
        holder.tv_activity_name.setText(calendarList.getTitle());
        holder.tv_exhibition.setText(calendarList.getCategoryName() );
        // The h_date_text label is placed before the activity time, for example that label
        // followed directly by the time string, with no separator added.
        holder.tv_activity_date.setText(getContext().getString(R.string.h_date_text)+calendarList.getActivityTime());
        holder.tv_site.setText(getContext().getString(R.string.h_site_text) + calendarList.getAddress());
        // getDistance is appended exactly as returned, so any unit or rounding must already be
        // part of that value.
        holder.tv_distance.setText(getContext().getString(R.string.h_distance_text)+calendarList.getDistance());
        holder.tv_activity_price.setText(calendarList.getPrice());

        holder.tv_sign_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView iv_pic;
        TextView tv_activity_name;
        TextView tv_exhibition;
        TextView tv_sign_name;
        TextView tv_activity_date;
        TextView tv_site;
        TextView tv_distance;
        TextView tv_activity_price;

        /**
         * Finds all eight views once per inflated row, and the holder is reused while that row is
         * recycled.
         */
        public ViewHolder(View view) {
            iv_pic = (SimpleDraweeView) view.findViewById(R.id.iv_pic);
            tv_activity_name = (TextView) view.findViewById(R.id.tv_activity_name);
            tv_exhibition = (TextView) view.findViewById(R.id.tv_exhibition);
            tv_sign_name = (TextView) view.findViewById(R.id.tv_sign_name);
            tv_activity_date = (TextView) view.findViewById(R.id.tv_activity_date);
            tv_site = (TextView) view.findViewById(R.id.tv_site);
            tv_distance = (TextView) view.findViewById(R.id.tv_distance);
            tv_activity_price = (TextView) view.findViewById(R.id.tv_activity_price);
        }
    }
}
