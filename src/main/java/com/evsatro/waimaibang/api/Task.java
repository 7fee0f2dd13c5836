/*
 * Runnable base that stores an integer task ID; subclasses implement run.
 */
package com.evsatro.waimaibang.api;

/**
 * 任务父类。
 * 
 */
public abstract class Task implements Runnable {

	protected int taskID;

	public Task(int tID) {
		taskID = tID;
	}

	/**
	 *  获取ID标识 
	 */
	public int getID() {
		return taskID;
	}
}
