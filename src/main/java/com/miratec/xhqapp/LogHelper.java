/*
 * Writes a message to the Android log at info priority, under one of two fixed tags chosen by the
 * method called.
 */
package com.miratec.xhqapp;

import android.util.Log;

/**
 * Helper class for log.
 */
public class LogHelper {
    public static void logI(String message) {
        Log.i("XHQ_INFO", message);
    }
    public static void logE(String message) {
        Log.i("XHQ_ERROR", message);
    }
}
