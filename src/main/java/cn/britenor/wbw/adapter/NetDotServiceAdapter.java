/*
 * Binds NetDotService products to rows that show a picture, product name, current price,
 * struck-through old price and sold count. Rows are recycled through a ViewHolder kept in the tag.
 * Each bind sizes the picture with ScaleUtils.getNetDotService for the hosting Activity, loads it
 * through ImageUtil.setImage and fills every text field again.
 */
package cn.britenor.wbw.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.britenor.utils.StringFormatUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.entity.NetDotService;
import cn.britenor.wbw.utils.ImageUtil;
import cn.britenor.wbw.utils.ScaleUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class NetDotServiceAdapter extends ArrayAdapter<NetDotService> {
	private LayoutInflater mInflater;
	private int itemLayout;

	public NetDotServiceAdapter(Context context, int textViewResourceId,
                                List<NetDotService> objects) {
		super(context, textViewResourceId, objects);
		itemLayout = textViewResourceId;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NetDotService item = getItem(position);
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(itemLayout, null);
			viewHolder = new ViewHolder(convertView);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ViewGroup.LayoutParams lp = viewHolder.iv_pic.getLayoutParams();
		// The picture's params are resized by ScaleUtils.getNetDotService and reassigned so the
		// new size is laid out. The cast needs an Activity context.
		ScaleUtils.getNetDotService((Activity) getContext(), lp);
		viewHolder.iv_pic.setLayoutParams(lp);
		ImageUtil.setImage(viewHolder.iv_pic, item.getPicUrl());
		viewHolder.tv_productName.setText(item.getProductName());
		// Both the current price and the old price go through StringFormatUtils.showPrice, so they
		// share one display format.
		viewHolder.tv_price.setText(StringFormatUtils.showPrice(item.getPrice()));
		viewHolder.tv_old_price.setText(StringFormatUtils.showPrice(item.getOldPrice()));
		// setFlags replaces the paint's flag set with the strike-through flag alone instead of
		// adding to it. Repeating this on every bind, including on recycled rows, therefore gives
		// the same result each time.
		viewHolder.tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// The sold count is appended to a fixed label by string concatenation, so whatever type
		// getSaleCount returns prints in its string form.
		viewHolder.tv_saleCount.setText("已售"+item.getSaleCount());

		return convertView;
	}

	static class ViewHolder {
		SimpleDraweeView iv_pic;
		TextView tv_productName;
		TextView tv_price;
		TextView tv_old_price;
		TextView tv_saleCount;


		/**
		 * Resolves the five views once when the row is first inflated. Later binds of a recycled
		 * row reach them through the tag.
		 */
		public ViewHolder(View view) {
			iv_pic = (SimpleDraweeView) view
					.findViewById(R.id.iv_pic);
			tv_productName = (TextView) view
					.findViewById(R.id.tv_productName);
			tv_price = (TextView) view
					.findViewById(R.id.tv_price);
			tv_old_price = (TextView) view
					.findViewById(R.id.tv_old_price);
			tv_saleCount = (TextView) view
					.findViewById(R.id.tv_saleCount);

		}
	}

}
