/*
 * Lists provinces' cities by name in a ListView row layout chosen by the caller. Rows are
 * recycled: a new row is inflated only when none is offered, and its ViewHolder is stored as the
 * row's tag so tv_name need not be looked up again.
 */
package cn.britenor.wbw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.britenor.wbw.R;
import cn.britenor.wbw.entity.City;

import java.util.List;

public class ChooseCityLVAdapter extends ArrayAdapter<City> {
    private int itemLayout;
    private LayoutInflater mInflater;

    public ChooseCityLVAdapter(Context context, int itemLayout, List<City> list) {
        super(context, itemLayout, list);
        this.itemLayout = itemLayout;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in its tag; only new rows are inflated and
        // tagged.
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The layout passed to the constructor must contain a TextView with id tv_name, or the
        // holder field is null here.
        holder.tv_name.setText(getItem(position).getCityName());
        return convertView;
    }

    static class ViewHolder {
        TextView tv_name;

        public ViewHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
