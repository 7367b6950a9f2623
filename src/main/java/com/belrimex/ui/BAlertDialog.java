/*
 * Wraps a system AlertDialog whose window is filled with a custom layout holding a title, message,
 * divider and two buttons. The dialog is shown as soon as it is constructed, and the setters then
 * fill in texts and choose which buttons appear, returning this for chaining. Both buttons go
 * through one shared listener that dismisses the dialog first and then calls the caller's listener
 * chosen by the clicked view's id. A warn flag set beforehand changes the title background on the
 * next setMessage call.
 */
package com.belrimex.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.alrizo.dadajs.R;

public class BAlertDialog {
	private AlertDialog alertDialog;// android系统默认的二级提号框
	private TextView titleView;// 二级对话框标题
	private TextView messageView;// 二级对话框提示内容
	private TextView text_line_v;// 确定取消等分割线
	private Button positiveButton;// 确定
	private Button negativeButton;// 取消
	private OnClickListener positiveClickListener;// 确定点击事件
	private OnClickListener negativeButtonClickListener;// 取消点击事件
	/**
	 * Read and cleared by setMessage, so it affects only the next message that is set.
	 */
	private boolean isWarn = false;// 警告状态

	/**
	 * dialog 构造函数
	 * 
	 * @param context
	 */
	public BAlertDialog(Context context) {
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(true);

		// The dialog is shown before its window content is replaced, so the custom layout goes
		// into the window the shown dialog already uses, and the views looked up below come from
		// that layout.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.balertdialog);
		titleView = (TextView) window.findViewById(R.id.title);
		messageView = (TextView) window.findViewById(R.id.message);
		text_line_v = (TextView) window.findViewById(R.id.text_line_v);
		positiveButton = (Button) window.findViewById(R.id.ok);
		negativeButton = (Button) window.findViewById(R.id.no);

		// onClickListener is a field initializer, which runs before this constructor body, so it
		// is already set when it is attached here.
		positiveButton.setOnClickListener(onClickListener);
		negativeButton.setOnClickListener(onClickListener);
	}

	/**
	 * 设置dialog标题
	 * 
	 * @param resId
	 * @return
	 */
	public BAlertDialog setTitle(int resId) {
		titleView.setText(resId);
		return this;
	}

	/**
	 * 设置dialog标题
	 * 
	 * @param title
	 * @return
	 */
	public BAlertDialog setTitle(String title) {
		titleView.setText(title);
		return this;
	}

	/**
	 * 设置dialog内容
	 * 
	 * @param resId
	 * @return
	 */
	public BAlertDialog setMessage(int resId) {
		messageView.setText(resId);
		// The title is reset to the white background on each call and turns red only when
		// setWarn(true) came first; the flag is then cleared, so a later setMessage goes back to
		// white.
		titleView.setBackgroundResource(R.drawable.dialog_top_white);
		if (isWarn) {
			titleView.setBackgroundResource(R.drawable.dialog_top_red);
			isWarn = false;
		}
		return this;
	}

	/**
	 * 设置dialog内容
	 * 
	 * @param message
	 * @return
	 */
	public BAlertDialog setMessage(String message) {
		messageView.setText(message);
		// Same white-then-red handling of the warn flag as the resource-id version.
		titleView.setBackgroundResource(R.drawable.dialog_top_white);
		if (isWarn) {
			titleView.setBackgroundResource(R.drawable.dialog_top_red);
			isWarn = false;
		}
		return this;
	}

	/**
	 * 设置确定按钮文字
	 * 
	 * @param text
	 * @param listener
	 * @return
	 */
	public BAlertDialog setPositiveButton(String text, OnClickListener listener) {
		// Setting the positive button hides the negative button and the divider, so to show two
		// buttons call this before setNegativeButton; calling it afterwards leaves only the
		// positive one.
		text_line_v.setVisibility(View.GONE);
		negativeButton.setVisibility(View.GONE);
		positiveButton.setText(text);
		positiveClickListener = listener;
		positiveButton.setOnClickListener(onClickListener);
		positiveButton.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * 设置确定按钮文字
	 * 
	 * @param resId
	 * @param listener
	 * @return
	 */
	public BAlertDialog setPositiveButton(int resId, OnClickListener listener) {
		text_line_v.setVisibility(View.GONE);
		negativeButton.setVisibility(View.GONE);
		positiveButton.setText(resId);
		positiveClickListener = listener;
		positiveButton.setOnClickListener(onClickListener);
		positiveButton.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * 设置取消按钮文字
	 * 
	 * @param text
	 * @param listener
	 * @return
	 */
	public BAlertDialog setNegativeButton(String text, OnClickListener listener) {
		// Makes the divider and the negative button visible again, undoing what setPositiveButton
		// hid.
		text_line_v.setVisibility(View.VISIBLE);
		negativeButton.setText(text);
		negativeButtonClickListener = listener;
		negativeButton.setOnClickListener(onClickListener);
		negativeButton.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * 设置取消按钮文字
	 * 
	 * @param resId
	 * @param listener
	 * @return
	 */
	public BAlertDialog setNegativeButton(int resId, OnClickListener listener) {
		text_line_v.setVisibility(View.VISIBLE);
		negativeButton.setText(resId);
		negativeButtonClickListener = listener;
		negativeButton.setOnClickListener(onClickListener);
		negativeButton.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * 只显示取消按钮
	 */
	public BAlertDialog onlyNegativeButton() {
		// Stretches the negative button to full width and hides the divider; the positive button's
		// visibility is left as it is.
		text_line_v.setVisibility(View.GONE);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		negativeButton.setLayoutParams(params);
		return this;
	}

	public void setWarn(boolean isWarn) {
		this.isWarn = isWarn;
	}

	/**
	 * 显示dialog
	 */
	public void show() {
		alertDialog.show();
	}

	/**
	 * 隐藏dialog
	 */
	public void dismiss() {
		alertDialog.dismiss();
	}

	/**
	 * 返回dialog的显示状态
	 * 
	 * @return
	 */
	public boolean isShowing() {
		return alertDialog.isShowing();
	}

	/***
	 * 按钮添加点击事件实现
	 */
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The dialog is dismissed before either caller listener runs, and a button without a
			// caller listener only dismisses.
			alertDialog.dismiss();
			if (positiveClickListener != null && v.getId() == R.id.ok) {
				positiveClickListener.onClick(v);
			}
			if (negativeButtonClickListener != null && v.getId() == R.id.no) {
				negativeButtonClickListener.onClick(v);
			}
		}
	};

}
