/*
 * Checked exception offering the four standard Exception constructors, adding no fields or methods
 * of its own.
 */
package com.miratec.xhqapp;

public class AppTokenInvalidException extends Exception {
    public AppTokenInvalidException() {
    }

    public AppTokenInvalidException(String message, Throwable cause) {
        super(message, cause);
    }

    public AppTokenInvalidException(String detailMessage) {
        super(detailMessage);
    }

    public AppTokenInvalidException(Throwable cause) {
        super(cause);
    }
}
