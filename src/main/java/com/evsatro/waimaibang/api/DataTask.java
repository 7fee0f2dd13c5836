/*
 * Base for tasks that hold an integer ID; subclasses override the empty run.
 */
package com.evsatro.waimaibang.api;

/**
 * 任务父类。
 * 
 */
public abstract class DataTask {

	protected int taskID;

	public DataTask(int tID) {
		taskID = tID;
	}

	public void run() {
	}

	/**
	 *  获取ID标识 
	 */
	public int getID() {
		return taskID;
	}
}
