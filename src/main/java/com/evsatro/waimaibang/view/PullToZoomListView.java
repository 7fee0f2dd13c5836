/*
 * Adds a FrameLayout holding an ImageView as the list's first header, and resizes it while the
 * user drags at the top of the list. Zooming stays off until setmHeaderHeight gives a base height
 * above zero, and setHeaderView applies that height to the container. onTouchEvent grows or
 * shrinks the container by half the finger movement, and on release springBack animates it back to
 * the base height.
 */
package com.evsatro.waimaibang.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 头部图片可下拉放大的 ListView：在顶部下拉时头部变高，松手后弹回。
 */
public class PullToZoomListView extends ListView {

	private FrameLayout mHeaderContainer;
	private ImageView mHeaderImage;
	private int mHeaderHeight;
	/**
	 * -1 marks that no pointer position is known, so the first MOVE after a missed DOWN sets a
	 * baseline instead of jumping.
	 */
	private float mLastY = -1;

	public PullToZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToZoomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mHeaderContainer = new FrameLayout(context);
		mHeaderImage = new ImageView(context);
		mHeaderContainer.addView(mHeaderImage, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addHeaderView(mHeaderContainer);
	}

	/** 头部图片 */
	public ImageView getHeaderView() {
		return mHeaderImage;
	}

	/** 放头部图片的容器，可再往里加别的头部内容 */
	public FrameLayout getHeaderContainer() {
		return mHeaderContainer;
	}

	public void setmHeaderHeight(int headerHeight) {
		this.mHeaderHeight = headerHeight;
	}

	/** 按 mHeaderHeight 设定头部高度 */
	public void setHeaderView() {
		setHeaderContainerHeight(mHeaderHeight);
	}

	private void setHeaderContainerHeight(int height) {
		mHeaderContainer.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height));
	}

	private int getHeaderContainerHeight() {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		// Prefers the height fixed in the layout params, and falls back to the laid-out height
		// when none is set.
		return lp != null && lp.height > 0 ? lp.height : mHeaderContainer.getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getY();
			}
			float dy = ev.getY() - mLastY;
			mLastY = ev.getY();
			int height = getHeaderContainerHeight();
			// 列表在顶部时，下拉放大头部，上推先缩回
			if (mHeaderHeight > 0 && getFirstVisiblePosition() == 0
					&& mHeaderContainer.getTop() >= 0
					&& (dy > 0 || height > mHeaderHeight)) {
				// Halving dy damps the pull, so dragging 40px down adds 20px; pushing up shrinks
				// the header but never below the base height.
				int newHeight = Math.max(mHeaderHeight, (int) (height + dy / 2));
				setHeaderContainerHeight(newHeight);
				// Consuming the event keeps the list from scrolling while the header is resized.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mHeaderHeight > 0 && getHeaderContainerHeight() > mHeaderHeight) {
				springBack();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 弹回原高度 */
	private void springBack() {
		// Animates over 200 ms from the current height down to the base, setting new layout params
		// on each frame.
		ValueAnimator animator = ValueAnimator.ofInt(
				getHeaderContainerHeight(), mHeaderHeight);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderContainerHeight((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}
}
