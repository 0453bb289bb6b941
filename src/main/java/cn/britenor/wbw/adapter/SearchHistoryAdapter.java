/*
 * Lists saved search keys, one text row per SearchHistory entry. The row's TextView is cached in a
 * tag holder when the row is inflated and reused when the list recycles it.
 */
package cn.britenor.wbw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.britenor.wbw.R;
import cn.britenor.wbw.dao.SearchHistory;

import java.util.List;

public class SearchHistoryAdapter extends ArrayAdapter<SearchHistory> {
	private int itemLayout;
	private LayoutInflater inflater;

	public SearchHistoryAdapter(Context context, int resource, List<SearchHistory> lsit) {
		super(context, resource, lsit);
		this.itemLayout = resource;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The item is read before the row is set up; the holder path only decides whether the view
		// is new or recycled.
		SearchHistory sh = getItem(position);

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(itemLayout, null);
			holder = new ViewHolder();
			holder.tv_search_text = (TextView) convertView.findViewById(R.id.tv_search_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The text is replaced on every bind, so a recycled row never keeps an earlier key.
		holder.tv_search_text.setText(sh.getKeys());
		return convertView;
	}

	static class ViewHolder {
		TextView tv_search_text;
	}
}
