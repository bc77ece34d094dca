package com.miratec.soiree.view.xrefreshview.utils;

import java.util.Locale;

/**
 * Texts such as "5分钟前更新" from a pattern with one number.
 */
public class RefreshTimeFormatter {

    public static String format(String pattern, int value) {
        return String.format(Locale.getDefault(), pattern, value);
    }
}
