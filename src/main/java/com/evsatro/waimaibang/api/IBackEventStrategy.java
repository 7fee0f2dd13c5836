package com.evsatro.waimaibang.api;

/** 返回事件策略接口 */
public interface IBackEventStrategy {

	/** 返回事件需要做的操作 */
	boolean backOperate();
}
