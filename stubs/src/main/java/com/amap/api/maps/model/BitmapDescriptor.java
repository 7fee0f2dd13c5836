/*
 * Stand-in for AMap's marker icon (com.amap.api.maps.model.BitmapDescriptor). With no renderer, an
 * icon carries nothing to draw.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptor {
}
