/*
 * Holds the shared AsyncHttpClient in a final field so onInit implementations receive it wrapped;
 * it adds no behaviour.
 */
package com.telsario.pzlibrary.http;

import com.loopj.android.http.AsyncHttpClient;

/**
 * 包着共用的 AsyncHttpClient, 传给 App.onInit.
 */
public class ApiHttpClient {
	public final AsyncHttpClient client;

	public ApiHttpClient(AsyncHttpClient client) {
		this.client = client;
	}
}
