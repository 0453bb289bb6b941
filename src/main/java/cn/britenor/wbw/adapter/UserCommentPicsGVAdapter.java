/*
 * Shows a comment's picture URLs as a grid of SimpleDraweeView thumbnails. Each bind sizes the
 * picture with ScaleUtils.getUserSharePic, using the adapter's context cast to Activity, and then
 * sets the URL string. Recycled cells reuse the ViewHolder stored in their tag.
 */
package cn.britenor.wbw.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import cn.britenor.wbw.R;
import cn.britenor.wbw.utils.ScaleUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/** Thumbnails of a comment's picture URLs. The context must be an Activity. */
public class UserCommentPicsGVAdapter extends ArrayAdapter<String> {
    private int itemLayout;
    private LayoutInflater mInflater;

    public UserCommentPicsGVAdapter(Context context, int itemLayout, List<String> list) {
        super(context, itemLayout, list);
        this.itemLayout = itemLayout;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The size is applied on every bind, so recycled and new cells match; a non-Activity
        // context makes the cast throw.
        ViewGroup.LayoutParams lp = holder.iv_pic.getLayoutParams();
        ScaleUtils.getUserSharePic((Activity) getContext(), lp);
        holder.iv_pic.setLayoutParams(lp);
        // The item is the URL string itself, handed to the Drawee view to load.
        holder.iv_pic.setImageURI(getItem(position));
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView iv_pic;

        public ViewHolder(View view) {
            iv_pic = (SimpleDraweeView) view.findViewById(R.id.iv_pic);
        }
    }
}
