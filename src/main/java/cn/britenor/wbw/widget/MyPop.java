/*
 * Wraps a PopupWindow tied to an anchor view. The constructors choose the size: full screen by
 * default, a given width with wrap-content height, or both given. initPopWindow then builds a
 * focusable, outside-touchable window and installs contentView. show places it below the anchor
 * and show2 centers it over the anchor's window. A touch on the content dismisses a showing popup,
 * calling SetColor first if one was supplied.
 */
package cn.britenor.wbw.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class MyPop {
	private PopupWindow popupWindow = null;
	private Context context = null;
	private View contentView = null,view;
	private SetColor setColor = null;
	
	public MyPop(View contentView,Context context,View view) {
		this.context = context;
		this.view = view;
		this.contentView = contentView;
		initPopWindow();
	}
	
	/**
	 * 通过设置宽度标准，自适应屏幕大小
	 */
	public MyPop(View contentView,Context context,View view,int width) {
		this.context = context;
		this.view = view;
		this.contentView = contentView;
		initPopWindow(width);
	}
	
	public MyPop(View contentView,Context context,View view,int width,int height) {
		this.context = context;
		this.view = view;
		this.contentView = contentView;
		initPopWindow(width,height);
	}

	public MyPop(View contentView,Context context,View view,SetColor setColor) {
		this.context = context;
		this.view = view;
		this.contentView = contentView;
		this.setColor = setColor;
		initPopWindow();
	}
	
	private void initPopWindow() {
		initPopWindow(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	}
	
	private void initPopWindow(int width,int height) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// The anchor is passed as the initial content but is replaced by contentView on the next
		// line.
		popupWindow = new PopupWindow(view,width,height,true);
		setContentView();
		// Giving PopupWindow a background drawable is the usual way to let outside touches and the
		// back key dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}
	
	private void initPopWindow(int width) {
		initPopWindow(width,LayoutParams.WRAP_CONTENT);
	}
	public void show() {
		popupWindow.showAsDropDown(view);
	}
	
	public void show2() {
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	public void dismiss() {
		popupWindow.dismiss();
	}
	
	public void setView(View view) {
		// Changes only the anchor used by later show calls; the window is not rebuilt.
		this.view = view;
	}
	
	public void setContentView(View contentView) {
		this.contentView = contentView;
		setContentView();
		// update applies the new content to a window that is already showing.
		popupWindow.update();
	}
	
	public void setContentView(View contentView,View view) {
		this.contentView = contentView;
		this.view = view;
		setContentView();
		// Matches the popup to the anchor's measured width, which is 0 if the anchor has not been
		// measured yet.
		popupWindow.setWidth(view.getMeasuredWidth());
		popupWindow.update();
	}
	
	private void setContentView() {
		popupWindow.setContentView(contentView);
		// The listener goes on the new content view, so each content change installs it again.
		popupWindow.getContentView().setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(popupWindow != null && popupWindow.isShowing()){ 
					if (setColor != null) {
						setColor.setOptionColor();
					}
					popupWindow.dismiss();
				}
				// Returning true consumes every touch on the content, even when the popup is not
				// showing.
				return true;
			}
		});
	}
	
	public PopupWindow getMyPop() {
		return popupWindow;
	}
	
	public boolean isShow() {
		// False until show or show2 has been called and after any dismiss.
		return popupWindow.isShowing();
	}
	
	/**
	 * 设置选项的颜色
	 */
	public interface SetColor{
		void setOptionColor();
	}
}
