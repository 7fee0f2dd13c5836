/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library): the list form.
 * When a scroll stops with the last item visible, the footer text shows and the listeners are
 * called, onPreRefreshingAnim first, then onLastItemVisible.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
		implements AbsListView.OnScrollListener {

	public interface OnPreRefreshingAnimListener {
		void onPreRefreshingAnim();
	}

	private OnPreRefreshingAnimListener mOnPreRefreshingAnimListener;
	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private boolean mLastItemVisible;

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshableView.setOnScrollListener(this);
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnPreRefreshingAnimListener(OnPreRefreshingAnimListener listener) {
		mOnPreRefreshingAnimListener = listener;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	public void setFooterLoadingViewHeaderText(CharSequence text) {
		mFooterView.setText(text);
	}

	@Override
	protected boolean isReadyForPull() {
		View first = mRefreshableView.getChildAt(0);
		return mRefreshableView.getFirstVisiblePosition() == 0
				&& (first == null || first.getTop() >= mRefreshableView.getPaddingTop());
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE || !mLastItemVisible || mRefreshing) {
			return;
		}
		mRefreshing = true;
		mFooterView.setVisibility(VISIBLE);
		if (mOnPreRefreshingAnimListener != null) {
			mOnPreRefreshingAnimListener.onPreRefreshingAnim();
		}
		if (mOnLastItemVisibleListener != null) {
			mOnLastItemVisibleListener.onLastItemVisible();
		}
	}
}
