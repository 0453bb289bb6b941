/*
 * Renders a user's comments. Each row has a cover picture, title, activity time, comment time,
 * content, praise count and a praise icon, plus a nested grid of the comment's pictures. Tapping a
 * grid picture opens PhotoActivity_ with the comment's whole picture list and the tapped index.
 * Tapping the praise icon passes the comment to the PrOption callback supplied by the owner, which
 * does the praise work. The adapter itself never changes counts or state. Because rows are
 * recycled, every bind rebuilds the grid adapter and replaces both click listeners, which capture
 * the current row's comment.
 */
package cn.britenor.wbw.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.PhotoActivity_;
import cn.britenor.wbw.entity.CommentLists;
import cn.britenor.wbw.utils.ImageUtil;
import cn.britenor.wbw.utils.ScaleUtils;
import cn.britenor.wbw.widget.MyGridView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends ArrayAdapter<CommentLists> {
    private int itemLayout;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Supplied by the owner and invoked with the row's comment when the praise icon is tapped.
     */
    private PrOption prOption;

    public CommentAdapter(Context context, int itemLayout, List<CommentLists> list,PrOption prOption) {
        super(context, itemLayout, list);
        this.itemLayout = itemLayout;
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.prOption = prOption;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so that both click listeners created below can refer to this row's
        // comment.
        final CommentLists commentLists = getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayout, null);

            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //set ImageUtil
        ViewGroup.LayoutParams lp = holder.iv_pic.getLayoutParams();
        // Requires an Activity context. lp goes to getComment and is then set back on the view, so
        // any size written into it takes effect.
        ScaleUtils.getComment((Activity) getContext(), lp);
        holder.iv_pic.setLayoutParams(lp);
        ImageUtil.setImage(holder.iv_pic, commentLists.getPicUrl());

        //set information
        holder.tv_name.setText(commentLists.getTitle());
        holder.tv_activity_time.setText(commentLists.getActivityTime());
        holder.tv_comment_time.setText(commentLists.getCreateTime());
        holder.tv_comment_content.setText(commentLists.getContents());
        // Appending an empty string makes the count text, so setText does not treat the number as
        // a resource id.
        holder.tv_zan.setText(commentLists.getPraiseNum() + "");

        // isPraise 0 shows web_like_n and 1 shows web_like. Any other value leaves the icon that
        // the reused row already had.
        switch (commentLists.getIsPraise()) {
            case 0:
                holder.iv_pic_zan.setBackgroundResource(R.mipmap.web_like_n);
                break;
            case 1:
                holder.iv_pic_zan.setBackgroundResource(R.mipmap.web_like);
                break;
        }

        if (commentLists.getPicsList() != null) {
            // A new grid adapter is built on every bind, so the grid always shows the pictures of
            // the comment being bound.
            UserCommentPicsGVAdapter userCommentPicsGVAdapter = new UserCommentPicsGVAdapter(getContext(), R.layout.grid_item_user_share, commentLists.getPicsList());
            holder.gv_pics.setAdapter(userCommentPicsGVAdapter);
        } else {
            // a recycled row must not keep the previous comment's pictures
            holder.gv_pics.setAdapter(null);
        }
        //GridView跳转相应的图集
        holder.gv_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The list is cast to ArrayList, so getPicsList must return an ArrayList of
                // strings or the cast throws on tap.
                bundle.putStringArrayList("list", (ArrayList<String>) commentLists.getPicsList());
                // This position is the tapped picture's index within the grid, not the comment
                // row's position, which it shadows.
                bundle.putInt("position", position);
                Intent intent = PhotoActivity_.intent(getContext()).get().putExtras(bundle);
                getContext().startActivity(intent);
            }
        });

        holder.iv_pic_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only forwards the comment. Updating isPraise and the count, and redrawing the
                // list, is left to the PrOption implementation.
                prOption.setPraise(commentLists);
            }
        });

        return convertView;
    }

    /**
     * Implemented by the screen that owns the list, so the praise request can be handled outside
     * the adapter.
     */
    public interface PrOption {
        void setPraise(CommentLists comment);
    }

    static class ViewHolder {
        MyGridView gv_pics;

        RelativeLayout rl_activity_detail;
        SimpleDraweeView iv_pic;
        TextView tv_name;
        TextView tv_activity_time;
        TextView tv_comment_time;
        TextView tv_comment_content;
        TextView tv_zan;
        ImageView iv_pic_zan;

        /**
         * All views are looked up once per inflated row and are reused as long as that row is
         * recycled.
         */
        public ViewHolder(View view) {
            gv_pics = (MyGridView) view.findViewById(R.id.gv_pics);

            rl_activity_detail = (RelativeLayout) view.findViewById(R.id.rl_activity_detail);

            iv_pic = (SimpleDraweeView) view.findViewById(R.id.iv_pic);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_activity_time = (TextView) view.findViewById(R.id.tv_activity_time);

            tv_comment_time = (TextView) view.findViewById(R.id.tv_comment_time);
            tv_comment_content = (TextView) view.findViewById(R.id.tv_comment_content);
            tv_zan = (TextView) view.findViewById(R.id.tv_zan);

            iv_pic_zan = (ImageView) view.findViewById(R.id.iv_pic_zan);
        }
    }
}
