/*
 * Adds no behavior of its own; all drawing, including the circular clip, comes from
 * CircleImageView.
 */
package com.evsatro.waimaibang.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evsatro.waimaibang.tools.CircleImageView;

/**
 * 圆形图片：与CircleImageView相同，按圆形裁剪绘制。
 */
public class RoundImageView extends CircleImageView {

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
