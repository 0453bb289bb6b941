/*
 * Shows a two-button confirm dialog. The constructors store the title, the optional button labels
 * and a ButtonListener. onCreate inflates custom_dialog, and initView binds the views and forwards
 * button clicks to the listener's ok or cancel. setTitle writes to tv_title, so it works only
 * after onCreate has run.
 */
package cn.britenor.wbw.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.britenor.wbw.R;

import org.apache.commons.lang3.StringUtils;

public class CustomDialog extends Dialog {

	private TextView tv_title;
	//点击某一项时的监听接口
	private ButtonListener buttonListener;
	private Button btn_ok, btn_cancel;
	/**
	 * Empty labels mean the buttons keep the text from the layout.
	 */
	private String title,okStr="",cancelStr="";
	private Context context;

	/**
	 * Leaves title and listener null, so a dialog built this way would fail on the first button
	 * click.
	 */
	private CustomDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomDialog(Context context, int theme, String title,ButtonListener buttonListener) {
		super(context, theme);
		this.context = context;
		this.buttonListener = buttonListener;
		this.title = title;
	}
	public CustomDialog(Context context, int theme, String title,ButtonListener buttonListener,String okStr,String cancelStr) {
		super(context, theme);
		this.context = context;
		this.buttonListener = buttonListener;
		this.title = title;
		this.okStr = okStr;
		this.cancelStr = cancelStr;
	}
	public interface ButtonListener{
		void cancel();
		void ok();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_dialog);
		//根据id在布局中找到控件对象
		initView();
	}

	//初始化界面
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		//为按钮绑定点击事件监听器
		btn_ok.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks do not dismiss the dialog here; the listener decides whether to close it.
				buttonListener.ok();
			}
		});
		btn_cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonListener.cancel();
			}
		});
		setTitle(title);
		// isNotEmpty is false for both null and "", so either keeps the layout's label.
		if(StringUtils.isNotEmpty(okStr)){
			btn_ok.setText(okStr);
		}
		if(StringUtils.isNotEmpty(cancelStr)){
			btn_cancel.setText(cancelStr);
		}
	}

	public void setTitle(String title){
		tv_title.setText(title);
	}
}
