/*
 * Base class for the activities. It sets mContext and holds the shared title-bar fields, which
 * each subclass fills in its own findViewById(). It also offers helpers for a toast, hiding the
 * keyboard and a one-button error dialog. Subclasses call findViewById(), setListener() and init()
 * in that order, because listeners and data use the views found first.
 */
package com.evsatro.waimaibang.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsatro.waimaibang.utils.LocationBase;

/**
 * 页面父类。子类在onCreate里自己调用findViewById()、setListener()、init()。
 */
public abstract class BaseActivity extends FragmentActivity {

	protected Context mContext;
	protected ImageView title_bar_left;// 返回
	protected TextView title_bar_text;// 标题
	protected LocationBase mLocationBase;// 定位

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses call super.onCreate first, so mContext is set before their own setup runs.
		mContext = this;
	}

	/**
	 * 查找控件
	 */
	protected abstract void findViewById();

	/**
	 * 设置监听
	 */
	protected abstract void setListener();

	/**
	 * 初始化数据
	 */
	protected abstract void init();

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftInput(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The token ties the hide request to the window that holds the given EditText.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * 错误提示框
	 */
	public void errorDialog(String msg) {
		// The null listener means the button only dismisses the dialog.
		new AlertDialog.Builder(this).setMessage(msg)
				.setPositiveButton("确定", null).show();
	}
}
