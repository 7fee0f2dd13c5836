package com.evsatro.waimaibang.api;

import android.view.KeyEvent;

/** 按键事件策略接口 */
public interface IKeyEventStrategy {

	/**
	 *  处理按键事件 
	 */
	boolean eventOperate(KeyEvent event);
}
