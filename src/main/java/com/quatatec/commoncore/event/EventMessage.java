/*
 * Event that carries only an integer code, posted through EventBusUtils.
 */
package com.quatatec.commoncore.event;

public class EventMessage<T> {

    private final int code;

    public EventMessage(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
