/*
 * Fills list rows from ApplyUserList entries with an image, time text, apply state, an action
 * label and an apply count. The integer type given at construction picks which of three action
 * strings the rows show. Rows are recycled through a ViewHolder stored in the tag, so every
 * displayed field and the status background are set again on each bind.
 */
package cn.britenor.wbw.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.britenor.wbw.R;
import cn.britenor.wbw.entity.ApplyUserList;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class DynamicDetailLVAdapter extends ArrayAdapter<ApplyUserList> {
	private LayoutInflater inflater;
	private int itemLayout;
	/**
	 * Set once in the constructor and never changed. It selects the action string for every row,
	 * with values 1, 2 and 3 handled.
	 */
	private int mType;

	public DynamicDetailLVAdapter(Context context, int resource, List<ApplyUserList> objects, int type) {
		super(context, resource, objects);
		inflater = LayoutInflater.from(context);
		itemLayout = resource;
		mType = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ApplyUserList item = getItem(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(itemLayout, null);
			holder = new ViewHolder();
			holder.iv_head = (SimpleDraweeView) convertView.findViewById(R.id.iv_head);
			holder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_action = (TextView) convertView.findViewById(R.id.tv_action);
			holder.tv_apply_number = (TextView) convertView.findViewById(R.id.tv_apply_number);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.iv_head.setImageURI(Uri.parse(item.getPicUrl()));
		holder.tv_month.setText(item.getTimeStr() + "");
		// The status text decides the background: an exact equals match with the literal label
		// gives the activity_condition_text colour, and any other string gives red. Both branches
		// set a colour, so a recycled row never carries the previous item's background.
		holder.tv_status.setText(item.getApplyState());
		if (item.getApplyState().equals("已截止")) {
			holder.tv_status.setBackgroundResource(R.color.activity_condition_text);
		} else {
			holder.tv_status.setBackgroundResource(R.color.red);
		}
		// Since mType is fixed per adapter, every row takes the same case. A value outside 1 to 3
		// matches no case, so tv_action keeps the text from its layout.
		switch (mType) {
			case 1:
				holder.tv_action.setText(R.string.dynamic_detail_action);
				break;
			case 2:
				holder.tv_action.setText(R.string.dynamic_detail_action2);
				break;
			case 3:
				holder.tv_action.setText(R.string.dynamic_detail_action3);
				break;
		}
		// The apply count is converted to a string by concatenation and substituted into the
		// dynamic_detail_apply_num format resource through String.format.
		holder.tv_apply_number.setText(String.format(getContext().getString(R.string.dynamic_detail_apply_num), item.getBmNum() + ""));
		holder.tv_name.setText(item.getActivityTitle());
		return convertView;
	}

	static class ViewHolder {
		SimpleDraweeView iv_head;
		TextView tv_month;
		TextView tv_date;
		TextView tv_action;
		TextView tv_apply_number;
		TextView tv_status;
		TextView tv_price;
		TextView tv_name;

	}
}
