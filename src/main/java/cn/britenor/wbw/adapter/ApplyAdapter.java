/*
 * Lists the sign-up options for an activity. Each ActivityMealItems row shows its name, its date
 * with the activity date, the number of sign-ups and the price. Selection is stored on the items
 * through isChoose rather than in the adapter: a chosen item gets the ac_apply_box background and
 * the others get white, so a caller changes isChoose and redraws. Rows are recycled with a
 * ViewHolder kept in the tag.
 */
package cn.britenor.wbw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.britenor.wbw.R;
import cn.britenor.wbw.entity.ActivityMealItems;

import java.util.List;

//活动报名 报名档次列表
public class ApplyAdapter extends ArrayAdapter<ActivityMealItems> {
    private int itemLayout;
    private LayoutInflater mInflater;

    public ApplyAdapter(Context context, int itemLayout, List<ActivityMealItems> list) {
        super(context, itemLayout, list);
        this.itemLayout = itemLayout;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActivityMealItems activityMealItems;
        activityMealItems = getItem(position);

        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(itemLayout, null);

            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (activityMealItems != null) {
            // Both states set the background, because a reused row would otherwise keep the
            // previous item's highlight.
            if (activityMealItems.isChoose()) {
                holder.ll_items.setBackgroundResource(R.drawable.ac_apply_box);
            } else {
                holder.ll_items.setBackgroundResource(R.color.white);
            }

            holder.tv_name.setText(activityMealItems.getMealName());
            // The two date values are joined by one space, for example date then activity date.
            holder.tv_date_time.setText(activityMealItems.getDate() + " " + activityMealItems.getActivityDate());
            holder.tv_information.setText(activityMealItems.getBmNum() + "人已报名");
            // Appending an empty string makes this a text value. Otherwise a numeric price would
            // go to setText(int), which treats its argument as a string resource id.
            holder.tv_price.setText(activityMealItems.getPrice() + "");
        }

        return convertView;
    }

    static class ViewHolder {
        TextView tv_date_time;
        TextView tv_information;
        TextView tv_price;
        TextView tv_name;

        LinearLayout ll_items;

        /**
         * Looks up the row views once, when the row is first inflated.
         */
        public ViewHolder(View view) {
            tv_date_time = (TextView) view.findViewById(R.id.tv_date_time);
            tv_information = (TextView) view.findViewById(R.id.tv_information);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_name = (TextView) view.findViewById(R.id.tv_name);

            ll_items = (LinearLayout) view.findViewById(R.id.ll_items);
        }
    }
}
