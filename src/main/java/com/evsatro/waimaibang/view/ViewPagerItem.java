/*
 * Draws a centered row of dot bitmaps and highlights the one at the current index. setBitmap and
 * setCount change the view's size, so they request a new layout as well as a redraw, while
 * notifyDataSetChanged only redraws. Nothing is drawn until both bitmaps are set and the count is
 * positive.
 */
package com.evsatro.waimaibang.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * 翻页圆点：一排 count 个点，当前页为黄色，其余灰色。
 */
public class ViewPagerItem extends View {

	private Bitmap mGray;
	private Bitmap mYellow;
	private int mCount;
	private int mCurrent;
	private int mSpace;

	public ViewPagerItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Five dp rounded to pixels, which is 10px at density 2.
		mSpace = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 灰点、黄点的图片（raw 资源） */
	public void setBitmap(int rawGray, int rawYellow) {
		mGray = BitmapFactory.decodeResource(getResources(), rawGray);
		mYellow = BitmapFactory.decodeResource(getResources(), rawYellow);
		requestLayout();
		invalidate();
	}

	public void setCount(int count) {
		mCount = count;
		requestLayout();
		invalidate();
	}

	/** 第 current 个点显示为黄色 */
	public void notifyDataSetChanged(int current) {
		mCurrent = current;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		if (mGray != null && mCount > 0) {
			// Both sizes come from the gray bitmap: three 10px dots with 10px gaps give
			// 3*10+2*10=50px.
			width = mCount * mGray.getWidth() + (mCount - 1) * mSpace;
			height = mGray.getHeight();
		}
		setMeasuredDimension(
				resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mGray == null || mYellow == null || mCount <= 0) {
			return;
		}
		int dot = mGray.getWidth();
		int total = mCount * dot + (mCount - 1) * mSpace;
		float left = (getWidth() - total) / 2f;
		float top = (getHeight() - mGray.getHeight()) / 2f;
		for (int i = 0; i < mCount; i++) {
			// A current index outside 0 to count-1 leaves every dot gray.
			canvas.drawBitmap(i == mCurrent ? mYellow : mGray,
					left + i * (dot + mSpace), top, null);
		}
	}
}
