/*
 * Receives an API result: the data on success, else the exception with its code and message.
 */
package com.quatatec.commoncore.http.callback;

import com.quatatec.commoncore.http.exception.ApiException;

public interface ApiCallback<T> {

    void onSuccess(T data);

    void onFailure(ApiException e, String code, String msg);
}
