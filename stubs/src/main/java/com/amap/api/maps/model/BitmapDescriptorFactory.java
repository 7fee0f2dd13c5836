/*
 * Stand-in for AMap's marker icon factory (com.amap.api.maps.model.BitmapDescriptorFactory).
 */
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor defaultMarker() {
		return new BitmapDescriptor();
	}
}
