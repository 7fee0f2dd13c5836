/*
 * Callback interface with two no-argument methods, netError and retry.
 */
package com.evsatro.waimaibang.api;

public interface RetryNetwork {
	
	void netError();
	
	void retry();
}
