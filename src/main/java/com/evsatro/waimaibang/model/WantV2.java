/*
 * Wraps one WantDestination as an entry of the wanted-destination list.
 */
package com.evsatro.waimaibang.model;

/**
 * 想去（收藏）的目的地列表项
 */
public class WantV2 {

	private WantDestination destination;

	public WantDestination getDestination() {
		return destination;
	}
}
