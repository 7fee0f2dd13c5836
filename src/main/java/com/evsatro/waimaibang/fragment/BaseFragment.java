/*
 * Base class for the fragments. It takes mContext in onAttach and offers a toast helper, one
 * reusable ProgressDialog and a comma-join helper. It also holds the display-state constants, the
 * current DataTask and an ErrorHintView field for subclasses. Subclasses run setup in the same
 * order as in BaseActivity.
 */
package com.evsatro.waimaibang.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.evsatro.waimaibang.api.DataTask;
import com.evsatro.waimaibang.view.ErrorHintView;

import java.util.List;

/**
 * Fragment父类。子类在onActivityCreated里自己调用findViewById()、setListener()、init()。
 */
public abstract class BaseFragment extends Fragment {

	//定义5中显示状态
	public static final int VIEW_LIST = 1;//正常显示
	public static final int VIEW_WIFIFAILUER = 2;//网络错误
	public static final int VIEW_LOADFAILURE = 3;//数据加载错误
	public static final int VIEW_LOADING = 4;//数据正在加载中
	public static final int VIEW_NO_DATA = 5;//没有数据

	protected Context mContext;
	// 当前刷新任务，刷新时换成id加1的新任务
	protected DataTask dataTask = new DataTask(0) {
	};
	protected ErrorHintView mErrorHintView;
	private ProgressDialog mLoadingDlg;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	protected abstract void findViewById();

	protected abstract void setListener();

	protected abstract void init();

	public void showToast(String msg) {
		// Uses mContext, so it works only after onAttach.
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示加载框
	 */
	public void showLoadingDlg(String msg, boolean cancelable) {
		// The dialog is built once and reused, which is why the message and cancelable flag are
		// set again on every call.
		if (mLoadingDlg == null) {
			mLoadingDlg = new ProgressDialog(mContext);
		}
		mLoadingDlg.setMessage(msg);
		mLoadingDlg.setCancelable(cancelable);
		mLoadingDlg.show();
	}

	/**
	 * 隐藏加载框
	 */
	public void hideTextLoadingDlg() {
		// Does nothing when the dialog was never created or is already hidden.
		if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
			mLoadingDlg.dismiss();
		}
	}

	/**
	 * 用逗号连接，null为""
	 */
	public String listToString(List<String> list) {
		if (list == null) {
			return "";
		}
		// For example, ["a","b"] becomes "a,b", and an empty list becomes "".
		return TextUtils.join(",", list);
	}
}
