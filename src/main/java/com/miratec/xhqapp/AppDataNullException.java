/*
 * Checked exception with the four usual Exception constructors and no state or behavior of its
 * own.
 */
package com.miratec.xhqapp;

public class AppDataNullException extends Exception {
    public AppDataNullException() {
    }

    public AppDataNullException(String message, Throwable cause) {
        super(message, cause);
    }

    public AppDataNullException(String detailMessage) {
        super(detailMessage);
    }

    public AppDataNullException(Throwable cause) {
        super(cause);
    }
}
