/*
 * Bundles a nearby destination's address details with its cover photo, both reached only through
 * getters; either is null if never set.
 */
package com.evsatro.waimaibang.model;

import com.evsatro.waimaibang.model.common.DestinationDetail;
import com.evsatro.waimaibang.model.common.Photos;

/**
 * 周边目的地的地址和封面
 */
public class RelateDestinationInfo {

	private DestinationDetail destination_detail;
	private Photos cover;

	public DestinationDetail getDestination_detail() {
		return destination_detail;
	}

	public Photos getCover() {
		return cover;
	}
}
