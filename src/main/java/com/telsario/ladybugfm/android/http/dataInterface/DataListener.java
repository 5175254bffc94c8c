/*
 * Result callback: a code and message, plus a payload on success.
 */
package com.telsario.ladybugfm.android.http.dataInterface;

public interface DataListener {

    public void onSuccess(int code, String msg, Object data);
    public void onFailure(int code, String msg);
}
