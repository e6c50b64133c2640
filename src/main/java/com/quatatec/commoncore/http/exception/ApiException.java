/*
 * A checked exception that carries a string code beside the message it passes to Exception.
 */
package com.quatatec.commoncore.http.exception;

public class ApiException extends Exception {

    private final String code;

    public ApiException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
