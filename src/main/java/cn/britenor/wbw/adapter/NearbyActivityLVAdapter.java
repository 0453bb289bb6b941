/*
 * Binds CalendarList entries to activity rows. Each row shows a picture, title, category, date,
 * address, distance and price. Rows are recycled through a ViewHolder kept in the tag. Each bind
 * sizes the picture with ScaleUtils.getCalendar for the hosting Activity, loads it through
 * ImageUtil.setImage, and writes every text field again so a reused row shows only the current
 * item.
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

public class NearbyActivityLVAdapter extends ArrayAdapter<CalendarList> {
	private LayoutInflater mInflater;
	private int itemLayout;

	public NearbyActivityLVAdapter(Context context, int textViewResourceId,
                                   List<CalendarList> objects) {
		super(context, textViewResourceId, objects);
		itemLayout = textViewResourceId;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CalendarList item = getItem(position);
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(itemLayout, null);
			viewHolder = new ViewHolder(convertView);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ViewGroup.LayoutParams lp = viewHolder.iv_pic.getLayoutParams();
		// The picture's LayoutParams go through ScaleUtils.getCalendar and are then set back so
		// the adjusted size is applied. The cast requires an Activity context.
		ScaleUtils.getCalendar((Activity) getContext(), lp);
		viewHolder.iv_pic.setLayoutParams(lp);
		// The picture URL string is passed directly to ImageUtil.setImage, which takes the view
		// and the URL.
		ImageUtil.setImage(viewHolder.iv_pic, item.getPicUrl());
		viewHolder.tv_activity_name.setText(item.getTitle());
		viewHolder.tv_exhibition.setText(item.getCategoryName());
		// Date, site and distance are each built by concatenating a label from string resources
		// with the item's raw value. The label is localized and the value is appended without
		// formatting.
		viewHolder.tv_activity_date.setText(getContext().getString(R.string.h_date_text) + item.getActivityTime());
		viewHolder.tv_site.setText(getContext().getString(R.string.h_site_text) + item.getAddress());
		viewHolder.tv_distance.setText(getContext().getString(R.string.h_distance_text) + item.getDistance());
		viewHolder.tv_activity_price.setText(item.getPrice());
		viewHolder.tv_sign_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		return convertView;
	}

	/**
	 * A non-static inner class, so each holder keeps a reference to its adapter. Its constructor
	 * resolves all eight views once per inflated row.
	 */
	class ViewHolder {
		SimpleDraweeView iv_pic;
		TextView tv_activity_name;
		TextView tv_exhibition;
		TextView tv_sign_name;
		TextView tv_activity_date;
		TextView tv_site;
		TextView tv_distance;
		TextView tv_activity_price;


		public ViewHolder(View view) {
			iv_pic = (SimpleDraweeView) view
					.findViewById(R.id.iv_pic);
			tv_activity_name = (TextView) view
					.findViewById(R.id.tv_activity_name);
			tv_exhibition = (TextView) view
					.findViewById(R.id.tv_exhibition);
			tv_sign_name = (TextView) view
					.findViewById(R.id.tv_sign_name);
			tv_activity_date = (TextView) view
					.findViewById(R.id.tv_activity_date);
			tv_site = (TextView) view
					.findViewById(R.id.tv_site);
			tv_distance = (TextView) view
					.findViewById(R.id.tv_distance);
			tv_activity_price = (TextView) view
					.findViewById(R.id.tv_activity_price);


		}
	}

}
