/*
 * Binds a list of Website entries to list rows. Each row shows a picture, shop name, address,
 * distance, recommendation, product name, a formatted price and a struck-through old price. Rows
 * are recycled through a ViewHolder kept in the view's tag. Tapping a row's pay area hands that
 * row's position back to the Option callback given to the constructor.
 */
package cn.britenor.wbw.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.britenor.utils.StringFormatUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.entity.Website;
import cn.britenor.wbw.utils.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class WebsiteLVAdapter extends ArrayAdapter<Website> {

    /**
     * Built once from the constructor's context and reused for every row inflated in getView.
     */
    private LayoutInflater mInflater;

    private int itemLayout;

    private Option option;

    /**
     * Caches the nine child views of one row so a recycled row can be rebound without repeating
     * the findViewById lookups.
     */
    static class ViewHolder {

        SimpleDraweeView iv_pic;

        TextView tv_title;

        TextView tv_address;

        TextView tv_distance;

        TextView tv_recommend;

        TextView tv_content;

        TextView tv_coupon_price;

        TextView tv_cost_price;

        LinearLayout ll_pay;

        public ViewHolder(View view) {
            iv_pic = (SimpleDraweeView) view.findViewById(R.id.iv_pic);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            tv_distance = (TextView) view.findViewById(R.id.tv_distance);
            tv_recommend = (TextView) view.findViewById(R.id.tv_recommend);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_coupon_price = (TextView) view.findViewById(R.id.tv_coupon_price);
            tv_cost_price = (TextView) view.findViewById(R.id.tv_cost_price);
            ll_pay = (LinearLayout) view.findViewById(R.id.ll_pay);
        }
    }

    public WebsiteLVAdapter(Context context, int resourceId,
                            List<Website> objects, Option op) {
        super(context, resourceId, objects);
        // The same layout id passed to super is kept here, because getView inflates rows itself
        // instead of using the superclass's default view.
        itemLayout = resourceId;
        option = op;
        mInflater = LayoutInflater.from(context);
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Runs only when the list has no recycled row to offer; the holder is then built once
            // and attached as the tag.
            convertView = mInflater.inflate(itemLayout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder set in the branch above, so the cast holds as long
            // as every row comes from this adapter.
            holder = (ViewHolder) convertView.getTag();
        }

        Website item = getItem(position);

        ImageUtil.setImage(holder.iv_pic,item.getPicUrl());
        holder.tv_title.setText(item.getShopName());
        holder.tv_address.setText("地址：" + item.getAddress());
        holder.tv_distance.setText(item.getDistance());
        holder.tv_recommend.setText(item.getRecommend());
        holder.tv_content.setText(item.getProductName());
        holder.tv_coupon_price.setText(StringFormatUtils.showPrice(item.getPrice()));
        holder.tv_cost_price.setText(item.getOldPrice() + "");
        // Sets the old-price view's paint flags so its text is drawn with a line through it.
        holder.tv_cost_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // A new listener is attached on every bind so a recycled row reports its current position,
        // not the one it was first created for.
        holder.ll_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                option.pay(position);
            }
        });

        return convertView;
    }

    /**
     * Implemented by whoever builds the adapter; pay receives the position of the row whose pay
     * area was tapped.
     */
    public interface Option {
        void pay(int position);
    }

}
