/*
 * Stand-in for AMap's marker (com.amap.api.maps.model.Marker): a marker added to the map, with the
 * options it was added with.
 */
package com.amap.api.maps.model;

public final class Marker {

	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public MarkerOptions getOptions() {
		return options;
	}
}
