/*
 * Renders HostList entries as rows with an avatar, the host's nickname and a secondary text line.
 * Rows are recycled through a ViewHolder kept in the view tag. Each bind sizes the avatar through
 * ScaleUtils.getHost, loads the head URL, sets the name and clears the secondary line.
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
import cn.britenor.wbw.entity.HostList;
import cn.britenor.wbw.utils.ScaleUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MoreHostAdapter extends ArrayAdapter<HostList> {
	private LayoutInflater mInflater;
	private int itemLayout;

	public MoreHostAdapter(Context context, int textViewResourceId,
                           List<HostList> objects) {
		super(context, textViewResourceId, objects);
		itemLayout = textViewResourceId;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HostList item = getItem(position);
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(itemLayout, null);
			viewHolder = new ViewHolder(convertView);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The image's current LayoutParams are adjusted by ScaleUtils.getHost for the hosting
		// Activity and then set back so the new size is laid out. The context must be an Activity
		// for the cast to succeed.
		ViewGroup.LayoutParams lp = viewHolder.iv_pic.getLayoutParams();
		ScaleUtils.getHost((Activity) getContext(), lp);
		viewHolder.iv_pic.setLayoutParams(lp);
		viewHolder.iv_pic.setImageURI(Uri.parse(item.getHeadUrl()));
		viewHolder.tv_host_name.setText(item.getNickname());
		// tv_activity_ing is emptied on every bind, so a recycled row shows no text left over from
		// an earlier item or from the layout.
		viewHolder.tv_activity_ing.setText("");
		return convertView;
	}

	static class ViewHolder {
		SimpleDraweeView iv_pic;
		TextView tv_host_name;
		TextView tv_activity_ing;


		/**
		 * Runs once per inflated row. It finds the three views by id so that later binds of a
		 * recycled row reuse these references.
		 */
		public ViewHolder(View view) {
			iv_pic = (SimpleDraweeView) view
					.findViewById(R.id.iv_pic);
			tv_host_name = (TextView) view
					.findViewById(R.id.tv_host_name);
			tv_activity_ing = (TextView) view
					.findViewById(R.id.tv_activity_ing);

		}
	}

}
