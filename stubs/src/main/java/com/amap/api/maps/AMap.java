/*
 * Stand-in for AMap's 3D map (com.amap.api.maps.AMap). There is no renderer: the map keeps the
 * camera it was moved to and the markers added to it.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	private LatLng cameraTarget;
	private float cameraZoom;
	private final List<Marker> markers = new ArrayList<Marker>();

	public void moveCamera(CameraUpdate update) {
		cameraTarget = update.target;
		cameraZoom = update.zoom;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	public float getCameraZoom() {
		return cameraZoom;
	}

	/**
	 * Returns every added marker, not only those on screen as AMap does.
	 */
	public List<Marker> getMapScreenMarkers() {
		return markers;
	}
}
