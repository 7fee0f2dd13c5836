/*
 * Wraps a single cover photo for a destination, which is readable only through its getter.
 */
package com.evsatro.waimaibang.model;

import com.evsatro.waimaibang.model.common.Photos;

/**
 * 目的地的个性化封面
 */
public class PersonalizeDestination {

	private Photos cover;

	public Photos getCover() {
		return cover;
	}
}
