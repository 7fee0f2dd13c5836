/*
 * Holds the list of destinations that make up one featured trip.
 */
package com.evsatro.waimaibang.model.common;

import com.evsatro.waimaibang.model.Destination;

import java.util.List;

/**
 * 精选行程
 */
public class Trips {

	private List<Destination> destinations;

	public List<Destination> getDestinations() {
		return destinations;
	}
}
