/*
 * Callback pair for a request: success receives the URL and its result, failure an error message.
 */
package com.ls2021.goodweather.utils.network;

public interface OnDataListener {
	public void onSuccess(String url, Object result);
	
	public void onFailure(String error);
}
