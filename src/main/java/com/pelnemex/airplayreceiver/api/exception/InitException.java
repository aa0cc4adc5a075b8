/*
 * Unchecked exception carrying just a message, so callers need neither declare nor catch it.
 */
package com.pelnemex.airplayreceiver.api.exception;

/**
 * 初始化出错异常
 */
public class InitException extends RuntimeException{

    public InitException(String message) {
        super(message);
    }
}
