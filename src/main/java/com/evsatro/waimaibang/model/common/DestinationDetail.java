/*
 * Holds one full address; a fixed serialVersionUID keeps serialized copies compatible while the
 * field layout stays the same.
 */
package com.evsatro.waimaibang.model.common;

import java.io.Serializable;

/**
 * 目的地详情（地址）
 */
public class DestinationDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String full_address;

	public String getFull_address() {
		return full_address;
	}
}
