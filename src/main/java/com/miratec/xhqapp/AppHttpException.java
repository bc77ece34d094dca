/*
 * Checked exception that only passes message and cause through its four constructors to Exception.
 */
package com.miratec.xhqapp;

public class AppHttpException extends Exception {
    public AppHttpException() {
    }

    public AppHttpException(String message, Throwable cause) {
        super(message, cause);
    }

    public AppHttpException(String detailMessage) {
        super(detailMessage);
    }

    public AppHttpException(Throwable cause) {
        super(cause);
    }
}
