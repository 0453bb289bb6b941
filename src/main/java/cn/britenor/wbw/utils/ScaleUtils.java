/*
 * Sizes image, ad and avatar views from the current screen width. Each sizing method reads the
 * display size through getPoint, takes the full width or a fixed fraction of it, and derives a
 * height from a width:height ratio. It then writes the width, the height or both into the caller's
 * LayoutParams and returns the same object. dip2px separately turns density-independent units into
 * pixels.
 */
package cn.britenor.wbw.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup.LayoutParams;

public class ScaleUtils {
	/**
	 * 获取广告的宽高比例
	 */
	public static LayoutParams getAD(Activity activity, LayoutParams lp) {
		// Full-width 16:9 box; for a 1080 px wide screen the height is 9 * 1080 / 16 = 607.5,
		// truncated to 607 by the int cast.
		int widthRatio = 16;
		int heightRatio = 9;
		Point point = getPoint(activity);
		double width = point.x * 1d;
		// width is already a double, so the division keeps its fraction until the cast below.
		double height = heightRatio * width * 1d / widthRatio;
		
		lp.height = (int) height;
		lp.width = (int) width;
		return lp;
	}
	
	public static LayoutParams getDetailAD(Activity activity, LayoutParams lp) {
		// 3:2 at full width, so 1080 px wide gives a height of 720.
		int widthRatio = 3;
		int heightRatio = 2;
		Point point = getPoint(activity);
		double width = point.x * 1d;
		double height = heightRatio * width * 1d / widthRatio;
		
		lp.height = (int) height;
		lp.width = (int) width;
		return lp;
	}
	
	
	/**
	 * 获取广告的宽高比例
	 */
	public static LayoutParams getAD2(Activity activity, LayoutParams lp) {
		int widthRatio = 16;
		int heightRatio = 11;
		Point point = getPoint(activity);
		double width = point.x * 1d;
		double height = heightRatio * width * 1d / widthRatio;
		// Only the height is written and lp.width keeps the caller's value; 11 * 1080 / 16 = 742.5
		// gives 742.
		lp.height = (int) height;
		return lp;
	}	
	
	/**
	 * 获取热点的宽高比例
	 */
	public static LayoutParams getHot(Activity activity, LayoutParams lp) {
		int widthRatio = 8;
		int heightRatio = 5;
		Point point = getPoint(activity);
		double width = point.x * 1d;
		double height = heightRatio * width * 1d / widthRatio;
		// 8:5 at full width, so 1080 px gives a height of 675, with the width left as the caller
		// set it.
		lp.height = (int) height;
		return lp;
	}		
	
	/**
	 * 获取日历的宽高比例
	 */
	public static LayoutParams getCalendar(Activity activity, LayoutParams lp) {
		int widthRatio = 31;
		int heightRatio = 75;
		Point point = getPoint(activity);
		// point.x / 3 is integer division done before widening to double, so widths of 1080 and
		// 1081 both give 360.
		double width = point.x/3;
		double height = heightRatio * width * 1d / widthRatio;
		// Only the width is written; lp.height keeps the caller's value.
		lp.width = (int) width;
		return lp;
	}		
	
	
	
	
	/**
	 * 获取默认评论的宽高
	 */
	public static LayoutParams getComment(Activity activity, LayoutParams lp) {
		int widthRatio = 1;
		int heightRatio = 1;
		Point point = getPoint(activity);
		// Square a quarter of the screen wide, so 1080 px gives 270 x 270.
		double width = point.x/4;
		double height = heightRatio * width * 1d / widthRatio;
		lp.width = (int) width;
		lp.height = (int) height;
		return lp;
	}	
	
	/**
	 * 获取主持小姐姐的宽高比例
	 */
	public static LayoutParams getHost(Activity activity, LayoutParams lp) {
		int widthRatio = 1;
		int heightRatio = 1;
		Point point = getPoint(activity);
		// Square a sixth of the screen wide, so 1080 px gives 180 x 180.
		double width = point.x/6;
		double height = heightRatio * width * 1d / widthRatio;
		lp.width = (int) width;
		lp.height = (int) height;
		return lp;
	}	
	
	
	
	public static LayoutParams getNetDotService(Activity activity, LayoutParams lp) {
		int widthRatio = 1;
		int heightRatio = 1;
		Point point = getPoint(activity);
		double width = point.x/6;
		double height = heightRatio * width * 1d / widthRatio;
		lp.width = (int) width;
		lp.height = (int) height;
		return lp;
	}	
	
	
	
	/**
	 * 获取头像的宽高比例
	 */
	public static LayoutParams getHeadPic(Activity activity, LayoutParams lp) {
		int widthRatio = 1;
		int heightRatio = 1;
		Point point = getPoint(activity);
		// An eighth of the width with integer division, so 1080 px gives 135 x 135.
		double width = point.x/8;
		double height = heightRatio * width * 1d / widthRatio;
		lp.width = (int) width;
		lp.height = (int) height;
		return lp;
	}	

	/**
	 * 获取头像的宽高比例
	 */
	public static LayoutParams getHeadPicList(Activity activity, LayoutParams lp) {
		int widthRatio = 1;
		int heightRatio = 1;
		Point point = getPoint(activity);
		// A seventh of the width, so 1080 / 7 truncates to 154 for both sides.
		double width = point.x/7;
		double height = heightRatio * width * 1d / widthRatio;
		lp.width = (int) width;
		lp.height = (int) height;
		return lp;
	}	
	
	/**
	 * 获取用户晒主题的宽高比例
	 */
	public static LayoutParams getUserSharePic(Activity activity, LayoutParams lp) {
		int widthRatio = 1;
		int heightRatio = 1;
		Point point = getPoint(activity);
		double width = point.x/4;
		double height = heightRatio * width * 1d / widthRatio;
		lp.width = (int) width;
		lp.height = (int) height;
		return lp;
	}
	
	
	/*
	 * 获取现场活动的宽高比例
	 * */
	public static LayoutParams getActivityPic(Activity activity, LayoutParams lp) {
		int widthRatio = 195;
		int heightRatio = 122;
		Point point = getPoint(activity);
		double width = point.x / 3;
		// For 1080 px the width is 360 and the height is 122 * 360 / 195 = 225.2, stored as 225.
		double height = heightRatio * width * 1d / widthRatio;
		lp.width = (int) width;
		lp.height = (int) height;
		return lp;
	}	
	
	
	/**
	 * 获取屏幕宽度
	 */
	@SuppressWarnings("deprecation")
	public static Point getPoint(Activity activity)
	{
		// The point starts at (0, 0), and if the lookup throws it is returned unchanged, so every
		// caller then gets zero sizes.
		Point point = new Point();
		try {
			// Below GINGERBREAD_MR1 the size comes from DisplayMetrics; otherwise Display.getSize
			// fills the point directly.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
				DisplayMetrics metric = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
				point.x = metric.widthPixels;
				point.y = metric.heightPixels;
			} else {
				Display display = activity.getWindowManager().getDefaultDisplay();
				display.getSize(point);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return point;
	}
	
	
	public static int dip2px(Context context, float dpValue) {   
		final float scale = context.getResources().getDisplayMetrics().density;   
		// Adding 0.5 before truncating rounds positive results to the nearest pixel; 10 dp at
		// density 2.75 gives 27.5 + 0.5, which becomes 28.
		return (int) (dpValue * scale + 0.5f);   
	}
}
