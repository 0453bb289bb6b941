/*
 * Binds Order items to list rows and uses each order's state code to choose three things: the
 * status text, the look and label of the action button, and what a tap on that button does. The
 * owner supplies an Option and gets back the row position for payment or commenting. Each row's
 * views are looked up once when the row is inflated, kept in a ViewHolder stored as the view's
 * tag, and reused when the list recycles the row.
 */
package cn.britenor.wbw.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.britenor.wbw.R;
import cn.britenor.wbw.entity.Order;
import cn.britenor.wbw.utils.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class OrderLVAdapter extends ArrayAdapter<Order>
{
	/**
	 * Layout resource id inflated for every new row; the same id is also passed to the
	 * ArrayAdapter base.
	 */
	private int itemLayout;
	private Option option;

	/**
	 * The Option is kept as given and called from button taps, so it must be non-null before any
	 * tap happens.
	 */
	public OrderLVAdapter(Context context, int resource, List<Order> objects, Option option)
	{
		super(context, resource, objects);
		this.itemLayout = resource;
		this.option = option;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			// With a null parent, the layout parameters on the root of the row layout are not
			// applied when inflating.
			convertView = mInflater.inflate(itemLayout, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		final Order order = getItem(position);
		holder.tv_title.setText(order.getTitle());
		// State 0 and any unknown value show the not-paid text, 1 shows paid and 2 shows complete;
		// for example, state 5 reads the same as state 0.
		switch (order.getState()) {
			case 0:
				holder.tv_state.setText(R.string.order_not_pay);
				break;
			case 1:
				holder.tv_state.setText(R.string.order_already_pay);
				break;
			case 2:
				holder.tv_state.setText(R.string.order_already_complete);
				break;
			default:
				holder.tv_state.setText(R.string.order_not_pay);
				break;
		}
		ImageUtil.setImage(holder.iv_pic,order.getPicUrl());
		// The fee is concatenated between the label and the unit, so a payable fee of 25 shows as
		// "总价：25元".
		holder.tv_price.setText("总价：" + order.getPayableFee() + "元");
		holder.tv_count.setText("数量：" + order.getAmount());
		// The button mirrors the state. State 1 gets the already-paid selector with black text and
		// the comment label, state 2 gets the complete selector with the commented label, and 0 or
		// any other value gets the pay styling. Every branch sets the padding again because a
		// background resource can replace it.
		switch (order.getState()) {
			case 0:
				holder.tv_type.setBackgroundResource(R.drawable.selector_order_not_pay);
				holder.tv_type.setTextColor(Color.WHITE);
				holder.tv_type.setText(R.string.order_pay);
				holder.tv_type.setPadding(10, 10, 10, 10);
				break;
			case 1:
				holder.tv_type.setBackgroundResource(R.drawable.selector_order_already_pay);
				holder.tv_type.setTextColor(Color.BLACK);
				holder.tv_type.setText(R.string.order_go_comment);
				holder.tv_type.setPadding(10, 10, 10, 10);
				break;
			case 2:
				holder.tv_type.setBackgroundResource(R.drawable.selector_order_already_complete);
				holder.tv_type.setTextColor(Color.WHITE);
				holder.tv_type.setText(R.string.order_already_comment);
				holder.tv_type.setPadding(10, 10, 10, 10);
				break;
			default:
				holder.tv_type.setBackgroundResource(R.drawable.selector_order_not_pay);
				holder.tv_type.setTextColor(Color.WHITE);
				holder.tv_type.setText(R.string.order_pay);
				holder.tv_type.setPadding(10, 10, 10, 10);
				break;
		}

		// A new listener is attached on every bind, so a recycled row acts on its current order
		// and position rather than on the row it last showed.
		holder.tv_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is read at tap time. State 1 calls comment, 2 calls nothing, and 0 or
				// any other value calls payment.
				switch (order.getState()) {
					case 0:
						option.payment(position);
						break;
					case 1:
						option.comment(position);
						break;
					case 2:
						break;
					default:
						option.payment(position);
						break;
				}
			}
		});
		return convertView;
	}

	/**
	 * Created in the constructor from the adapter's context and used only by getView.
	 */
	private LayoutInflater mInflater;

	/**
	 * Filled once per inflated row so later binds skip findViewById.
	 */
	static class ViewHolder
	{
		SimpleDraweeView iv_pic;
        TextView tv_title;
        TextView tv_state;
        TextView tv_price;
        TextView tv_count;
        TextView tv_day;
        TextView tv_type;

		public ViewHolder(View view)
		{
            iv_pic = (SimpleDraweeView) view.findViewById(R.id.iv_pic);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_state = (TextView) view.findViewById(R.id.tv_state);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_count = (TextView) view.findViewById(R.id.tv_count);
            tv_day = (TextView) view.findViewById(R.id.tv_day);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
        }
	}
	/**
	 * Implemented by the owner of the list; each method receives the adapter position of the
	 * tapped row, never the Order itself.
	 */
	public interface Option{
		void payment(int position);
		void comment(int position);
	}
}
