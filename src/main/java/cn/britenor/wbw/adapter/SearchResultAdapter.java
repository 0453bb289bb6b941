/*
 * Binds CalendarList entries to activity rows showing a picture, a name, a type, a date, an
 * address, a distance and a price. Before each bind the picture's size is set through
 * ScaleUtils.getCalendar, and the adapter's context is cast to Activity for that call. Row views
 * are looked up once per inflation and reused by tag.
 */
package cn.britenor.wbw.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.britenor.wbw.R;
import cn.britenor.wbw.entity.CalendarList;
import cn.britenor.wbw.utils.ImageUtil;
import cn.britenor.wbw.utils.ScaleUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class SearchResultAdapter extends ArrayAdapter<CalendarList>
{
	private LayoutInflater mInflater;
	private int itemLayout;

	public SearchResultAdapter(Context context, int itemLayout, List<CalendarList> list)
	{
		super(context, itemLayout, list);
		this.itemLayout = itemLayout;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final CalendarList calendarList = getItem(position);
		ViewHolder holder = null;
		if (convertView == null)
		{
			convertView = mInflater.inflate(itemLayout, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// The picture's existing layout params are passed to ScaleUtils and then set back on the
		// view. The context given to the constructor must be an Activity, or this cast throws.
		ViewGroup.LayoutParams lp = holder.iv_pic.getLayoutParams();
		ScaleUtils.getCalendar((Activity)getContext(),lp);
		holder.iv_pic.setLayoutParams(lp);
		ImageUtil.setImage(holder.iv_pic,calendarList.getPic());
		holder.tv_activity_name.setText(calendarList.getTitle());
		// Date, address and distance each get a label from string resources followed by the raw
		// value.
		holder.tv_activity_date
				.setText(getContext().getString(R.string.h_date_text)
						+ calendarList.getActivity_time());
		holder.tv_site.setText(getContext().getString(R.string.h_site_text)
				+ calendarList.getAddress());
		holder.tv_distance.setText(getContext().getString(
				R.string.h_distance_text)
				+ calendarList.getDistance());
		// Prefixing an empty string turns the price into text, so setText does not treat a number
		// as a resource id.
		holder.tv_activity_price.setText("" + calendarList.getLprice());
		holder.tv_exhibition.setText(calendarList.getType_name());
		// A tap on the sign-up view only shows a short toast that contains the row position.
		holder.tv_sign_name.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                Toast.makeText(getContext(), "报名"+position, Toast.LENGTH_SHORT).show();
			}
		});

		return convertView;
	}

	/**
	 * Inner non-static class holding the row's views, which are found once in the constructor.
	 */
	class ViewHolder
	{
		SimpleDraweeView iv_pic;// 图片
		TextView tv_activity_name;// 活动名称
		TextView tv_exhibition;// 活动类型
		TextView tv_sign_name;// 立即报名
		TextView tv_activity_date;// 活动日期
		TextView tv_site;// 活动地址
		TextView tv_distance;// 距离
		TextView tv_activity_price;// 每人多少元

		public ViewHolder(View view)
		{
			iv_pic = (SimpleDraweeView) view.findViewById(R.id.iv_pic);
			tv_activity_name = (TextView) view
					.findViewById(R.id.tv_activity_name);
			tv_exhibition = (TextView) view.findViewById(R.id.tv_exhibition);
			tv_sign_name = (TextView) view.findViewById(R.id.tv_sign_name);
			tv_activity_date = (TextView) view
					.findViewById(R.id.tv_activity_date);
			tv_site = (TextView) view.findViewById(R.id.tv_site);
			tv_distance = (TextView) view.findViewById(R.id.tv_distance);
			tv_activity_price = (TextView) view
					.findViewById(R.id.tv_activity_price);

		}
	}
}
