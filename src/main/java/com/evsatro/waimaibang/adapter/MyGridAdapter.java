/*
 * Grid adapter that maps a List<Photos> to cells. Each cell is the inflated wanfa_gridview_item
 * view, reused when the grid passes one back, with the photo's file URL loaded into it.
 * WanfaHolAdapter and DeatilGridAdapter build on it and read its public fields.
 */
package com.evsatro.waimaibang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evsatro.waimaibang.R;
import com.evsatro.waimaibang.model.common.Photos;
import com.evsatro.waimaibang.utils.OptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片九宫格，一格一张图
 */
public class MyGridAdapter extends BaseAdapter {

	public Context context;
	public List<Photos> photos;

	public MyGridAdapter(Context context, List<Photos> photos) {
		this.context = context;
		this.photos = photos;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.wanfa_gridview_item, parent, false);
		}
		// The cell view itself is cast to ImageView, so the layout's root, or any convertView a
		// subclass passes in, must be an ImageView.
		ImageLoader.getInstance().displayImage(
				photos.get(position).getFile_url(), (ImageView) convertView,
				OptionsUtil.PicNormal());
		return convertView;
	}
}
