/*
 * Renders NetDot entries as rows with a logo and a name. getView recycles rows through a
 * ViewHolder kept in the tag. It sizes the logo with ScaleUtils.getHost using the hosting
 * Activity, then loads the logo URL and sets the name.
 */
package cn.britenor.wbw.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.britenor.wbw.R;
import cn.britenor.wbw.entity.NetDot;
import cn.britenor.wbw.utils.ScaleUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class NetDotAdapter extends ArrayAdapter<NetDot> {
	private LayoutInflater mInflater;
	private int itemLayout;

	public NetDotAdapter(Context context, int textViewResourceId,
                         List<NetDot> objects) {
		super(context, textViewResourceId, objects);
		itemLayout = textViewResourceId;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NetDot item = getItem(position);
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(itemLayout, null);
			viewHolder = new ViewHolder(convertView);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// ScaleUtils.getHost receives the logo's existing LayoutParams, and setLayoutParams then
		// applies them so a size change triggers layout. getContext() has to be an Activity for
		// the cast.
		ViewGroup.LayoutParams lp = viewHolder.iv_pic.getLayoutParams();
		ScaleUtils.getHost((Activity) getContext(), lp);
		viewHolder.iv_pic.setLayoutParams(lp);
		viewHolder.iv_pic.setImageURI(Uri.parse(item.getLogoUrl()));
		viewHolder.tv_name.setText(item.getName());
		return convertView;
	}

	static class ViewHolder {
		SimpleDraweeView iv_pic;
		TextView tv_name;


		/**
		 * Called once for each newly inflated row. It caches the image and name views so recycled
		 * rows skip findViewById.
		 */
		public ViewHolder(View view) {
			iv_pic = (SimpleDraweeView) view
					.findViewById(R.id.iv_pic);
			tv_name = (TextView) view
					.findViewById(R.id.tv_name);

		}
	}

}
