/*
 * Base class for every screen here: it stores the context, owns one progress dialog built on first
 * use, shows toasts, and wires an optional title bar. initTTView must run after setContentView and
 * before the title or button setters, which would otherwise call methods on null views. The dialog
 * is dismissed in onDestroy.
 */
package com.belmetia.electric.app.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belmetia.electric.app.R;

/**
 * 所有界面的基类：加载对话框和提示
 */
public class BaseActivity extends Activity {

	protected Context mContext;

	private ProgressDialog mLoadingDialog;

	private TextView mTTTitle;
	private ImageView mTTLeftBtn, mTTRightBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here so that subclasses can use mContext once super.onCreate has returned.
		mContext = this;
	}

	/**
	 * 取得布局中标题栏(tt_title_bar)的标题和左右按钮
	 */
	protected void initTTView() {
		mTTTitle = (TextView) findViewById(R.id.tt_title);
		mTTLeftBtn = (ImageView) findViewById(R.id.tt_left_btn);
		mTTRightBtn = (ImageView) findViewById(R.id.tt_right_btn);
	}

	protected void setTTTitle(String title) {
		mTTTitle.setText(title);
	}

	protected void setTTLeftBtn(int resId, View.OnClickListener listener) {
		setTTButton(mTTLeftBtn, resId, listener);
	}

	protected void setTTRightBtn(int resId, View.OnClickListener listener) {
		setTTButton(mTTRightBtn, resId, listener);
	}

	private static void setTTButton(ImageView button, int resId, View.OnClickListener listener) {
		button.setImageResource(resId);
		button.setOnClickListener(listener);
		// Buttons become visible only once they are configured.
		button.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示加载对话框，text为null时只显示进度
	 */
	public void showLoadingDialog(String text) {
		// Created once and reused, so repeated calls only change the message.
		if (mLoadingDialog == null) {
			mLoadingDialog = new ProgressDialog(this);
			mLoadingDialog.setCancelable(true);
		}
		mLoadingDialog.setMessage(text);
		// The dialog is not shown while the activity is finishing, since it would open a window
		// over a closing screen.
		if (!isFinishing()) {
			mLoadingDialog.show();
		}
	}

	public void dismissLoadingDialog() {
		// Does nothing when no dialog exists or it is hidden, so handlers can call it on every
		// reply.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	public void showCustomToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		// Dismissed before destruction so the dialog's window does not outlive the activity.
		dismissLoadingDialog();
		super.onDestroy();
	}
}
