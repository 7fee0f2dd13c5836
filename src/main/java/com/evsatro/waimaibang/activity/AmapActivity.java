/*
 * Shows one destination on an AMap map. The DestinationV2 passed in the "model" extra supplies the
 * title, the camera centre and a single marker. onCreate hands savedInstanceState to the MapView
 * before anything else, and each later lifecycle callback is forwarded to it so the map keeps its
 * state. Umeng analytics is resumed and paused alongside.
 */
package com.evsatro.waimaibang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.evsatro.waimaibang.R;
import com.evsatro.waimaibang.model.DestinationV2;
import com.umeng.analytics.MobclickAgent;

/**
 * 地图：目的地的位置和名称
 */
public class AmapActivity extends BaseActivity implements View.OnClickListener {

	private MapView mapView;
	private AMap aMap;
	private DestinationV2 destinationV2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amap);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView must get onCreate before init() calls getMap(), which is why this runs ahead
		// of the three setup calls.
		mapView.onCreate(savedInstanceState);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		// The title is set from this object on the next lines, so the activity needs a
		// DestinationV2 under "model".
		destinationV2 = (DestinationV2) getIntent().getSerializableExtra("model");
		title_bar_left = (ImageView) findViewById(R.id.title_bar_left);
		title_bar_text = (TextView) findViewById(R.id.title_bar_text);
		title_bar_text.setText(destinationV2.getName());
	}

	@Override
	protected void setListener() {
		title_bar_left.setOnClickListener(this);
	}

	@Override
	protected void init() {
		aMap = mapView.getMap();
		LatLng latLng = new LatLng(destinationV2.getLatitude(),
				destinationV2.getLongitude());
		// Centres the map on the destination at zoom level 15, then drops a default marker titled
		// with its name at the same point.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
		aMap.addMarker(new MarkerOptions().position(latLng)
				.title(destinationV2.getName())
				.icon(BitmapDescriptorFactory.defaultMarker()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the map save its own state into the same bundle it later receives back in onCreate.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
