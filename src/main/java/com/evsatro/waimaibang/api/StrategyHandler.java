/*
 * Delegates operate to the IStrategy given at construction; a null strategy makes operate throw.
 */
package com.evsatro.waimaibang.api;

/**
 * 抽象处理类，操作交给策略执行 
 */
public abstract class StrategyHandler {

	// 策略
	protected IStrategy mStrategy;

	/** 构造 */
	public StrategyHandler(IStrategy strategy) {
		this.mStrategy = strategy;
	}

	/** 执行策略操作 */
	public void operate() {
		mStrategy.operate();
	}
}
