/*
 * Drives a dialog list of destinations taken from the first trip of the given detail model, where
 * at most one row is expanded at a time. Expansion state lives in isCheckMap, keyed by row
 * position. The constructor fills it with false, configCheckPosition marks a single row, and
 * getView reads it to choose which layout each row shows. Tapping a collapsed row updates the map,
 * moves the given map's camera to that destination, adds a marker and redraws the list. A second
 * tap target opens the detail menu screen for the model's own destination.
 */
package com.evsatro.waimaibang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.evsatro.waimaibang.R;
import com.evsatro.waimaibang.activity.wanfa.WanfaDetailMenuActivity;
import com.evsatro.waimaibang.model.Destination;
import com.evsatro.waimaibang.model.JXDetailModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JXDialogAdapter extends BaseAdapter {

	public Context context;
	public List<Destination> destinations;
	public JXDetailModel jxDetailModel;
	public com.amap.api.maps.AMap aMap;

	/**
	 * Maps row position to its expanded flag; getView unboxes the entry for each row, so every
	 * shown position needs an entry before the list draws.
	 */
	public Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

	public JXDialogAdapter(Context context,JXDetailModel jxDetailModel,com.amap.api.maps.AMap aMap) {

		destinations = new ArrayList<Destination>();

		this.context = context;
		this.jxDetailModel = jxDetailModel;
		this.aMap = aMap;		
		// With no trips the list stays empty and isCheckMap is not filled, so getCount is 0 and no
		// row is ever bound.
		if (jxDetailModel.getTrips() != null&& jxDetailModel.getTrips().size()>0) {
			destinations.addAll(jxDetailModel.getTrips().get(0).getDestinations());
			configCheckMap(false);
		}
		

	}

	/**
	 * Sets the same flag for every destination of the first trip, so callers must ensure trips
	 * holds at least one trip.
	 */
	public void configCheckMap(boolean isChecked) {
		for (int i = 0; i < jxDetailModel.getTrips().get(0).getDestinations().size(); i++) {
			isCheckMap.put(i, isChecked);
		}
	}

	/**
	 * Writes false for every row except position, so afterwards exactly one row is expanded, or
	 * none if position is outside 0..size-1. Example: size 3, position 1 gives {0:false, 1:true,
	 * 2:false}.
	 */
	public void configCheckPosition(int position) {
		for (int i = 0; i < destinations.size(); i++) {
			if (position == i) {
				isCheckMap.put(i, true);
			} else {
				isCheckMap.put(i, false);
			}
		}
	}

	@Override
	public int getCount() {
		return destinations.size();
	}

	@Override
	public Object getItem(int position) {
		return destinations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewHolder holder = null;

		// The ViewHolder caches the view lookups; a recycled convertView from this list already
		// carries its holder as its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.listitem_jingxuan_dialog_list, null);

			holder.city_num = (TextView) convertView
					.findViewById(R.id.city_num);

			holder.city_name = (TextView) convertView
					.findViewById(R.id.city_name);
			holder.city_dizhi = (TextView) convertView
					.findViewById(R.id.city_dizhi);

			holder.city_name2 = (TextView) convertView
					.findViewById(R.id.city_name2);
			holder.city_dizhi2 = (TextView) convertView
					.findViewById(R.id.city_dizhi2);

			holder.city_wanfa_num = (TextView) convertView
					.findViewById(R.id.city_wanfa_num);

			holder.no_select_layout = (LinearLayout) convertView
					.findViewById(R.id.no_select_layout);
			holder.select_layout = (LinearLayout) convertView
					.findViewById(R.id.select_layout);
			holder.city_layout_wanfa = (LinearLayout) convertView.findViewById(R.id.city_layout_wanfa);
			
			holder.top_singline_1 = convertView.findViewById(R.id.top_singline_1);
			holder.top_singline_2 = convertView.findViewById(R.id.top_singline_2);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// These are the connector lines: the first row hides its upper line and the last row its
		// lower one. Example with 3 rows: row 0 hides top_singline_1, row 2 hides top_singline_2,
		// and row 1 shows both. A single row hides both lines.
		if(position == 0){
			holder.top_singline_1.setVisibility(View.INVISIBLE);
		}else{
			holder.top_singline_1.setVisibility(View.VISIBLE);
		}
		
		if(position == destinations.size() -1){
			holder.top_singline_2.setVisibility(View.INVISIBLE);
		}else{
			holder.top_singline_2.setVisibility(View.VISIBLE);
		}
		
		// Displayed numbers start at 1, so position 0 reads "1".
		holder.city_num.setText((position + 1) + "");
		holder.city_name.setText(destinations.get(position).getName());
		// Address text is written only when a non-empty full address exists; otherwise it is
		// cleared, so a recycled row does not keep the previous destination's address.
		if(destinations.get(position).getDestination_detail() != null && !TextUtils.isEmpty(destinations.get(position).getDestination_detail().getFull_address())){
			holder.city_dizhi.setText(destinations.get(position).getDestination_detail().getFull_address());
			holder.city_dizhi2.setText(destinations.get(position).getDestination_detail().getFull_address());
		}else{
			holder.city_dizhi.setText("");
			holder.city_dizhi2.setText("");
		}
		
		// The collapsed and expanded layouts each have their own name and address views, so both
		// get the same values.
		holder.city_name2.setText(destinations.get(position).getName());
		holder.city_wanfa_num.setText(destinations.get(position)
				.getArticles_count()
				+ "");

		// The click listener needs a final reference to the holder bound in this call.
		final ViewHolder holder2 = holder;
		holder.no_select_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				configCheckPosition(position);
				// Right after configCheckPosition this position is always true, so the expanded
				// branch runs. notifyDataSetChanged then collapses the other rows.
				if (isCheckMap.get(position)) {
					holder2.select_layout.setVisibility(View.VISIBLE);
					holder2.no_select_layout.setVisibility(View.GONE);
				} else {
					holder2.no_select_layout.setVisibility(View.VISIBLE);
					holder2.select_layout.setVisibility(View.GONE);
				}
				if(destinations != null){
					// The camera and marker use the tapped row's own coordinates and name.
					setMapPosition(destinations.get(position).getLatitude(), destinations.get(position).getLongitude(),destinations.get(position).getName());
				}
				// Rebinds every visible row from isCheckMap, which collapses the row that was
				// expanded before.
				notifyDataSetChanged();
			}
		});

		holder.city_layout_wanfa.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,WanfaDetailMenuActivity.class);
				// Uses the model's destination rather than the tapped row's, so every row opens
				// the same screen.
				intent.putExtra("id", jxDetailModel.getDestination().getId()+"");
				intent.putExtra("titleName",jxDetailModel.getDestination().getName());
				context.startActivity(intent);
			}
		});
		
		// The layout is chosen on every bind, recycled views included, so a reused view never
		// keeps another row's expanded state.
		if (isCheckMap.get(position)) {
			holder.select_layout.setVisibility(View.VISIBLE);
			holder.no_select_layout.setVisibility(View.GONE);
		} else {
			holder.no_select_layout.setVisibility(View.VISIBLE);
			holder.select_layout.setVisibility(View.GONE);
		}
		return convertView;
	}

	public Map<Integer, Boolean> getCheckMap() {
		// Returns the live map, not a copy; changes made by a caller show on the next redraw.
		return isCheckMap;
	}

	public static class ViewHolder {
		public TextView city_num;
		public TextView city_name;
		public TextView city_dizhi;

		public TextView city_name2;
		public TextView city_dizhi2;

		public TextView city_wanfa_num;
		
		public View top_singline_1;
		public View top_singline_2;
		
		public LinearLayout no_select_layout;
		public LinearLayout select_layout;
		public LinearLayout city_layout_wanfa;
	}

	/**
	 * Moves the camera to the point at zoom 16.75 without animation, then adds a default marker
	 * titled with name. Each call adds another marker; none are removed here.
	 */
	public void setMapPosition(double latitude, double longitude, String name) {
		MarkerOptions markerOption = new MarkerOptions();

		LatLng latlong = new LatLng(latitude, longitude);
		Log.e("amap", latlong.toString());
		aMap.moveCamera(CameraUpdateFactory
				.newLatLngZoom(latlong, 16.75f));// 后面的值改变地图显示范围。聚集点需自己设定

		markerOption.position(latlong);
		markerOption.title(name);
		markerOption.icon(BitmapDescriptorFactory
				.defaultMarker());
		Log.e("amap", markerOption.toString());
		aMap.addMarker(markerOption);
	}
}
