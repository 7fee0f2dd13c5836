/*
 * Callback interface whose only method, pwdError, takes and returns nothing.
 */
package com.evsatro.waimaibang.api;

public interface PwdErrorListener {

	void pwdError();
}
