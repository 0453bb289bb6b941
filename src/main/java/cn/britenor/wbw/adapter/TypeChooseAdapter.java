/*
 * Lists TypeChoose items as selectable labels. Each item's isChoose flag picks the text colour and
 * the box background. A tap passes the tapped TextView and its position to the owner's Option. The
 * adapter never changes isChoose itself, so a row's look changes only when it is bound again after
 * the owner has updated the item.
 */
package cn.britenor.wbw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.britenor.wbw.R;
import cn.britenor.wbw.entity.TypeChoose;

import java.util.List;

public class TypeChooseAdapter extends ArrayAdapter<TypeChoose> {
    private LayoutInflater mInflater;

    private int itemLayout ;
    private Option mOption;
    /**
     * Implemented by the owner; it receives the tapped label view and the adapter position, so it
     * can restyle the view at once or change the item.
     */
    public interface Option {
        public void setChooseState(TextView textView,int position);
    }

    public TypeChooseAdapter(Context context, int itemLayout, List<TypeChoose> list,Option mOption) {
        super(context, itemLayout, list);
        this.itemLayout = itemLayout;
        this.mInflater = LayoutInflater.from(context);
        this.mOption = mOption;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TypeChoose typeChoose = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_type_name.setText(typeChoose.getName());
        // A chosen item gets the title colour with the selected box and an unchosen item gets
        // black with the normal box. Both branches set both values, so a recycled row never keeps
        // the other state's look.
        if(typeChoose.isChoose()) {
            holder.tv_type_name.setTextColor(getContext().getResources()
                    .getColor(R.color.little_title_color));
            holder.tv_type_name.setBackground(getContext().getResources()
                    .getDrawable(R.mipmap.my_interests_box_s));
        }else{
            holder.tv_type_name.setTextColor(getContext().getResources()
                    .getColor(R.color.black));
            holder.tv_type_name.setBackground(getContext().getResources()
                    .getDrawable(R.mipmap.my_interests_box_n));
        }
        // The listener is replaced on every bind so the position it reports matches the item now
        // shown.
        holder.tv_type_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOption.setChooseState((TextView)v,position);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's single label view, found once in the constructor.
     */
    static class ViewHolder {

        TextView tv_type_name;

        public ViewHolder(View view) {
            tv_type_name = (TextView) view.findViewById(R.id.tv_type_name);
        }
    }
}
