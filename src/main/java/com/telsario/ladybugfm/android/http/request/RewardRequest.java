package com.telsario.ladybugfm.android.http.request;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.telsario.ladybugfm.android.http.dataInterface.DataListener;

/**
 * 打赏主播 (送道具): 只看 ret_result.
 */
public class RewardRequest extends NormalRequest {

	public interface RewardListener {
		public void success(int code, String message);
		public void fail(int code, String msg);
	}

	/**
	 * Wraps l so the data argument is dropped and only the code and message reach it; l must not
	 * be null.
	 */
	public RequestHandle post(String url, RequestParams params, final RewardListener l) {
		setDataListener(new DataListener() {
			@Override
			public void onSuccess(int code, String msg, Object data) {
				l.success(code, msg);
			}

			@Override
			public void onFailure(int code, String msg) {
				l.fail(code, msg);
			}
		});
		return post(url, params);
	}
}
