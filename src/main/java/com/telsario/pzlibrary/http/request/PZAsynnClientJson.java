/*
 * Subclasses override the JsonHttpResponseHandler callbacks, then call get or post. Each call
 * sends through App.getHttpClient with this object as the response handler and returns the
 * RequestHandle for the request.
 */
package com.telsario.pzlibrary.http.request;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.telsario.pzlibrary.App;

/**
 * JSON 请求基类: 请求经共用的客户端发出 (带着 App.onInit 设的请求头), 回调就是本对象.
 */
public class PZAsynnClientJson extends JsonHttpResponseHandler {

	public RequestHandle get(String url, RequestParams params) {
		return App.getHttpClient().get(url, params, this);
	}

	public RequestHandle post(String url, RequestParams params) {
		return App.getHttpClient().post(url, params, this);
	}
}
