/*
 * Wraps one saved item, pairing its own id with a destination id; SharedpreferncesUtil keeps a
 * JSON list of these.
 */
package com.evsatro.waimaibang.model;

/**
 * 收藏（想去）的目的地
 */
public class ShoucangModel {

	private Want want;

	public Want getWant() {
		return want;
	}

	public static class Want {

		private int id;
		private int destination_id;

		public int getId() {
			return id;
		}

		public int getDestination_id() {
			return destination_id;
		}
	}
}
