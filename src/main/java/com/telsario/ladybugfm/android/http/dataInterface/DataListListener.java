/*
 * Callback for paged list results: the payload with page index, page total and item count, or a
 * failure.
 */
package com.telsario.ladybugfm.android.http.dataInterface;

/**
 * 返回数据是一个list的回调
 *
 */
public interface DataListListener {

    public void onSuccess(int code, String msg, Object data, int pageIndex, int pageTotal, int totalCount);
    public void onFailure(int code, String msg);
}
