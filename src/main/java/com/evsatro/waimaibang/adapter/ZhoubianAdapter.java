/*
 * Fills listitem_zhoubian rows from a list of ZhoubianModel objects, showing the local name,
 * address, zhonglei text, tag and an image loaded from the model's URL. A row is inflated only
 * when no recycled view arrives, and its child views are cached in a ViewHolder kept in the view's
 * tag. No method here replaces the list or calls notifyDataSetChanged, so the list comes from the
 * constructor. Tapping a row opens WanfaDetailMenuActivity with the shown name under the "diming"
 * extra.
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
import com.evsatro.waimaibang.model.ZhoubianModel;
import com.evsatro.waimaibang.utils.OptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ZhoubianAdapter extends BaseAdapter {

	public List<ZhoubianModel> list;
	public Context context;
	
	public ZhoubianAdapter(Context context,List<ZhoubianModel> list) {
		this.context = context;
		this.list = list;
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
		
		// Inflation and the findViewById calls run only for a fresh row; a recycled row hands back
		// the holder stored in its tag.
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
		
		// Each line fetches the model again through list.get(position) and writes over whatever a
		// recycled row showed before.
		holder.zhoubian_localname.setText(list.get(position).getLocalName());
		holder.zhoubian_address.setText(list.get(position).getAddress());
		holder.zhoubian_zhonglei.setText(list.get(position).getZhonglei());
		holder.zhoubian_tag.setText(list.get(position).getTag());			
		// The image is requested on every bind, so a recycled row's ImageView is pointed at the
		// current URL.
		ImageLoader.getInstance().displayImage(list.get(position).getImgUrl(), holder.zhoubian_image, OptionsUtil.PicNormal());		

		// The name is read at click time, so it is whatever the row shows then.
		holder.zhoubian_linearlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,WanfaDetailMenuActivity.class);
				intent.putExtra("diming", holder.zhoubian_localname.getText().toString());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's child views so that rebinding needs no lookups.
	 */
	public static class ViewHolder{
		public ImageView zhoubian_image;
		public TextView  zhoubian_localname,zhoubian_address,zhoubian_zhonglei,zhoubian_tag;
		public LinearLayout zhoubian_linearlayout;
	}

}
