/*
 * Receives an operation's result: a message on success, or two integer error codes.
 */
package com.quatatec.jpush;

public interface OnOperatorCallback {
    void onSuccess(String message);

    void onFailed(int errorCode, int errorCodeFromServer);
}
