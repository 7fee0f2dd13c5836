/*
 * Horizontal thumbnail strip built on MyGridAdapter. It inflates its own row layout and lets the
 * parent load the thumbnail into it. It then adds a click that loads the large version of that
 * photo into the shared bigImage view.
 */
package com.evsatro.waimaibang.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evsatro.waimaibang.R;
import com.evsatro.waimaibang.model.common.Photos;
import com.evsatro.waimaibang.utils.OptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 横向的小图列表，点一张小图就在大图里显示它
 */
public class WanfaHolAdapter extends MyGridAdapter {

	public ImageView bigImage;// 大图

	public WanfaHolAdapter(Activity context, List<Photos> photos,
			ImageView bigImage) {
		super(context, photos);
		this.bigImage = bigImage;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Because this inflates first, super.getView receives a non-null view and keeps this
			// layout instead of the grid cell. The layout's root must therefore be an ImageView
			// for the parent's cast.
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.listitem_wanfa_ho_layout, parent, false);
		}
		convertView = super.getView(position, convertView, parent);
		// A new listener is set on every bind, so a recycled row opens the photo at its current
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 与列表里的大图同样的地址
				ImageLoader.getInstance().displayImage(
						photos.get(position).getFile_url() + "!photo.scale.big",
						bigImage, OptionsUtil.PicMudidiNormal());
			}
		});
		return convertView;
	}
}
