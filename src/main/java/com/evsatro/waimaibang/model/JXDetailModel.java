/*
 * Pairs a list of trips with the destination they belong to, and exposes both only through
 * getters.
 */
package com.evsatro.waimaibang.model;

import com.evsatro.waimaibang.model.common.Destination;
import com.evsatro.waimaibang.model.common.Trips;

import java.util.List;

/**
 * 精选详情：行程和所属目的地
 */
public class JXDetailModel {

	private List<Trips> trips;
	private Destination destination;

	public List<Trips> getTrips() {
		return trips;
	}

	public Destination getDestination() {
		return destination;
	}
}
