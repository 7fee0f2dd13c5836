/*
 * Destination record that GsonUtil parses from the "destination" key. It is Serializable so
 * activities can pass it through Intent extras, as AmapActivity and JingdianAboutActivity do. The
 * fields keep the API's key names because Gson maps them by name.
 */
package com.evsatro.waimaibang.model;

import com.evsatro.waimaibang.model.common.DestinationDetail;
import com.evsatro.waimaibang.model.common.Photos;

import java.io.Serializable;

/**
 * 目的地详情
 */
public class DestinationV2 implements Serializable {

	/**
	 * A fixed value stops Java serialization from deriving one from the class's shape.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private Photos cover;
	private double latitude;
	private double longitude;
	private DestinationDetail destination_detail;
	private String description;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Photos getCover() {
		return cover;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public DestinationDetail getDestination_detail() {
		return destination_detail;
	}

	public String getDescription() {
		return description;
	}
}
