/*
 * Looks up the newest last-known fix across all location providers once, in the constructor, and
 * hands it to the listener on the main thread. No live updates are requested, so the result is
 * only as fresh as what the device already holds.
 */
package com.evsatro.waimaibang.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * 定位：取设备上各定位方式最近一次的位置，结果回调到主线程。
 * 没有位置时也回调，isLocSuccess 为 false，经纬度为 null。
 */
public class LocationBase {

	private Context context;
	private LocationListener listener;

	/**
	 * 创建即开始定位
	 *
	 * @param isOnceLocation 只定位一次（应用里都是一次）
	 */
	public LocationBase(Context context, boolean isOnceLocation,
			LocationListener listener) {
		this.context = context;
		this.listener = listener;
		startLocation();
	}

	private void startLocation() {
		final Location location = getLastLocation();
		// The result is always posted, even when called from the main thread, so the listener runs
		// only after the constructor has returned.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				LocationContent content = new LocationContent();
				if (location != null) {
					content.latitude = location.getLatitude();
					content.longitude = location.getLongitude();
				}
				listener.onGetGaodeLocation(content, location != null);
			}
		});
	}

	private Location getLastLocation() {
		LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location best = null;
		// The newest fix wins by timestamp; a provider that throws SecurityException is skipped
		// without ending the search.
		for (String provider : manager.getAllProviders()) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null
						&& (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			} catch (SecurityException e) {
				// 没有定位权限
			}
		}
		return best;
	}

	public interface LocationListener {
		void onGetGaodeLocation(LocationContent locationContent,
				boolean isLocSuccess);
	}

	/**
	 * The Double fields stay null when no fix was found; LocationBase writes them directly, since
	 * the nested class's private fields are visible to it.
	 */
	public static class LocationContent {
		private Double latitude;
		private Double longitude;

		public Double getLatitude() {
			return latitude;
		}

		public Double getLongitude() {
			return longitude;
		}
	}
}
