package com.evsatro.waimaibang.api;

/** 任务接口 */
public interface ExecuteTask {
	/** 具体任务方法 */
	void execute();
}
