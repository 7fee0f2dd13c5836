package com.evsatro.waimaibang.api;

/**
 * 策略模式 
 */
public interface IStrategy {

	/** 策略的具体操作方法 */
	void operate();
}
