/*
 * Shows each PicsEntity of an ActivityDetail as an image cell that loads its head URL into a
 * SimpleDraweeView. Cells are recycled through a ViewHolder held in the view tag. Each bind
 * resizes the image through ScaleUtils.getHeadPic before setting the URI.
 */
package cn.britenor.wbw.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import cn.britenor.wbw.R;
import cn.britenor.wbw.entity.ActivityDetail;
import cn.britenor.wbw.utils.ScaleUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class DetailCommentPicGVAdapter extends ArrayAdapter<ActivityDetail.PicsEntity> {
	private LayoutInflater inflater;
	private int itemLayout;

	public DetailCommentPicGVAdapter(Context context, int resource, List<ActivityDetail.PicsEntity> objects) {
		super(context, resource, objects);
		inflater = LayoutInflater.from(context);
		itemLayout = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActivityDetail.PicsEntity item = getItem(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(itemLayout, null);
			holder = new ViewHolder();
			holder.iv_head = (SimpleDraweeView) convertView.findViewById(R.id.iv_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ViewGroup.LayoutParams lp = holder.iv_head.getLayoutParams();
		// getContext() is cast to Activity, so the adapter must be constructed with an Activity
		// context, or this line throws ClassCastException. The params are set back afterwards so
		// the view lays out again with whatever sizing was applied.
		ScaleUtils.getHeadPic((Activity) getContext(), lp);
		holder.iv_head.setLayoutParams(lp);
		holder.iv_head.setImageURI(Uri.parse(item.getHeadUrl()));

		return convertView;
	}

	static class ViewHolder {
		SimpleDraweeView iv_head;
	}
}
