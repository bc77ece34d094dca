// Stand-in for the Hyphenate chat SDK's checked exception (the real SDK needs Android native
// libraries, so an in-memory stand-in is used).
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public HyphenateException(String message) {
        super(message);
    }
}
