/*
 * Adapter for the filter screen that lists ActivityCondition names and marks the row at index with
 * a yellow_btn_color background, leaving the others white. Callers read or change the selection
 * through getIndex and setIndex and then redraw the adapter themselves. Views are recycled through
 * a ViewHolder kept in each row's tag.
 */
package cn.britenor.wbw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.britenor.wbw.R;
import cn.britenor.wbw.entity.ActivityCondition;

import java.util.List;

//筛选界面   活动和展会的display
public class ActivityConditionScreenAdapter extends ArrayAdapter<ActivityCondition> {
    private LayoutInflater inflater;
    private int itemLayout;
    /**
     * Starts at 0, so the first row is marked as selected from the beginning.
     */
    private int index = 0;

    public ActivityConditionScreenAdapter(Context context, int resource, List<ActivityCondition> objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
        itemLayout = resource;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(itemLayout, null);

            holder.tv_condition = (TextView) convertView.findViewById(R.id.tv_condition);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_condition.setText(getItem(position).getName());

        // Both branches set the background, because a recycled view would otherwise keep the
        // previous row's highlight.
        if (index == position) {
            convertView.setBackgroundResource(R.color.yellow_btn_color);
        } else {
            convertView.setBackgroundResource(R.color.white);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView tv_condition;
    }
}
