/*
 * Shows each Photo in a grid cell by passing its path and type to ImageUtils.setImage. The cell's
 * ImageView is found once on inflation and reused through a tag holder.
 */
package cn.britenor.wbw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import cn.britenor.imageutils.ImageUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.entity.Photo;

import java.util.List;

public class PhotoGVAdapter extends ArrayAdapter<Photo> {

	private LayoutInflater inflater;
	// 自定义布局文件
	private int itemLayout;
	private List<Photo> list;

	// 构造方法
	public PhotoGVAdapter(Context context, int resource, List<Photo> list) {
		super(context, resource, list);
		this.itemLayout = resource;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * The image is set on every bind, including recycled cells, so each cell always takes the
	 * photo at its current position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Photo photo = getItem(position);
		itemView itemview;
		if (convertView == null) {
			convertView = inflater.inflate(itemLayout, null);
			itemview = new itemView();
			itemview.iv_photo = (ImageView) convertView
					.findViewById(R.id.iv_photo);
			convertView.setTag(itemview);
		} else {
			itemview = (itemView) convertView.getTag();
		}
		ImageUtils.setImage(photo.getPath(),itemview.iv_photo,photo.getType());
		return convertView;
	}

	// 缓存View
	static class itemView {
		ImageView iv_photo;
	}
}
