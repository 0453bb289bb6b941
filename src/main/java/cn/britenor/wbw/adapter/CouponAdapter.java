/*
 * Binds a list of Coupon objects to list rows built from the layout id passed to the constructor.
 * getView reuses recycled rows through a ViewHolder kept in the row's tag. It writes each coupon's
 * amount and its start-to-expiry span into the row, and adds a click handler that shows a short
 * toast with the row's position.
 */
package cn.britenor.wbw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.britenor.wbw.R;
import cn.britenor.wbw.entity.Coupon;

import java.util.List;

/**
 * 所属模块:优惠券
 */
public class CouponAdapter extends ArrayAdapter<Coupon> {
	private LayoutInflater mInflater;
	private int itemLayout;
	private Context mContext;

	public CouponAdapter(Context context, int textViewResourceId,
                         List<Coupon> objects) {
		super(context, textViewResourceId, objects);
		itemLayout = textViewResourceId;
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Coupon item = getItem(position);
		final ViewHolder viewHolder;
		// A null convertView means no recycled row is available. The row is inflated and its three
		// TextViews are looked up once, and the holder is stored in the tag so later reuses skip
		// findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(itemLayout, null);
			viewHolder = new ViewHolder(convertView);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Appending an empty string turns whatever getMoney returns into text. This makes the
		// CharSequence overload of setText apply instead of the overload that treats an int as a
		// string resource id.
		viewHolder.tv_price.setText(item.getMoney() + "");
		viewHolder.tv_use_time.setText(item.getStartDate() + "-" + item.getExpireDate());
		// A fresh listener is set on every bind. Otherwise a recycled row would keep a listener
		// that captured the position of the item it showed before.
		viewHolder.tv_use_explain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getContext(),"使用说明"+position,Toast.LENGTH_SHORT).show();
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView tv_price;
		TextView tv_use_time;
		TextView tv_use_explain;


		public ViewHolder(View view) {
			tv_price = (TextView) view
					.findViewById(R.id.tv_price);
			tv_use_explain = (TextView) view
					.findViewById(R.id.tv_use_explain);
			tv_use_time = (TextView) view
					.findViewById(R.id.tv_use_time);

		}
	}

}
