/*
 * Inflates a hint layout into itself and switches it among loading, network-error, failure and
 * empty states. Every state goes through show, which makes the view visible, hides the spinner,
 * sets the text and decides whether the image and retry button appear. Nothing here hides the
 * whole view again; hideLoading hides only the spinner.
 */
package com.evsatro.waimaibang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evsatro.waimaibang.R;

/**
 * 加载提示：加载中、网络错误、加载失败（可重试）、暂无数据。每种状态都会显示本控件。
 */
public class ErrorHintView extends LinearLayout {

	private ProgressBar mLoading;
	private ImageView mImage;
	private TextView mText;
	private Button mRetry;

	public ErrorHintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		LayoutInflater.from(context).inflate(R.layout.custom_error_hint_view,
				this, true);
		mLoading = (ProgressBar) findViewById(R.id.error_hint_loading);
		mImage = (ImageView) findViewById(R.id.error_hint_image);
		mText = (TextView) findViewById(R.id.error_hint_text);
		mRetry = (Button) findViewById(R.id.wifi_retry);
	}

	/** 加载中 */
	public void loadingData() {
		// show runs first because it hides the spinner, so turning the spinner on afterwards is
		// what keeps it visible.
		show("正在加载...", 0, null);
		mLoading.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		mLoading.setVisibility(View.GONE);
	}

	/** 网络错误，点重试调用 listener */
	public void netError(OperateListener listener) {
		show("网络不给力，请检查网络设置", 0, listener);
	}

	/** 加载失败，点重试调用 listener */
	public void loadFailure(OperateListener listener) {
		show("加载失败", 0, listener);
	}

	/** 暂无数据，imgRes 为 0 时不显示图片 */
	public void noData(String msg, int imgRes) {
		show(msg, imgRes, null);
	}

	private void show(String msg, int imgRes, final OperateListener listener) {
		setVisibility(View.VISIBLE);
		mLoading.setVisibility(View.GONE);
		mText.setText(msg);
		// 0 means no image, as netError and loadFailure pass.
		if (imgRes != 0) {
			mImage.setImageResource(imgRes);
			mImage.setVisibility(View.VISIBLE);
		} else {
			mImage.setVisibility(View.GONE);
		}
		// Each call replaces the retry listener, and a call without a listener removes the old
		// one, so an earlier retry action never fires from a later state.
		if (listener != null) {
			mRetry.setVisibility(View.VISIBLE);
			mRetry.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.operate();
				}
			});
		} else {
			mRetry.setVisibility(View.GONE);
			mRetry.setOnClickListener(null);
		}
	}

	public interface OperateListener {
		void operate();
	}
}
