/*
 * Binds UserShare comments to list rows with a head picture, a name, a like count, a star score, a
 * date, text and a picture grid. The bind builds a child grid adapter for the pictures and wires
 * up three tap actions. A like tap either asks for login or hands the item to the owner's
 * PrOption. A head tap opens the user's detail page. A grid tap opens a photo viewer at the tapped
 * index. The adapter never changes isPraise itself, so the like icon changes only on a later bind.
 */
package cn.britenor.wbw.adapter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.DynamicDetailActivity_;
import cn.britenor.wbw.activity.LoginActivity_;
import cn.britenor.wbw.activity.PhotoActivity_;
import cn.britenor.wbw.entity.UserShare;
import cn.britenor.wbw.utils.PreferencesUtils;
import cn.britenor.wbw.widget.MyGridView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class UserShareLVAdapter extends ArrayAdapter<UserShare> {
    private LayoutInflater inflater;
    private int itemLayout;
    private PrOption prOption;
    /**
     * The PrOption is kept and called only from like taps made while logged in.
     */
    public UserShareLVAdapter(Context context, int resource, List<UserShare> objects, PrOption option) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
        itemLayout = resource;
        this.prOption = option;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declared final so the click listeners created below capture this row's item.
        final UserShare data = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(itemLayout, null);
            holder = new ViewHolder();
            holder.gv_pics = (MyGridView) convertView.findViewById(R.id.gv_pics);
            holder.iv_head = (SimpleDraweeView) convertView.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_thumb_num = (TextView) convertView.findViewById(R.id.tv_thumb_num);
            holder.rb_score = (RatingBar) convertView.findViewById(R.id.rb_score);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null head URL clears the image, so a recycled row shows no head of another user.
        if(data.getHeadUrl() != null){
            holder.iv_head.setImageURI(Uri.parse(data.getHeadUrl()));
        }else {
            holder.iv_head.setImageURI((Uri) null);
        }
        holder.tv_name.setText(data.getNickname());
        // Concatenating with an empty string turns the count into text rather than a resource id.
        holder.tv_thumb_num.setText("" + data.getPraiseNum());
        // The score's fraction is dropped, so a score of 4.5 shows 4 stars.
        holder.rb_score.setRating(data.getScore().intValue());
        holder.tv_date.setText(data.getCreateTime());
        holder.tv_content.setText(data.getContents());
        // A praised item gets the filled like icon and an unpraised one the empty icon, and this
        // is set on every bind.
        if(data.isPraise()){
            holder.iv_pic.setBackgroundResource(R.mipmap.web_like);
        }else{
            holder.iv_pic.setBackgroundResource(R.mipmap.web_like_n);
        }
        holder.iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                // Taps on an already-praised item do nothing. Otherwise a logged-out user gets the
                // login dialog, and only a logged-in user reaches setPraise.
                if(!data.isPraise()){
                    if(!PreferencesUtils.isLogin(getContext())){
                        showDialog();
                    }else{
                        prOption.setPraise(data);
                    }
                }
            }
        });
        holder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives pageFlag 1 and the commenter's userId as extras.
                Bundle b = new Bundle();
                b.putInt("pageFlag",1);
                b.putInt("userId",data.getUserId());
               Intent intent =  DynamicDetailActivity_.intent(getContext()).get().putExtras(b);
                getContext().startActivity(intent);

            }
        });
        // A new grid adapter is built on each bind while the list is non-null. A null list clears
        // the grid, so a recycled row shows no pictures of another comment.
        if(data.getPicsList() != null){
            UserCommentPicsGVAdapter mAdapter = new UserCommentPicsGVAdapter(
                    getContext(), R.layout.grid_item_user_share,
                    getItem(position).getPicsList());
            holder.gv_pics.setAdapter(mAdapter);
        } else {
            holder.gv_pics.setAdapter(null);
        }
		// The listener opens the photo viewer with this row's picture list and the tapped index.
		// The cast requires the list to be an ArrayList; the listener is set even when the grid
		// has no adapter.
		holder.gv_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("list", (ArrayList) getItem(position).getPicsList());
				bundle.putInt("position", i);
                Intent intent = PhotoActivity_.intent(getContext()).get().putExtras(bundle);
				getContext().startActivity(intent);
			}
		});
        return convertView;
    }

    /**
     * Asks the user to log in. The positive button starts the login screen, and the negative
     * button only closes the dialog.
     */
    private void showDialog(){
        new AlertDialog.Builder(getContext())
                .setTitle("请先登录")
                .setPositiveButton("登录",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        LoginActivity_.intent(getContext()).start();
                    }
                })
                .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .show();
    }

    /**
     * Holds every view in a row, found once when the row is inflated.
     */
    static class ViewHolder {
        MyGridView gv_pics;
        SimpleDraweeView iv_head;
        TextView tv_name;
        TextView tv_thumb_num;
        RatingBar rb_score;
        TextView tv_date;
        TextView tv_time;
        TextView tv_content;
        ImageView iv_pic;
    }

    /**
     * Implemented by the owner, which receives the UserShare to like; updating isPraise and
     * refreshing the list is left to the owner.
     */
    public interface PrOption {
        void setPraise(UserShare userShare);
    }
}
