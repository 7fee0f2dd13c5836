/*
 * Binds a list of WantV2 entries to rows of the listitem_zhoubian layout, showing each
 * destination's name, full address, short-article count, tag string and cover picture. getView
 * inflates a row only when no recycled view is passed in, and keeps the row's child views in a
 * ViewHolder stored as the row's tag. onReference swaps in a new list and calls
 * notifyDataSetChanged, so the attached widget asks for the count and the rows again. Tapping a
 * row starts WanfaDetailMenuActivity with the destination's id and name as extras.
 */
package com.evsatro.waimaibang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsatro.waimaibang.R;
import com.evsatro.waimaibang.activity.wanfa.WanfaDetailMenuActivity;
import com.evsatro.waimaibang.model.WantDestination;
import com.evsatro.waimaibang.model.WantV2;
import com.evsatro.waimaibang.utils.OptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WantAdapter extends BaseAdapter {

	/**
	 * getCount, getItem and getView all read this list, so it must not be null while the widget
	 * queries the adapter.
	 */
	public List<WantV2> list;
	public Context context;
	
	public WantAdapter(Context context,List<WantV2> list) {
		this.context = context;
		this.list = list;
	}
	//数据绑定api
	public void onReference(List<WantV2> list) {
		// Replaces the whole list rather than appending to it; notifyDataSetChanged makes the
		// widget query the count and rows again.
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) {	
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(context);
		
		// A null convertView means no row is free for reuse, so one is inflated and its views are
		// cached; otherwise the cached holder is read back from the tag.
		if (convertView==null) {
			holder = new ViewHolder();			
			convertView = inflater.inflate(R.layout.listitem_zhoubian, null);
			holder.zhoubian_localname = (TextView) convertView.findViewById(R.id.zhoubian_localname);
			holder.zhoubian_address = (TextView) convertView.findViewById(R.id.zhoubian_address);
			holder.zhoubian_image = (ImageView) convertView.findViewById(R.id.zhoubian_image);
			holder.zhoubian_zhonglei = (TextView) convertView.findViewById(R.id.zhoubian_zhonglei);
			holder.zhoubian_linearlayout=(LinearLayout) convertView.findViewById(R.id.zhoubian_linearlayout);
			holder.zhoubian_tag = (TextView) convertView.findViewById(R.id.zhoubian_tag);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}	
		
		WantV2 want= (WantV2) getItem(position);
		// Final so that the click listener below can capture it.
		final WantDestination destination = want.getDestination();
		
		holder.zhoubian_localname.setText(destination.getName());
		holder.zhoubian_address.setText(destination.getDestination_detail().getFull_address());
		// Adding an empty string turns the count into text, because an int passed to setText would
		// be read as a string resource id.
		holder.zhoubian_zhonglei.setText(destination.getShort_articles_count()+"");
		holder.zhoubian_tag.setText(destination.getTags_str());
		
		if(destination.getCover() != null){			
			ImageLoader.getInstance().displayImage(destination.getCover().getFile_url() + "!iphone.cut.210.210", holder.zhoubian_image, OptionsUtil.PicNormal());		
		}else{
			// No cover: the empty-address placeholder replaces a recycled row's previous picture.
			ImageLoader.getInstance().displayImage(null, holder.zhoubian_image, OptionsUtil.PicNormal());
		}

		// The listener is set again on every bind, so a recycled row opens its current
		// destination.
		holder.zhoubian_linearlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,WanfaDetailMenuActivity.class);
				// The id is sent as a String extra, so the receiver must read it with a string
				// getter.
				intent.putExtra("id", destination.getId()+"");
				intent.putExtra("titleName", destination.getName());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * One instance sits in each inflated row's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	public static class ViewHolder{
		public ImageView zhoubian_image;
		public TextView  zhoubian_localname,zhoubian_address,zhoubian_zhonglei,zhoubian_tag;
		public LinearLayout zhoubian_linearlayout;
	}

}
