/*
 * One search suggestion from fetchHotKeyWord, holding only its name.
 */
package com.miratec.xhqapp.data;

public class HotKeyWordEntity {
    private String name;

    public String getName() {
        return name;
    }
}
