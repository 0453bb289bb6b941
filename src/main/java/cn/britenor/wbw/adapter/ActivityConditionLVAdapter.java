/*
 * Adapter for the filter list that shows each ActivityCondition's name. The row at index is
 * coloured with activity_condition_text and every other row with activity_condition_text2. Each
 * row's ViewHolder is stored in its tag, so recycled rows skip findViewById.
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

//活动     展会   不限 筛选listView的适配器
public class ActivityConditionLVAdapter extends ArrayAdapter<ActivityCondition> {
    private LayoutInflater inflater;
    private int itemLayout;
    private int index;          //当前选中的position

    /**
     * Only stores the value. The caller has to call notifyDataSetChanged for the row colours to
     * change.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public ActivityConditionLVAdapter(Context context, int resource, List<ActivityCondition> objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
        itemLayout = resource;

        // -1 matches no position, so no row is highlighted until setIndex is called.
        index = -1;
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

        // Both branches set a colour because a recycled row may still carry the highlight from its
        // earlier position.
        if (index == position) {
            holder.tv_condition.setTextColor(getContext().getResources().getColor(R.color.activity_condition_text));
        } else {
            holder.tv_condition.setTextColor(getContext().getResources().getColor(R.color.activity_condition_text2));
        }

        return convertView;
    }

    static class ViewHolder {
        TextView tv_condition;
    }
}
