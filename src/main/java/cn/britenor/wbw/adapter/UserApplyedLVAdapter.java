/*
 * Binds UserApplyed entries to rows showing a head picture, a sex icon, a name, years and a
 * payment status. The head view is sized through ScaleUtils.getHeadPicList, which requires the
 * adapter's context to be an Activity. The sex and state codes are mapped to an icon and a string
 * resource, and all views are found once per inflated row and reused through a tag holder.
 */
package cn.britenor.wbw.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.britenor.wbw.R;
import cn.britenor.wbw.entity.UserApplyed;
import cn.britenor.wbw.utils.ScaleUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class UserApplyedLVAdapter extends ArrayAdapter<UserApplyed> {
    private LayoutInflater inflater;
    private int itemLayout;

    public UserApplyedLVAdapter(Context context, int resource, List<UserApplyed> objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
        itemLayout = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // A new row is inflated without a parent, and all five views are looked up here once.
            convertView = inflater.inflate(itemLayout, null);
            holder = new ViewHolder();
            holder.iv_head = (SimpleDraweeView) convertView.findViewById(R.id.iv_head);
            holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_years = (TextView) convertView.findViewById(R.id.tv_years);
            holder.tv_pay_status = (TextView) convertView.findViewById(R.id.tv_pay_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The head size is set on every bind by editing the view's current params and setting them
        // back.
        ViewGroup.LayoutParams lp = holder.iv_head.getLayoutParams();
        ScaleUtils.getHeadPicList((Activity)getContext(),lp);
        holder.iv_head.setLayoutParams(lp);
        // Uri.parse is called on the head URL directly, with no null branch such as the one the
        // other head-picture adapters use.
        holder.iv_head.setImageURI(Uri.parse(getItem(position).getHeadUrl()));
        holder.tv_name.setText(getItem(position).getNickname());
        // Sex 0 shows the girl icon and 1 shows the boy icon.
        switch (getItem(position).getSex()) {
            case 0:
                holder.iv_sex.setImageResource(R.mipmap.ac_girl_icon);
                break;
            case 1:
                holder.iv_sex.setImageResource(R.mipmap.ac_boy_icon);
                break;
        }

        // State 0 maps to applyed_pay_status2, 1 to applyed_pay_status and 2 to the order-complete
        // string.
        switch (getItem(position).getState()) {
            case 0:
                holder.tv_pay_status.setText(R.string.applyed_pay_status2);
                break;
            case 1:
                holder.tv_pay_status.setText(R.string.applyed_pay_status);
                break;
            case 2:
                holder.tv_pay_status.setText(R.string.order_already_complete);
                break;
        }
        holder.tv_years.setText(getItem(position).getYears());
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView iv_head;
        ImageView iv_sex;
        TextView tv_name;
        TextView tv_years;
        TextView tv_pay_status;
    }
}
