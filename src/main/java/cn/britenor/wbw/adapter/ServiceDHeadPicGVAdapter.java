/*
 * Shows player head pictures in a grid, one SimpleDraweeView per PlayerHeadL. Each bind first
 * sizes the picture with ScaleUtils.getHeadPic, which needs the adapter's context to be an
 * Activity, and then loads the head URL or clears the image. The view is cached once per inflated
 * cell through a tag holder.
 */
package cn.britenor.wbw.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import cn.britenor.wbw.R;
import cn.britenor.wbw.entity.PlayerHeadL;
import cn.britenor.wbw.utils.ScaleUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ServiceDHeadPicGVAdapter extends ArrayAdapter<PlayerHeadL> {
    private LayoutInflater inflater;
    private int itemLayout;
    public ServiceDHeadPicGVAdapter(Context context, int resource, List<PlayerHeadL> objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
        itemLayout = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read once per bind and reused for the URL check and the load.
        final PlayerHeadL data = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(itemLayout, null);
            holder = new ViewHolder();
            holder.iv_head = (SimpleDraweeView) convertView.findViewById(R.id.iv_head);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The size is applied on every bind, recycled cells included, by editing the current
        // params in place and setting them back.
        ViewGroup.LayoutParams lp = holder.iv_head.getLayoutParams();
        ScaleUtils.getHeadPic((Activity)getContext(),lp);
        holder.iv_head.setLayoutParams(lp);
        // A null URL clears the image, so a recycled view shows no head of an earlier row.
        if(data.getHeadUrl() != null){
            holder.iv_head.setImageURI(Uri.parse(data.getHeadUrl()));
        }else{
            holder.iv_head.setImageURI((Uri) null);
        }
        return convertView;
    }

    /**
     * Holds the single head view of a cell.
     */
    static class ViewHolder {
        SimpleDraweeView iv_head;
    }
}
